/*
 * A search panel for recipes: it collects ingredients to include or exclude, dietary checkboxes, a
 * video checkbox and a ready-in-time choice, and hands them to an OnSearchClickListener as a
 * Bundle. The criteria live in companion-object lists and an index that every instance shares and
 * that outlive any one view, so a newly built layout restores the previous choices in init.
 * Clicks, checkbox changes and seek bar picks update those shared lists and the two comma-joined
 * display buffers, and callOnSearchClick later reads the lists plus the ready-time label to build
 * the Bundle. The layout ids and the label wording are what tie these pieces together.
 */
package com.norvivia.spinner.free.views

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.norvivia.spinner.free.R

class SearchLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), View.OnClickListener,
    AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Per-instance display buffers for the two ingredient lines, joined with ", "; they start
     * empty and setIngredients refills them from the shared lists.
     */
    private val mAddedText = StringBuilder()
    private val mRemovedText = StringBuilder()
    private lateinit var mSearchIngredientEditText: EditText
    private lateinit var mSearchIngredientAdd: View
    private lateinit var mSearchIngredientRemove: View
    private lateinit var mSearchIngredientAddedText: TextView
    private lateinit var mSearchIngredientRemovedText: TextView
    private lateinit var mSearchIngredientClear: View
    private lateinit var mSearchDietaryClear: View
    private lateinit var mCheckBoxVeg: CheckBox
    private lateinit var mCheckBoxVegan: CheckBox
    private lateinit var mCheckBoxHighFiber: CheckBox
    private lateinit var mCheckBoxLowCarb: CheckBox
    private lateinit var mCheckBoxLowFat: CheckBox
    private lateinit var mCheckBoxLowSodium: CheckBox
    private lateinit var mCheckBoxDairyFree: CheckBox
    private lateinit var mCheckBoxGlutenFree: CheckBox
    private lateinit var mCheckBoxVideo: CheckBox
    private lateinit var mReadyTime: TextView
    private lateinit var mSearchButton: Button
    private lateinit var mResetButton: Button
    private lateinit var mSeekBar: ComboSeekBar
    /**
     * May stay null; the search and reset callbacks are then skipped.
     */
    private var mSearchClickListener: OnSearchClickListener? = null

    interface OnSearchClickListener {
        fun onResetClick()
        fun onSearchClick(bundle: Bundle)
    }

    /**
     * Clears focus from the ingredient field and hides the soft keyboard.
     */
    private fun closeKeyboard() {
        mSearchIngredientEditText.clearFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mSearchIngredientEditText.windowToken, 0)
    }

    init {
        // In the layout editor preview nothing is inflated and the lateinit views stay unset.
        if (!isInEditMode()) {
            // we inflate and initialise
            val rootView =
                LayoutInflater.from(context)
                    .inflate(R.layout.layout_search, this)
            // The edit text must be found before setDietaryFilters runs, because it calls
            // closeKeyboard, which uses this field.
            mSearchIngredientEditText = rootView.findViewById(R.id.search_ingredients_edittext)
            mSearchIngredientAdd = rootView.findViewById(R.id.search_ingredients_add)
            mSearchIngredientRemove = rootView.findViewById(R.id.search_ingredients_remove)
            mSearchIngredientAddedText = rootView.findViewById(R.id.search_ingredients_added_text)
            mSearchIngredientRemovedText =
                rootView.findViewById(R.id.search_ingredients_removed_text)
            mSearchIngredientClear = rootView.findViewById(R.id.search_ingredients_clear)
            mSearchDietaryClear = rootView.findViewById(R.id.search_dietary_clear)
            mCheckBoxVeg = rootView.findViewById(R.id.search_dietary_veg_checkbox)
            mCheckBoxVegan = rootView.findViewById(R.id.search_dietary_vegan_checkbox)
            mCheckBoxHighFiber = rootView.findViewById(R.id.search_dietary_highfiber_checkbox)
            mCheckBoxLowCarb = rootView.findViewById(R.id.search_dietary_lowcarb_checkbox)
            mCheckBoxLowFat = rootView.findViewById(R.id.search_dietary_lowfat_checkbox)
            mCheckBoxLowSodium = rootView.findViewById(R.id.search_dietary_lowsodium_checkbox)
            mCheckBoxDairyFree = rootView.findViewById(R.id.search_dietary_dairyfree_checkbox)
            mCheckBoxGlutenFree = rootView.findViewById(R.id.search_dietary_glutenfree_checkbox)
            // Checks are restored before the listeners are attached; otherwise each restored check
            // would reach onCheckedChanged and add its label to mDietaryNeeds a second time.
            setDietaryFilters(context)
            mCheckBoxVeg.setOnCheckedChangeListener(this)
            mCheckBoxVegan.setOnCheckedChangeListener(this)
            mCheckBoxHighFiber.setOnCheckedChangeListener(this)
            mCheckBoxLowCarb.setOnCheckedChangeListener(this)
            mCheckBoxLowSodium.setOnCheckedChangeListener(this)
            mCheckBoxLowFat.setOnCheckedChangeListener(this)
            mCheckBoxDairyFree.setOnCheckedChangeListener(this)
            mCheckBoxGlutenFree.setOnCheckedChangeListener(this)
            mCheckBoxVideo = rootView.findViewById(R.id.search_video_checkbox)
            mReadyTime = rootView.findViewById(R.id.search_ready_in_time)
            mSearchButton = rootView.findViewById(R.id.search_search_button)
            mResetButton = rootView.findViewById(R.id.search_reset_button)
            mSeekBar = rootView.findViewById(R.id.search_comboseekbar)
            // The index of each label is the seek bar position stored in mTime, so mTime must stay
            // within 0..6. The labels must keep the substrings that callOnSearchClick matches
            // ("Any", "15", "1 hour" and so on), or the time value falls back to "any".
            val text: List<String> =
                ArrayList()
            (text as ArrayList<String>).add("Any time")
            text.add("15 min. or less")
            text.add("30 min. or less")
            text.add("45 min. or less")
            text.add("1 hour or less")
            text.add("2 hours or less")
            text.add("3 hours or less")
            mSeekBar.setAdapter(text)
            mSeekBar.setSelection(mTime)
            // The label is set straight from the list here; later changes come through
            // onItemClick.
            mReadyTime.text = text[mTime]
            setIngredients()
            mSeekBar.setOnItemClickListener(this)
            mSearchButton.setOnClickListener(this)
            mResetButton.setOnClickListener(this)
            mSearchDietaryClear.setOnClickListener(this)
            mSearchIngredientClear.setOnClickListener(this)
            mSearchIngredientAdd.setOnClickListener(this)
            mSearchIngredientRemove.setOnClickListener(this)
            // Shows the field in italic while empty and normal once text is typed; the other two
            // callbacks are left empty.
            mSearchIngredientEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    mSearchIngredientEditText.setTypeface(
                        null,
                        if (s.length > 0) Typeface.NORMAL else Typeface.ITALIC
                    )
                }

                override fun afterTextChanged(s: Editable) {}
            })
        }
    }

    override fun onClick(view: View) {
        closeKeyboard()
        // Add and Remove append the typed text to the shared list and the display line, then empty
        // the field; empty input is ignored, and the same text entered twice is stored twice.
        if (view == mSearchIngredientAdd) {
            if (mSearchIngredientEditText.text.toString().length > 0) {
                val text = mSearchIngredientEditText.text.toString()
                mIngredientsAdded?.add(text)
                setAddedText(text)
                mSearchIngredientEditText.setText("")
            }
        } else if (view == mSearchIngredientRemove) {
            if (mSearchIngredientEditText.text.toString().length > 0) {
                val text = mSearchIngredientEditText.text.toString()
                mIngredientsRemoved?.add(text)
                setRemovedText(text)
                mSearchIngredientEditText.setText("")
            }
        } else if (view == mSearchIngredientClear) {
            clearIngredients()
        } else if (view == mSearchDietaryClear) {
            clearDietaryFilters()
        } else if (view == mResetButton) {
            clearIngredients()
            clearDietaryFilters()
            mCheckBoxVideo.isChecked = false
            mSeekBar.setSelection(0)
            if (mSearchClickListener != null) {
                mSearchClickListener!!.onResetClick()
            }
        } else if (view == mSearchButton) {
            callOnSearchClick()
        }
    }

    /**
     * Public so a host can start a search without the button; it also hides the keyboard.
     */
    fun callOnSearchClick() {
        closeKeyboard()
        // With a null list the safe call yields null, which is not equal to 0, so the empty-bundle
        // shortcut would not be taken. For example, with all three lists empty and "Any time"
        // shown, the listener gets an empty Bundle; with "30 min. or less" shown it gets the full
        // Bundle.
        if (mIngredientsAdded?.size == 0 && mIngredientsRemoved?.size == 0 &&
            mDietaryNeeds?.size == 0
        ) {
            if (mReadyTime.text.toString().contains("Any")) {
                // no search criteria: search with an empty bundle
                if (mSearchClickListener != null) {
                    mSearchClickListener!!.onSearchClick(Bundle())
                }
                closeKeyboard()
                return
            }
        }
        val bundle = Bundle()
        // Each key holds a new array built from the list, so later edits to the lists do not
        // change a Bundle already sent.
        bundle.putStringArray(KEY_WITH, mIngredientsAdded?.toTypedArray<String>())
        bundle.putStringArray(KEY_WITHOUT, mIngredientsRemoved?.toTypedArray<String>())
        bundle.putStringArray(KEY_DIETARY_NEEDS, mDietaryNeeds?.toTypedArray<String>())
        // The label is mapped to its value in minutes, checked in the order shown; "30 min. or less"
        // gives "30", "1 hour or less" "60". "Any time" gives "any".
        val time = mReadyTime.text.toString()
        val timeval =
            if (time.contains("15")) "15" else if (time.contains("30")) "30" else if (time.contains(
                    "45"
                )
            ) "45" else if (time.contains("1 hour")) "60" else if (time.contains("2 hours")) "120" else if (time.contains(
                    "3 hours"
                )
            ) "180" else "any"
        bundle.putString(KEY_TIME, timeval)
        mSearchClickListener?.onSearchClick(bundle)
        closeKeyboard()
    }

    /**
     * Each box is checked when its string resource appears in mDietaryNeeds; since
     * onCheckedChanged stores the checkbox's visible text, those labels must match the resources
     * for restoring to work.
     */
    private fun setDietaryFilters(context: Context) {
        closeKeyboard()
        mCheckBoxVeg.isChecked = isItemChecked(context.getString(R.string.search_dietary_veg))
        mCheckBoxVegan.isChecked = isItemChecked(context.getString(R.string.search_dietary_vegan))
        mCheckBoxHighFiber.isChecked =
            isItemChecked(context.getString(R.string.search_dietary_highfiber))
        mCheckBoxLowCarb.isChecked =
            isItemChecked(context.getString(R.string.search_dietary_lowcarb))
        mCheckBoxLowFat.isChecked = isItemChecked(context.getString(R.string.search_dietary_lowfat))
        mCheckBoxLowSodium.isChecked =
            isItemChecked(context.getString(R.string.search_dietary_lowsodium))
        mCheckBoxDairyFree.isChecked =
            isItemChecked(context.getString(R.string.search_dietary_dairyfree))
        mCheckBoxGlutenFree.isChecked =
            isItemChecked(context.getString(R.string.search_dietary_glutenfree))
    }

    /**
     * Exact, case-sensitive match against any stored entry.
     */
    private fun isItemChecked(item: String) =
        mDietaryNeeds?.find { it == item } != null

    /**
     * Replays every stored ingredient through setAddedText and setRemovedText, so a new instance
     * shows the same comma-joined lines as the one before.
     */
    private fun setIngredients() {
        if (mIngredientsAdded != null && mIngredientsAdded!!.size > 0) {
            for (i in mIngredientsAdded!!.indices) {
                setAddedText(mIngredientsAdded!![i])
            }
        }
        if (mIngredientsRemoved != null && mIngredientsRemoved!!.size > 0) {
            for (i in mIngredientsRemoved!!.indices) {
                setRemovedText(mIngredientsRemoved!![i])
            }
        }
    }

    /**
     * Each uncheck that changes state fires onCheckedChanged, which removes that label from
     * mDietaryNeeds.
     */
    private fun clearDietaryFilters() {
        closeKeyboard()
        mCheckBoxVeg.isChecked = false
        mCheckBoxVegan.isChecked = false
        mCheckBoxHighFiber.isChecked = false
        mCheckBoxLowCarb.isChecked = false
        mCheckBoxLowFat.isChecked = false
        mCheckBoxLowSodium.isChecked = false
        mCheckBoxDairyFree.isChecked = false
        mCheckBoxGlutenFree.isChecked = false
    }

    /**
     * Resets the display buffers and hides both lines before the shared lists are emptied, so the
     * view and the stored criteria stay in step.
     */
    private fun clearIngredients() {
        closeKeyboard()
        mAddedText.clear()
        mSearchIngredientAddedText.text = mAddedText.toString()
        mRemovedText.clear()
        mSearchIngredientRemovedText.text = mRemovedText.toString()
        mSearchIngredientAddedText.visibility = View.GONE
        mSearchIngredientRemovedText.visibility = View.GONE
        mIngredientsRemoved?.clear()
        mIngredientsAdded?.clear()
    }

    /**
     * The first entry is written bare and later ones get a ", " prefix: adding "egg" then "milk"
     * shows "egg, milk".
     */
    private fun setAddedText(text: String) {
        closeKeyboard()
        if (mAddedText.length == 0) {
            mAddedText.append(text)
        } else {
            mAddedText.append(", ")
            mAddedText.append(text)
        }
        mSearchIngredientAddedText.text = mAddedText.toString()
        mSearchIngredientAddedText.visibility = View.VISIBLE
    }

    /**
     * Same joining rule as setAddedText, for the excluded ingredients.
     */
    private fun setRemovedText(text: String) {
        closeKeyboard()
        if (mRemovedText.length == 0) {
            mRemovedText.append(text)
        } else {
            mRemovedText.append(", ")
            mRemovedText.append(text)
        }
        mSearchIngredientRemovedText.text = mRemovedText.toString()
        mSearchIngredientRemovedText.visibility = View.VISIBLE
    }

    /**
     * The position goes into the shared mTime so that a later instance opens on the same choice;
     * the label shown comes from the seek bar's getSelection, cast to CharSequence.
     */
    override fun onItemClick(adapterView: AdapterView<*>?, view: View, position: Int, id: Long) {
        closeKeyboard()
        mTime = position
        mReadyTime.text = mSeekBar.getSelection() as CharSequence?
    }

    /**
     * A check adds the button's text to mDietaryNeeds; an uncheck removes only the first equal
     * entry and stops, so each check is undone by exactly one uncheck.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        closeKeyboard()
        if (isChecked) {
            mDietaryNeeds?.add(compoundButton.text.toString())
        } else if (mDietaryNeeds != null) {
            for (i in mDietaryNeeds!!.indices) {
                if (compoundButton.text.toString() == mDietaryNeeds!![i]) {
                    mDietaryNeeds!!.removeAt(i)
                    break
                }
            }
        }
    }

    /**
     * One set of criteria per process, shared by every SearchLayout instance; the KEY_ constants
     * name the Bundle entries read by the listener.
     */
    companion object {
        const val TAG = "SearchLayout"
        /**
         * Seek bar position, an index into the ready-time labels built in init.
         */
        private var mTime = 0
        private var mIngredientsAdded: ArrayList<String>? =
            ArrayList()
        private var mIngredientsRemoved: ArrayList<String>? =
            ArrayList()
        private var mDietaryNeeds: ArrayList<String>? =
            ArrayList()
        const val KEY_WITH = "with"
        const val KEY_WITHOUT = "without"
        const val KEY_TIME = "time"
        const val KEY_DIETARY_NEEDS = "dietaryNeeds"
    }

    /**
     * Passing null removes the listener; search and reset then only change the view.
     */
    fun setOnSearchClickListener(listener: OnSearchClickListener?) {
        mSearchClickListener = listener
    }
}
