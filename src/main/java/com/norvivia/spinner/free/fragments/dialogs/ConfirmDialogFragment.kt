/*
 * Shows a yes/no confirmation dialog whose message, tag, positive label and callback are kept in
 * companion-object fields shared by every instance. launch calls setData to fill those fields and
 * then shows a new fragment, and onCreateDialog reads them to build the view. Each button passes
 * its Confirmation and the tag to the callback, then dismisses the dialog.
 */
package com.norvivia.spinner.free.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.norvivia.spinner.free.databinding.ConfirmDialogBinding

class ConfirmDialogFragment : AppCompatDialogFragment() {

    private var _binding: ConfirmDialogBinding? = null
    /**
     * Throws if read while _binding is null, so it is only valid between onCreateDialog and
     * onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored after rotation or process death, the listener belongs to a screen that is gone
        // (or is unset), so the restored dialog closes rather than answer it.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).apply {
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
            // The layout is inflated here and set as the dialog content, rather than in
            // onCreateView.
            _binding = ConfirmDialogBinding.inflate(LayoutInflater.from(this@ConfirmDialogFragment.context), null, false)
            setContentView(binding.root)

            binding.confirmDialogMessage.text = confirmMsg

            // A blank label keeps the layout's own text for the positive button.
            if(positiveButtonText.isNotBlank())
                binding.confirmDialogPositive.text = positiveButtonText

            // The callback runs before dismissal; with no listener set, the button only closes the
            // dialog.
            binding.confirmDialogPositive.setOnClickListener {
                listener?.invoke(dlgTag, Confirmation.YES)
                this@ConfirmDialogFragment.dismiss()
            }

            binding.confirmDialogNegative.setOnClickListener {
                listener?.invoke(dlgTag, Confirmation.NO)
                this@ConfirmDialogFragment.dismiss()
            }
        }
    }

    /**
     * Writes the companion fields rather than instance fields, so the most recent setData call on
     * any instance is what the next dialog shows and answers.
     */
    fun setData(confirmMsg: String, dlgTag: String, positiveButtonText: String = "",
                listener: (tag: String, confirmation: Confirmation) -> Unit
    ) : ConfirmDialogFragment {
        ConfirmDialogFragment.confirmMsg = confirmMsg
        ConfirmDialogFragment.dlgTag = dlgTag
        ConfirmDialogFragment.positiveButtonText = positiveButtonText
        ConfirmDialogFragment.listener = listener
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        /**
         * These values outlive the fragment, so a later dialog reuses the previous message and
         * callback unless setData replaces them.
         */
        private var listener: ((tag: String, confirmation: Confirmation) -> Unit)? = null
        private var confirmMsg: String = "Confirm"
        private var dlgTag: String = ""
        private var positiveButtonText = ""

        fun launch(manager: FragmentManager, confirmMsg: String, tag: String, positiveButtonText: String = "",
                   listener: (tag: String, confirmation: Confirmation) -> Unit
        ) = ConfirmDialogFragment().setData(confirmMsg, tag, positiveButtonText, listener).show(manager, tag)
    }
}
