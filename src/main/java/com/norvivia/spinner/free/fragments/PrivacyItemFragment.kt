/*
 * Lists three fixed privacy options in a RecyclerView and handles what the adapter reports back. A
 * column count passed through newInstance arguments picks a linear or grid layout. onCreate
 * records in TrackingManager that the options have been shown. The adapter's callbacks open the
 * opt-out page in a browser, write the sale-of-data choice to TrackingManager, and read it back to
 * show the current state.
 */
package com.norvivia.spinner.free.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvivia.spinner.free.MainActivity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.adapters.PrivacyItemRecyclerViewAdapter
import com.norvivia.spinner.free.models.PrivacyOptionItem
import com.norvivia.spinner.free.models.PrivacyOptionType
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TrackingManager

import kotlin.jvm.JvmStatic

/**
 * A fragment representing a list of Items.
 */
class PrivacyItemFragment : BaseFragment(), PrivacyItemRecyclerViewAdapter.Callback {
    /**
     * Stays 1 without arguments; getInt returns 0 for a missing key, which still takes the linear
     * branch.
     */
    private var columnCount = 1

    /**
     * Rows appear in this order.
     */
    private val list: ArrayList<PrivacyOptionItem> = arrayListOf(
        PrivacyOptionItem(PrivacyOptionType.INFORMATION),
        PrivacyOptionItem(PrivacyOptionType.SALE_OF_PERSONAL_DATA),
        PrivacyOptionItem(PrivacyOptionType.MEREDITH_OPT_OUT)
    )

    override val screen = ScreenTracking.Screen.PRIVACY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
        //At this point, we have shown Privacy Options
        activity?.apply {
            // Set on every creation, including recreation after a configuration change.
            TrackingManager.hasBeenShownPrivacyOptions = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_privacy_item_list, container, false)

        (activity as? MainActivity)
            ?.showTitle(getString(R.string.privacy_options_title))

        // Set the adapter
        if (view is RecyclerView) {
            // The adapter is attached only when the inflated root is itself a RecyclerView;
            // otherwise the view is returned empty.
            with(view) {
                layoutManager = when {
                    // Counts of 1 or less, including 0 and negatives, give a single list; 3 gives
                    // a three-column grid.
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }
                adapter = PrivacyItemRecyclerViewAdapter(list, this@PrivacyItemFragment)
            }
        }
        return view
    }

    override fun onMeredithOptOutClicked() {
        // startActivity throws ActivityNotFoundException when no installed app can view the URI.
        val browseUrlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(OPT_OUT_URL))
        startActivity(browseUrlIntent)
    }

    override fun onSaleOfDataValueChanged(newValue: Boolean) {
        activity?.let {
            // Stored inverted: a switch value of true means not opted out. Nothing is written
            // while the fragment is detached.
            TrackingManager.hasOptedOutOfSaleOfPersonalData = !newValue
        }
    }

    override fun requestOptedOutOfSaleOfData(): Boolean {
        // While detached, the answer is true, which reads as opted out.
        return if (activity != null) {
            TrackingManager.hasOptedOutOfSaleOfPersonalData
        } else {
            //Normal default value
            true
        }
    }

    companion object {

        const val TAG = "PrivacyItemFragment"
        const val ARG_COLUMN_COUNT = "column-count"
        const val OPT_OUT_URL = "https://www.publisher.example/privacy"

        @JvmStatic
        fun newInstance(columnCount: Int) =
            PrivacyItemFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                }
            }
    }
}
