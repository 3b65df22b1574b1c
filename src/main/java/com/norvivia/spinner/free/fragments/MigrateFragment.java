/*
 * Shows a titleless dialog with a message, a button that opens SignInActivity, and a close button.
 * The message is set on the field by newInstance and kept across recreation through
 * onSaveInstanceState. onCreateView, onResume and onStart each act on the view or window once they
 * exist, and onStart sizes the window to 320 × 260 dp.
 */
package com.norvivia.spinner.free.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.SignInActivity;
import com.norvivia.spinner.free.models.Recipe;

public class MigrateFragment extends DialogFragment implements View.OnClickListener{
    private ImageButton mClose;
    private Button      mButton;
    private TextView    mMessageText;
    private String      mMessage;
    private Recipe      mRecipe;
    private int         mLandscapeHeight;
    private int         mLandscapeWidth;
    private String      mRedirect;

    private static final String TAG = "MigrateFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String MESSAGE_KEY = "message";

    private static final int ORIENTATION_PORTRAIT  = 1;
    private static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * Only the message is stored, on a field rather than in arguments, so it survives recreation
     * only through MESSAGE_KEY.
     */
    public static MigrateFragment newInstance(String message, Recipe recipe, String redirect) {

        MigrateFragment fragment = new MigrateFragment();
        fragment.mMessage = message;

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without a dialog there is no window to size.
        if(getDialog() == null)
            return;

        // Fixed window of 320 × 260 dp converted to pixels.
        mLandscapeWidth = Math.round(convertDpToPixel(320, getActivity()));
        mLandscapeHeight = Math.round(convertDpToPixel(260, getActivity()));

        getDialog().getWindow().setLayout(mLandscapeWidth, mLandscapeHeight);
    }


    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();

        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Example: densityDpi 480 gives a factor of 480 / 160 = 3, so 320 dp becomes 960 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 lets DialogFragment pick the default theme for the no-title style.
        int style = DialogFragment.STYLE_NO_TITLE, theme = 0;
        setStyle(style, theme);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMessageText.setText(mMessage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Restores the message before the view is built, so the text set below is the saved one.
        if (savedInstanceState != null)
            mMessage = savedInstanceState.getString(MESSAGE_KEY);

        View view = inflater.inflate(R.layout.fragment_migrate, container,
                false);

        mClose            = (ImageButton) view.findViewById(R.id.ibClose);
        mButton 		  = (Button) view.findViewById(R.id.bButton);
        mMessageText 	  = (TextView) view.findViewById(R.id.tvText);
        mMessageText.setText(mMessage);

        mClose.setOnClickListener(this);
        mButton.setOnClickListener(this);

        getDialog().setCanceledOnTouchOutside(false);

        return view;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bButton:
                getDialog().dismiss();
                Intent intent = new Intent(getActivity(), SignInActivity.class);
                // Started on the activity, so the result with REQUEST_CODE_SIGNIN goes to the host
                // activity, not to this fragment.
                getActivity().startActivityForResult(intent, SignInActivity.REQUEST_CODE_SIGNIN);

                break;
            case R.id.ibClose:
                getDialog().dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        // Writes the message under the key onCreateView reads back.
        outState.putString(MESSAGE_KEY, mMessage);
    }

}
