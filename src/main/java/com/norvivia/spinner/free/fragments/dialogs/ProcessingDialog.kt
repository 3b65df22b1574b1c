/*
 * Shows a progress dialog, found by its fragment tag, that moves from PROCESSING to a final
 * SUCCESS, SUCCESS_REMOVED or ERROR icon and then closes itself after a delay. The current state
 * and message live in companion-object fields. That lets setState be called before the view
 * exists, and onCreateView reapplies the stored values once the binding is inflated. The
 * companion's show reuses a dialog already under the tag instead of adding a second one. Delayed
 * dismissal runs in the view lifecycle scope, so it is cancelled if the view is destroyed first.
 */
package com.norvivia.spinner.free.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.databinding.DialogfragmentProcessingBinding
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class ProcessingDialog : LoadingDialogFragment() {

    enum class State {
        PROCESSING, SUCCESS, SUCCESS_REMOVED, ERROR
    }

    private var _binding: DialogfragmentProcessingBinding? = null
    private val binding get() = _binding!!
    private var dismissJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogfragmentProcessingBinding.inflate(inflater, container, false)
        // Applies the state saved by the setState call made in show, which ran before any binding
        // existed.
        setState(state, msg)
        return binding.root
    }

    /**
     * Always stores the state and message, but only touches the views when the binding exists;
     * returns this so show can chain into show(fragMgr, tag).
     */
    fun setState(dialogState: State = State.PROCESSING, message: String) : ProcessingDialog {
        state = dialogState
        msg = message

        if(_binding != null) {
            binding.message.text = message

            when (dialogState) {
                State.PROCESSING -> setProcessingState()
                State.SUCCESS -> setSuccessState()
                State.SUCCESS_REMOVED -> setSuccessRemovedState()
                State.ERROR -> setErrorState()
            }
        }
        return this
    }

    /**
     * State is shared in the companion, so this reflects the last setState call on any instance.
     */
    fun hasCompletedState() = state != State.PROCESSING

    fun dismissDialogWithDelay(delayMillis: Long = 1500) {
        // Without a view, viewLifecycleOwner would throw, so nothing is scheduled.
        if(_binding == null) return

        try {
            // Kept so show can cancel a pending dismissal when it reuses this dialog.
            dismissJob = viewLifecycleOwner.lifecycleScope.launch(CoroutineExceptionHandler { _, exception ->
                Timber.d("error: " + exception.message)
            }) {
                delay(delayMillis)
                dismissDialog()
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    fun dismissDialog() {
        dialog?.dismiss()
    }

    private fun setSuccessState() {
        if(_binding != null) {
            binding.icon.setImageResource(R.drawable.settings_font_check_green)
            binding.icon.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
        }
    }

    private fun setSuccessRemovedState() {
        if(_binding != null) {
            binding.icon.setImageResource(R.drawable.recipe_removed)
            binding.icon.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
        }
    }

    private fun setErrorState() {
        if(_binding != null) {
            binding.icon.setImageResource(R.drawable.ic_close)
            binding.icon.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
        }
    }

    private fun setProcessingState() {
        if(_binding != null) {
            binding.icon.visibility = View.GONE
            binding.progressBar.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val DIALOG_PROCESSING = "processing"

        private var msg = ""
        private var state : State = State.PROCESSING

        private fun activeDialog(tag: String, fragMgr: FragmentManager?) : ProcessingDialog? {
            // Returns null when there is no manager or no fragment under the tag; the cast expects
            // a fragment with this tag to be a ProcessingDialog.
            return fragMgr?.findFragmentByTag(tag) as ProcessingDialog?
        }

        fun show(tag: String, msg: String, fragMgr: FragmentManager?) {
            val dialog = activeDialog(tag, fragMgr)
            if(dialog != null) {
                Timber.w("Dupe Processing Dialog")
                dialog.dismissJob?.cancel()
                // The default state argument puts a reused dialog back to PROCESSING with the new
                // message.
                dialog.setState(message = msg)
            } else if (fragMgr != null)
                ProcessingDialog()
                    .setState(State.PROCESSING, msg)
                    .show(fragMgr, tag)
        }

        fun setFinalStateWithDelayedDismissal(state: State, msg: String, tag: String, fragMgr: FragmentManager?) {
            activeDialog(tag, fragMgr)?.apply {
               setState(state, msg)
               // Uses the default delay, e.g. a success icon stays visible for 1500 ms before the
               // dialog closes.
               dismissDialogWithDelay()
            }
        }

        fun dismiss(tag: String, fragMgr: FragmentManager?) {
            activeDialog(tag, fragMgr)?.dismissDialog()
        }

        fun dismissIfComplete(tag: String, fragMgr: FragmentManager?) {
            activeDialog(tag, fragMgr)?.let {
                // Only a visible dialog that has reached a final state is scheduled to close; one
                // still processing stays open.
                if(it.isVisible && it.hasCompletedState()) {
                    it.dismissDialogWithDelay()
                }
            }
        }
    }
}
