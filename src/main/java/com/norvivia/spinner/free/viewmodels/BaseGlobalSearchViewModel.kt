/*
 * A ViewModel holding two nullable strings and one flag, false by default.
 */
package com.norvivia.spinner.free.viewmodels

import androidx.lifecycle.ViewModel

class BaseGlobalSearchViewModel :  ViewModel() {

    var mLastSearch: String? = null
    var mSavedSearch: String? = null
    var mIsFilterVisible = false

}
