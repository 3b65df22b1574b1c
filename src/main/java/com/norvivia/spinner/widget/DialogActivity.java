/*
 * Shows a single-choice dialog of the five recipe categories in items, with the index saved in
 * default shared preferences already checked. Choosing a category sends a broadcast with action
 * RecipeWidget.ACTION_WIDGET_SETTINGS to RecipeWidget, carrying the index as "category_selected".
 * Choosing, Cancel and Back each close the dialog and finish the activity, so it never stays open
 * behind it.
 */
package com.norvivia.spinner.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.norvivia.spinner.R;

// An activity that will pop up a dialog to allow the user to decide which recipe
// category they want to be displayed.
public class DialogActivity extends Activity {

    public static final String WIDGET_ACTION = "de.vogella.android.widget.DIALOG_RETURN_ACTION";
    private CharSequence[] items = { "Main Dish", "BBQ & Grilling", "Healthy", "Quick and Easy", "Dessert" };
    private AlertDialog alert;
    private Activity self;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        // The anonymous listeners below call finish through this reference to the outer activity.
        self = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Category");

        // The stored number is used directly as the checked position in items, so it is meant to
        // lie in 0 to 4.
        int selectedOption = getCurrentCategoryPreference(
                                 getApplicationContext());
        builder.setSingleChoiceItems(items,
                                     selectedOption,
                                     new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                final Intent active =
                    new Intent(getApplicationContext(), RecipeWidget.class);

                active.setAction(RecipeWidget.ACTION_WIDGET_SETTINGS);

                // item is the clicked list position, and getCategory turns it into the value sent,
                // for example 3 for "Quick and Easy".
                active.putExtra("category_selected", getCategory(item));
                getApplicationContext().sendBroadcast(active);
                dialog.cancel();
                self.finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                self.finish();
            }
        });
        alert = builder.create();
        // Back is handled here so the activity finishes together with the dialog; returning true
        // consumes the key, while other keys return false and keep their normal handling.
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;

                if(KeyEvent.KEYCODE_BACK == keyCode) {
                    dialog.cancel();
                    self.finish();
                    result = true;
                }
                return result;
            }
        });

        alert.show();
    }

    /**
     * Positions 0 to 4 map to the same number and anything else gives -1, for example 2 gives 2
     * and 7 gives -1.
     */
    public static int getCategory(int id) {
        int category = -1;

        switch(id) {
            case 0:
                category = 0;
                break;
            case 1:
                category = 1;
                break;
            case 2:
                category = 2;
                break;
            case 3:
                category = 3;
                break;
            case 4:
                category = 4;
                break;
            default:
                break;
        }
        return category;
    }

    /**
     * When the key has never been stored, the result is 0, which checks "Main Dish".
     */
    private static int getCurrentCategoryPreference(Context cx) {
        return PreferenceManager.getDefaultSharedPreferences(cx).getInt(
            "pref_widget_current_category", 0);
    }
}
