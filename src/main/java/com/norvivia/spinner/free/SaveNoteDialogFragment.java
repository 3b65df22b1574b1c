/*
 * Shows a dialog for writing, editing or clearing a note on a recipe, and sends the change through
 * a SpiceManager that follows the fragment's start and stop. The confirm button picks the path:
 * trimmed non-empty text is saved, empty text deletes an earlier note, and empty text with no
 * earlier note just closes. Save and delete both show a shared processing dialog and report to the
 * same failure and success handlers. On success, the trimmed note goes back to the target fragment
 * with RESULT_OK. Each request runs under a fixed cache key, so a recreated fragment can reattach
 * listeners to a request that is still running.
 */
package com.norvivia.spinner.free;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.norvivia.spinner.free.fragments.ProcessingDialog;
import com.norvivia.spinner.free.models.EventTracking;
import com.norvivia.spinner.free.models.Recipe;
import com.norvivia.spinner.free.models.ScreenTracking;
import com.norvivia.spinner.free.requests.AllrecipesSpiceRequest;
import com.norvivia.spinner.free.requests.DeleteRecipeNoteRequest;
import com.norvivia.spinner.free.requests.SaveRecipeNoteRequest;
import com.norvivia.spinner.free.services.ARSpiceService;
import com.norvivia.spinner.free.settings.analytics.TrackingUtils;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;

