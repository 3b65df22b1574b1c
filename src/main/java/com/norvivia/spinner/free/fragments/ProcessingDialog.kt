/*
 * A loading dialog that shows a spinner while work runs, then an icon for success, removal or
 * error, along with a message. newInstance stores the state, message and optional close delay as
 * arguments. onCreate reads these arguments, and onCreateView applies them to the views through
 * setState. Callers can call setState again to switch the display. dismissDialogWithDelay, called
 * directly or through sendMessage with MESSAGE_DISMISS, closes the dialog after the delay on the
 * main thread.
 */
package com.norvivia.spinner.free.fragments

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.fragments.dialogs.LoadingDialogFragment

class ProcessingDialog : LoadingDialogFragment() {
        companion object {
            const val DIALOG_PROCESSING = "processing"
            const val MESSAGE_DISMISS = -2

            /**
             * A message to the processing dialog the activity shows under DIALOG_PROCESSING: MESSAGE_DISMISS
             * dismisses it after its close delay.
             */
            @JvmStatic
            fun sendMessage(activity: Activity, message: Int) {
                // Does nothing if the activity is not a FragmentActivity, if no ProcessingDialog
                // sits under that tag, or if the message is anything other than MESSAGE_DISMISS.
                val manager = (activity as? FragmentActivity)?.supportFragmentManager ?: return
                val dialog = manager.findFragmentByTag(DIALOG_PROCESSING) as? ProcessingDialog
                if (message == MESSAGE_DISMISS) dialog?.dismissDialogWithDelay()
            }

            /**
             * This version sets no close delay argument, so onCreate falls back to two seconds.
             */
            @JvmStatic
            fun newInstance(state: State, message: String): ProcessingDialog {
                val fragment = ProcessingDialog()
                val arguments = Bundle()
                arguments.putString("msg", message)
                arguments.putSerializable("state", state)
                fragment.arguments = arguments
                return fragment
            }

            @JvmStatic
            fun newInstance(state: State, message: String?, closeDelayInSeconds: Long): ProcessingDialog {
                val fragment = ProcessingDialog()
                val arguments = Bundle()
                arguments.putString("msg", message)
                arguments.putSerializable("state", state)
                arguments.putLong("closeDelay", closeDelayInSeconds)
                fragment.arguments = arguments
                return fragment
            }
        }
    /**
     * mState and mMsg hold what the views should show, so setState can run before the view exists
     * and onCreateView applies them later.
     */
    private var mState: State? = null
    private var mMsg: String? = null
        private var mCloseDelayInSeconds: Long = 0
        private var mProgressBar: ProgressBar? = null
        private var mIcon: ImageView? = null
        private var mProcessingMsg: TextView? = null
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The message and state arguments are read only while no message is held. A null msg
            // argument leaves mMsg null.
            if (mMsg == null) {
                val arguments = arguments
                if (arguments != null) {
                    mMsg = arguments.getString("msg")
                    mState = arguments.getSerializable("state") as State?
                }
            }
            // The delay is read on every onCreate, and getLong returns 2 when the key is absent,
            // so newInstance without a delay gives a 2-second close. Only null arguments keep the
            // current value, which starts at 0.
            mCloseDelayInSeconds = arguments?.getLong("closeDelay", 2) ?: mCloseDelayInSeconds
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.dialogfragment_processing, container, false)
            mIcon = view.findViewById(R.id.icon)
            mProgressBar = view.findViewById(R.id.progressBar)
            mProcessingMsg = view.findViewById(R.id.message)
            // The state argument must be present because mState!! throws otherwise; both
            // newInstance versions set it.
            setState(mState!!, mMsg)
            return view
        }

        /**
         * Before onCreateView the view fields are null, so the ?. calls skip and only the stored
         * values change. A null message keeps the earlier text.
         */
        fun setState(dialogState: State, message: String?) {
            mState = dialogState
            if (message != null) {
                mMsg = message
                mProcessingMsg?.text = message
            }
            when (dialogState) {
                State.PROCESSING -> setProcessingState()
                State.SUCCESS -> setSuccessState()
                State.SUCCESS_REMOVED -> setSuccessRemovedState()
                State.ERROR -> setErrorState()
            }
        }

        /**
         * Returns true for SUCCESS, SUCCESS_REMOVED and ERROR, and also while mState is still
         * null.
         */
        fun hasCompletedState(): Boolean = mState != State.PROCESSING

        /**
         * Posts the dismissal to the main looper after the delay converted to milliseconds; a
         * close delay of 3 gives 3000 ms, and a delay of 0 posts it with no wait.
         */
        fun dismissDialogWithDelay() {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({ dismissDialog() }, mCloseDelayInSeconds * 1000)
        }

        /**
         * Dismisses the fragment's Dialog and does nothing when there is none.
         */
        fun dismissDialog() {
            dialog?.dismiss()
        }

        /**
         * Each completed state hides the progress bar and shows the icon with its own drawable,
         * and setProcessingState reverses this.
         */
        private fun setSuccessState() {
            mIcon?.setImageResource(R.drawable.settings_font_check_green)
            mIcon?.visibility = View.VISIBLE
            mProgressBar?.visibility = View.GONE
        }

        private fun setSuccessRemovedState() {
            mIcon?.setImageResource(R.drawable.recipe_removed)
            mIcon?.visibility = View.VISIBLE
            mProgressBar?.visibility = View.GONE
        }

        private fun setErrorState() {
            mIcon?.setImageResource(R.drawable.ic_close)
            mIcon?.visibility = View.VISIBLE
            mProgressBar?.visibility = View.GONE
        }

        private fun setProcessingState() {
            mIcon?.visibility = View.GONE
            mProgressBar?.visibility = View.VISIBLE
        }

        enum class State {
            PROCESSING, SUCCESS, SUCCESS_REMOVED, ERROR
        }
}
