/*
 * Lets the user pick a servings count from 1 to 100 and passes it back to the calling screen as a
 * navigation result. The picker and both buttons share servingsSpinnerValue on a view model scoped
 * to the recipe-detail graph, so an unsent pick outlives this dialog. Set sends the value and
 * cancel resets it to 0.
 */
package com.norvivia.spinner.free.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.navigation.navGraphViewModels
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.databinding.DialogfragmentServingsBinding
import com.norvivia.spinner.free.utils.setNavigationResult
import com.norvivia.spinner.free.viewmodels.RecipeViewModel

class ServingsDialogFragment : AppCompatDialogFragment() {
    /**
     * Scoped to the nav_recipe_detail graph, so other destinations in that graph see this same
     * instance.
     */
    private val recipeViewModel: RecipeViewModel by navGraphViewModels(R.id.nav_recipe_detail)

    private var _binding: DialogfragmentServingsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it at any other time throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogfragmentServingsBinding.inflate(inflater, container, false)

        binding.servingsNumberPicker.apply {
            maxValue = 100
            minValue = 1
            wrapSelectorWheel = false

            setOnValueChangedListener { _, _, newVal ->
                recipeViewModel.servingsSpinnerValue = newVal
            }

            // A positive stored value is an earlier pick and is shown again; 0, as left by cancel,
            // falls back to the recipe's servings, e.g. stored 0 and recipe 4 opens at 4.
            value = if (recipeViewModel.servingsSpinnerValue > 0) {
                recipeViewModel.servingsSpinnerValue
            } else {
                recipeViewModel.recipe.servings
            }
        }


        binding.apply {
            servingsSetButton.setOnClickListener {
                // A number typed into the picker is taken when its field lets go of the focus; the
                // result is the value the picker shows.
                servingsNumberPicker.clearFocus()
                recipeViewModel.servingsSpinnerValue = servingsNumberPicker.value
                if (recipeViewModel.servingsSpinnerValue > 0) {
                    // The receiving screen must listen under REQUEST_KEY_SERVINGS to get the
                    // count.
                    setNavigationResult(
                        result = recipeViewModel.servingsSpinnerValue,
                        requestKey = REQUEST_KEY_SERVINGS
                    )

                    dialog?.dismiss()
                } else {
                    dialog?.dismiss()
                }
            }

            servingsCancelButton.setOnClickListener {
                dialog?.dismiss()

                // With 0 stored, the next opening starts from the recipe's servings rather than
                // the discarded pick.
                recipeViewModel.servingsSpinnerValue = 0
            }

        }

        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    // Clear the dialog's dismiss message before the view is torn down
    override fun onDestroyView() {
        dialog?.setDismissMessage(null)
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val REQUEST_KEY_SERVINGS = "servings.requestKey"
    }
}
