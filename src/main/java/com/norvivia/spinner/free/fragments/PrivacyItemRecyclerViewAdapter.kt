/*
 * Lists privacy options in a RecyclerView and picks one of three row layouts per item from its
 * option type. An information row is static. A sale-of-data row holds a switch whose changes go to
 * the Callback, and any other type gets a tappable row that reports clicks to the Callback. On
 * each bind, the switch's checked state is read back from the Callback.
 */
package com.norvivia.spinner.free.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.models.PrivacyOptionItem
import com.norvivia.spinner.free.models.PrivacyOptionType

/**
 * [RecyclerView.Adapter] that can display a [PrivacyOptionItem].
 */
class PrivacyItemRecyclerViewAdapter(
        private val values: List<PrivacyOptionItem>,
        private val callback: Callback?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Callback {
        fun onMeredithOptOutClicked()
        fun onSaleOfDataValueChanged(newValue: Boolean)
        fun requestOptedOutOfSaleOfData(): Boolean
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    inner class OptOutViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var switch: SwitchCompat = view.findViewById(R.id.sale_of_data_switch)
    }

    /**
     * The enum ordinal serves as the view type, and onCreateViewHolder compares against the same
     * PrivacyOptionType ordinals, so both sides stay consistent if the enum is reordered.
     */
    override fun getItemViewType(position: Int): Int {
        return values[position].type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == PrivacyOptionType.INFORMATION.ordinal) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(
                            R.layout.fragment_privacy_item_information,
                            parent,
                            false)
            ViewHolder(view)
        } else if(viewType == PrivacyOptionType.SALE_OF_PERSONAL_DATA.ordinal) {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.fragment_privacy_item_sale,
                    parent,
                    false)
            val holder = OptOutViewHolder(view)
            // The listener is attached once per holder, not on each bind, and it stays in place
            // when the holder is recycled.
            holder.switch.setOnCheckedChangeListener { _, isChecked ->
                callback?.onSaleOfDataValueChanged(isChecked)
            }
            return holder
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.fragment_privacy_item_meredith_opt_out,
                    parent,
                    false)
            view.setOnClickListener {
                callback?.onMeredithOptOutClicked()
            }
            ViewHolder(view)
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is OptOutViewHolder) {
            // Checked means not opted out, and with no callback the switch shows checked. Setting
            // isChecked here fires the listener attached at creation, so the callback also hears
            // the bound value whenever it differs from the switch's current state.
            val optedOut = callback?.requestOptedOutOfSaleOfData() ?: false
            holder.switch.isChecked = !optedOut
        }
    }

    override fun getItemCount(): Int = values.size

}