public class SaveNoteDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * The processing dialog is added to the activity's fragment manager under this tag, and
     * onCreateView looks it up by the same tag so a dialog shown before recreation is picked up
     * again.
     */
    private static final String DIALOG_PROCESSING = "processing";

    /**
     * These keys are used both by checkTokenAndExecute and by addListenerIfPending, and they must
     * match for a running request to be found again.
     */
    private static final String DELETE_REQUEST_CACHE_KEY = "delete_request_cache_key";
    private static final String SAVE_REQUEST_CACHE_KEY = "save_request_cache_key";

    private Recipe recipe;
    private EditText noteEditText;
    /**
     * True when the note passed in was non-empty; an empty confirm then deletes instead of just
     * dismissing.
     */
    private boolean hadNote;
    private ProcessingDialog processingDialog;
    /**
     * Each fragment instance has its own manager; onStart starts it with the activity and onStop
     * calls shouldStop.
     */
    protected SpiceManager spiceManager = new SpiceManager(ARSpiceService.class);

    /**
     * EXTRA_NOTE is used both as an argument key and as the extra key of the result intent.
     */
    public static final String EXTRA_RECIPE = "recipe";
    public static final String EXTRA_NOTE = "note";

    public SaveNoteDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save_note, container, false);

        noteEditText = (EditText) view.findViewById(R.id.save_notes_text);
        // With horizontal scrolling off and no line limit, the note wraps and grows over as many
        // lines as it needs.
        noteEditText.setHorizontallyScrolling(false);
        noteEditText.setMaxLines(Integer.MAX_VALUE);

        view.findViewById(R.id.save_notes_cancel_button).setOnClickListener(this);
        view.findViewById(R.id.dialog_toolbar_close).setOnClickListener(this);
        view.findViewById(R.id.save_notes_confirm_button).setOnClickListener(this);

        // Without arguments the recipe is left unset and hadNote stays false, so an empty confirm
        // only dismisses.
        Bundle arguments = getArguments();
        if (arguments != null) {
            recipe = (Recipe) arguments.getSerializable(EXTRA_RECIPE);

            // A missing note defaults to "", which leaves hadNote false.
            String note = arguments.getString(EXTRA_NOTE, "");
            hadNote = !TextUtils.isEmpty(note);

            noteEditText.setText(note);
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // This is null when no processing dialog has been added; presentDialog then builds one.
        processingDialog = (ProcessingDialog) fragmentManager.findFragmentByTag(DIALOG_PROCESSING);

        ScreenTracking screenTracking = new ScreenTracking();
        screenTracking.setContentType("Add a note");
        screenTracking.setActionType("Add a note");
        // The CMS id is set only when a recipe was passed in.
        if (recipe != null) {
            screenTracking.setContentCmsId(recipe.getRecipeId().toString());
        }
        if (getContext() != null) {
            screenTracking.track(getContext(), "Add a note");
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are reattached here, once the view and fields exist, so a save or delete
        // started by an earlier instance reports to this one.
        wireUpPendingListeners();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The manager is not started again if it is already running.
        if (!spiceManager.isStarted()) {
            Crashlytics.log("Starting SpiceManager for " + getClass().getSimpleName());
            spiceManager.start(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        spiceManager.shouldStop();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.save_notes_cancel_button:
            case R.id.dialog_toolbar_close:
                dismiss();
                break;

            case R.id.save_notes_confirm_button:
                // The text is trimmed, so a note made only of spaces counts as empty.
                String note = noteEditText.getText().toString().trim();
                // For example, an existing note "salt" replaced by "  " trims to empty while
                // hadNote is true, so the note is deleted; a new note left blank dismisses without
                // any request.
                if (TextUtils.isEmpty(note)) {
                    if (hadNote) {
                        deleteNote();
                    } else {
                        dismiss();
                    }
                } else {
                    saveNote(note);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // The window is sized from the display size. On a phone in portrait at 1080x1920, it
        // becomes (int)(1080*0.95)=1026 by (int)(1920*0.95)=1824. Tablets use 0.6 in both
        // directions, and phones in landscape use 0.75 of the width and the full height.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        Window window = getDialog().getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        int orientation = getScreenOrientation();
        // This resource flag alone selects tablet sizing, whatever the orientation.
        boolean isTablet = getResources().getBoolean(R.bool.large_layout);

        if (isTablet) {
            params.width = (int) (size.x * 0.6);
            params.height = (int) (size.y * 0.6);
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (int) (size.x * 0.95);
                params.height = (int) (size.y * 0.95);
            } else {
                // different style for phone in landscape mode
                params.width = (int) (size.x * 0.75);
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        getDialog().getWindow().setAttributes(params);

        super.onResume();
    }

    /**
     * Orientation comes from comparing the display's width and height, not from the configuration;
     * a square display counts as landscape because width < height is false.
     */
    private int getScreenOrientation() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int orientation;

        Point size = new Point();
        display.getSize(size);

        int screenWidth = size.x;
        int screenHeight = size.y;

        if (screenWidth < screenHeight) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }

        return orientation;
    }

    private void wireUpPendingListeners() {
        // A pending save or delete is routed to the same handlers as a new request.
        // onRequestNotFound does nothing, so when no request is pending under the key, nothing
        // changes.
        spiceManager.addListenerIfPending(Boolean.class, SAVE_REQUEST_CACHE_KEY, new PendingRequestListener<Boolean>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                SaveNoteDialogFragment.this.onRequestFailure(spiceException);
            }

            @Override
            public void onRequestSuccess(Boolean isSuccess) {
                SaveNoteDialogFragment.this.onRequestSuccess();
            }

            @Override
            public void onRequestNotFound() {
            }
        });

        spiceManager.addListenerIfPending(Boolean.class, DELETE_REQUEST_CACHE_KEY, new PendingRequestListener<Boolean>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                SaveNoteDialogFragment.this.onRequestFailure(spiceException);
            }

            @Override
            public void onRequestSuccess(Boolean isSuccess) {
                SaveNoteDialogFragment.this.onRequestSuccess();
            }

            @Override
            public void onRequestNotFound() {
            }
        });
    }

    private void presentDialog(boolean isSaving) {
        // A new dialog is built only when none is held or the held one is not visible, and its
        // message chooses the save or delete title; show is called in both cases.
        if (processingDialog == null || !processingDialog.isVisible()) {
            String message = isSaving ? getString(R.string.save_notes_dialog_title) : getString(R.string.delete_notes_dialog_title);
            processingDialog = ProcessingDialog.newInstance(ProcessingDialog.State.PROCESSING, message);

        }
        processingDialog.show(getActivity().getSupportFragmentManager(), DIALOG_PROCESSING);
    }

    private void onRequestFailure(SpiceException spiceException) {
        if (processingDialog != null && processingDialog.isVisible()) {
            processingDialog.dismiss();
        }
        // Turning the error into user feedback is left to processErrorFromStatusCode, which gets
        // the activity.
        AllrecipesSpiceRequest.processErrorFromStatusCode(getActivity(), spiceException);
    }

    private void onRequestSuccess() {
        // The note is read again from the text field rather than from the request, so after a
        // delete it is empty.
        String note = noteEditText.getText().toString().trim();

        // Tracking events are sent only when the note is non-empty, that is after a save; a delete
        // sends none.
        if (!TextUtils.isEmpty(note)) {
            HashMap<String, Object> data = new HashMap<>();
            TrackingUtils.get(getActivity()).addActionComplete("recipe/" + recipe.getTitle() + "/" + recipe.getRecipeId(), "add note", data);


            EventTracking eventTracking = new EventTracking();
            eventTracking.setCategory("Recipe");
            eventTracking.setContentType("Recipe");
            eventTracking.setContentCmsId(recipe.getRecipeId().toString());
            eventTracking.setLabel("Note Added");
            if (getContext() != null) {
                eventTracking.track(getContext(), "Recipe Interaction");
            }
        }

        processingDialog.dismiss();

        Intent intent = new Intent();
        // The extra holds the trimmed note, which is an empty string after a delete.
        intent.putExtra(EXTRA_NOTE, note);

        // The result is delivered by calling the target fragment's onActivityResult directly with
        // its request code, so the caller is expected to set a target fragment before showing this
        // dialog.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        dismiss();
    }

    private void deleteNote() {
        // The processing dialog is shown before the request is sent, so it is already there when a
        // callback dismisses it.
        presentDialog(false);

        DeleteRecipeNoteRequest request = new DeleteRecipeNoteRequest(getActivity(), recipe.getRecipeId());
        // The request runs under DELETE_REQUEST_CACHE_KEY, the key wireUpPendingListeners looks
        // for after recreation.
        request.checkTokenAndExecute(spiceManager, request, DELETE_REQUEST_CACHE_KEY, -1L, new RequestListener<Boolean>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                SaveNoteDialogFragment.this.onRequestFailure(spiceException);
            }

            @Override
            public void onRequestSuccess(Boolean isSuccess) {
                SaveNoteDialogFragment.this.onRequestSuccess();
            }
        });
    }

    private void saveNote(String note) {
        presentDialog(true);

        SaveRecipeNoteRequest request = new SaveRecipeNoteRequest(getActivity(), recipe.getRecipeId(), note);
        // The request runs under SAVE_REQUEST_CACHE_KEY, the key a recreated instance reattaches
        // to.
        request.checkTokenAndExecute(spiceManager, request, SAVE_REQUEST_CACHE_KEY, -1L, new RequestListener<Boolean>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                SaveNoteDialogFragment.this.onRequestFailure(spiceException);
            }

            @Override
            public void onRequestSuccess(Boolean isSuccess) {
                SaveNoteDialogFragment.this.onRequestSuccess();
            }
        });
    }
}
