/*
 * Keeps search text and filter visibility in a ViewModel, so they survive configuration changes.
 */
package com.norvivia.spinner.free.viewmodels

import androidx.lifecycle.ViewModel

class BaseGlobalSearchAdsViewModel : ViewModel() {
    var mSavedSearch: String? = null
    var isFilterVisible: Boolean = false
    var mLastSearch : String? = null
}
