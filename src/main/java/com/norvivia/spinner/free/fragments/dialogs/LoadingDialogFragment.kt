/*
 * Shows a loading dialog with a fixed loading label that touches outside cannot close.
 * ProcessingDialog inherits this dialog setup and swaps in its own view.
 */
package com.norvivia.spinner.free.fragments.dialogs

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.navigation.fragment.findNavController
import com.norvivia.spinner.free.R

open class LoadingDialogFragment() : AppCompatDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.dialogfragment_loading, container, false).apply {
            findViewById<TextView>(R.id.loading_textView).text = getString(R.string.loading_recipe_label)
        }

    override fun onCreateDialog(savedInstanceState: Bundle?) = super.onCreateDialog(savedInstanceState).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Outside touches are ignored, so the back key is the only way the user can leave.
        setCanceledOnTouchOutside(false)
        // Back closes the dialog and also pops the navigation back stack, returning true to
        // consume the key. Other keys return false and get normal handling.
        setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this@LoadingDialogFragment.dismiss()
                findNavController().popBackStack()
                true
            } else {
                false
            }
        }
    }
}
