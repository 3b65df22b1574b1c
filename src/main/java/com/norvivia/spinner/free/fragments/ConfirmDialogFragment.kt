/*
 * Shows a modal yes/no dialog with a message and an optional positive-button label, and reports
 * the answer through a callback together with a caller-chosen tag. launch stores the callback in a
 * companion-level field, puts the texts and tag into the fragment arguments and shows the fragment
 * under that tag. onCreateDialog reads the arguments back and wires both buttons to call the
 * callback and then dismiss.
 */
package com.norvivia.spinner.free.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.norvivia.spinner.free.databinding.ConfirmDialogBinding

class ConfirmDialogFragment : AppCompatDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored after rotation or process death, mListener belongs to a screen that is gone (or
        // is unset), so the restored dialog closes rather than answer it.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // These defaults hold only when no arguments were set; when arguments exist, getString on
        // a missing key yields null, and toString turns that into the text "null".
        var confirmMsg = "Confirm"
        var postive = ""
        var tag = ""
        val dialog = Dialog(requireContext())
        val window = dialog.window!!
        window.requestFeature(Window.FEATURE_NO_TITLE)
        _binding = ConfirmDialogBinding.inflate(LayoutInflater.from(context), null, false)
        dialog.setContentView(binding.root)
        val bundle = arguments
        if (bundle != null) {
            confirmMsg = bundle.getString("confirmMsg").toString()
            tag = bundle.getString("tag").toString()
            postive = bundle.getString("positiveMsg").toString()
        }
        binding.confirmDialogMessage.text = confirmMsg
        // A blank label leaves the layout's own text on the positive button, and launch passes an
        // empty string by default.
        if (!postive.isBlank()) binding.confirmDialogPositive.text = postive
        binding.confirmDialogPositive.setOnClickListener {
            mListener(tag, Confirmation.YES)
            dismiss()
        }
        binding.confirmDialogNegative.setOnClickListener {
            mListener(tag, Confirmation.NO)
            dismiss()
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private val binding get() = _binding!!
    private var _binding: ConfirmDialogBinding? = null

    companion object {
        /**
         * One callback is shared by every instance, and each launch overwrites it, so the buttons
         * of any open dialog call the callback from the most recent launch.
         */
        lateinit var mListener: (String, Confirmation) -> Unit
        fun launch(
            manager: FragmentManager,
            confirmMsg: String,
            tag: String,
            positiveButtonText: String = "",
            listener: ((String, Confirmation) -> Unit)
        ) {
            val fragment = ConfirmDialogFragment()
            mListener = listener
            val data = Bundle()
            data.putString("confirmMsg", confirmMsg)
            data.putString("tag", tag)
            data.putString("positiveMsg", positiveButtonText)
            fragment.arguments = data
            fragment.show(manager, tag)
        }
    }
}
