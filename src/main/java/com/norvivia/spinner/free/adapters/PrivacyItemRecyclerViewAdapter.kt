/*
 * Lists privacy options, using one of three row layouts chosen by each item's PrivacyOptionType,
 * and passes the user's choices to an optional Callback. Information rows are static. The
 * sale-of-data row has a switch whose changes go to onSaleOfDataValueChanged. Any other type gets
 * the opt-out row, whose tap calls the callback's opt-out method. Binding sets the switch from
 * requestOptedOutOfSaleOfData; with no callback, nothing is reported.
 */
package com.norvivia.spinner.free.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.models.PrivacyOptionItem
import com.norvivia.spinner.free.models.PrivacyOptionType

class PrivacyItemRecyclerViewAdapter(
	private val values: List<PrivacyOptionItem>,
	private val callback: Callback?
) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	
	interface Callback {
		fun onSaleOfDataValueChanged(newValue: Boolean)
		
		fun requestOptedOutOfSaleOfData(): Boolean
		
		fun onMeredithOptOutClicked()
	}
	
	override fun getItemViewType(position: Int): Int {
		// The enum ordinal is used as the view type, so onCreateViewHolder can compare it back
		// against PrivacyOptionType.
		return values[position].type.ordinal
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return if (viewType == PrivacyOptionType.INFORMATION.ordinal) {
			val view = LayoutInflater.from(parent.context)
				.inflate(R.layout.fragment_privacy_item_information, parent, false)
			ViewHolder(view)
		} else if (viewType == PrivacyOptionType.SALE_OF_PERSONAL_DATA.ordinal) {
			val view = LayoutInflater.from(parent.context)
				.inflate(R.layout.fragment_privacy_item_sale, parent, false)
			val holder = OptOutViewHolder(view)
			// Attached once per holder, so a change of switch state made in onBindViewHolder also
			// reaches the callback.
			holder.switch.setOnCheckedChangeListener { _, checked ->
				callback?.onSaleOfDataValueChanged(checked)
			}
			holder
		} else {
			// Every type other than the two above falls through to the opt-out row.
			val view = LayoutInflater.from(parent.context)
				.inflate(R.layout.fragment_privacy_item_meredith_opt_out, parent, false)
			view.setOnClickListener {
				callback?.onMeredithOptOutClicked()
			}
			ViewHolder(view)
		}
	}
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// With no callback the elvis gives false, so the switch is shown on.
		if (holder is OptOutViewHolder) {
			// The switch is on when the user has not opted out of the sale of data
			holder.switch.isChecked = !(callback?.requestOptedOutOfSaleOfData() ?: false)
		}
	}
	
	override fun getItemCount(): Int = values.size
	
	inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
	
	inner class OptOutViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		/**
		 * Looked up once per holder, so binding never searches the view again.
		 */
		var switch: SwitchCompat = view.findViewById(R.id.sale_of_data_switch)
	}
}
