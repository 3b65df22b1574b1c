/*
 * An abstract Fragment base that reports a screen view on each resume and offers subclasses
 * snackbar and error-dialog helpers, soft keyboard control, and minute-to-text formatting.
 * Subclasses supply `screen` and may override `documentId`; both go to TriggerPoint.screenView
 * from onResume. The UI helpers work through the host activity or a passed view, and either skip
 * or log when that is missing.
 */
package com.norvivia.spinner.free.fragments

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import com.google.android.material.snackbar.Snackbar
import timber.log.Timber

abstract class BaseFragment : Fragment() {

    /**
     * Every subclass must supply this; it is reported on every resume.
     */
    abstract val screen: ScreenTracking.Screen

    /**
     * Defaults to 0 and is sent with the screen on each resume.
     */
    open val documentId: Int
        get() = 0

    override fun onResume() {
        super.onResume()
        // Runs after super.onResume, so a view is reported every time the fragment returns to the
        // foreground, not just the first time; the activity is passed as-is and may be null.
        TriggerPoint.screenView(screen, documentId, activity)
    }

    /**
     * Called after the error dialog's button has dismissed it.
     */
    interface ErrorDialogEventListener {
        fun onCloseClick()
    }

    protected fun setActionBarTitle(actionBar: ActionBar?, title: String?) {
        actionBar?.title = title
        // Setting a title also turns on the up arrow; a null actionBar makes both calls no-ops.
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Show a short snackbar with the selected message
     * @param msg the message
     * @param view the view container
     */
    protected fun showSnackBar(msg: String, view: View?) {
        // A missing container is logged as an error rather than thrown, so callers may pass a view
        // that does not exist yet.
        if (view == null) Timber.e(Exception("Snackbar missing view container")) else Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Show a short snackbar with the selected message
     * @param msg the message string resource
     * @param view the view container
     */
    protected fun showSnackBar(@StringRes msg: Int, view: View?) {
        if (view == null) Timber.e(Exception("Snackbar missing view container")) else Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Main helper error dialog
     * @param errorMsg the message to show, if null default error will show
     */
    @JvmOverloads
    protected fun showErrorDialog(errorMsg: String?, listener: ErrorDialogEventListener? = null) {
        activity?.let {
            AlertDialog.Builder(it).apply {
                // A null message falls back to fixed English text, not a string resource.
                setMessage(errorMsg ?: "Unexpected Error")
                setPositiveButton(R.string.error_button) { dialog, _ ->
                    dialog.dismiss()
                    // With no listener, the button only closes the dialog.
                    listener?.onCloseClick()
                }
            }.create().show()
        }
    }

    /**
     * Hide the keyboard
     */
    protected fun hideSoftKeyboard() {
        activity?.let { activity ->
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is only hidden while the input method is accepting text, using the
            // focused view's window token; if nothing has focus or there is no token, nothing
            // happens.
            if (inputManager.isAcceptingText) {
                activity.currentFocus?.let {
                    it.windowToken?.let { token -> inputManager.hideSoftInputFromWindow(token, 0) }
                }
            }
        }
    }

    /**
     * Show the keyboard
     */
    protected fun showSoftKeyboard(editText: EditText?) {
        activity?.let {
            val inputManager = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // A null editText does nothing; SHOW_IMPLICIT asks for the keyboard without forcing
            // it.
            editText?.let { inputManager.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT) }
        }
    }

    /**
     * Null minutes returns "N/A"; the widget flag picks the recipe_tab_ strings over the recipe_
     * ones.
     */
    protected fun getTimeText(minutes: Int?, isFromWidget: Boolean): String {
        return minutes?.let {time ->
            if (time >= 60) {
                // For example, 135 gives hours 2 and mins 15, which uses the hours-and-minutes
                // string; 120 gives 2 and 0, which uses the hour-only string.
                val hours = time/60
                val mins = time%60
                if (mins > 0) {
                    if (isFromWidget) getString(R.string.recipe_tab_time_hour_minutes_text, hours, mins)
                    else getString(R.string.recipe_time_hour_minutes_text, hours, mins)
                } else {
                    // Here mins is always 0 but is still passed as a format argument.
                    if (isFromWidget) getString(R.string.recipe_tab_time_hour_text, hours, mins)
                    else getString(R.string.recipe_time_hour_text, hours, mins)
                }
            } else {
                // Below 60, for example 45, only the minute count is formatted.
                if (isFromWidget) getString(R.string.recipe_tab_time_minutes_text, time)
                else getString(R.string.recipe_time_minutes_text, time)
            }
        } ?: "N/A"
    }

}
