/*
 * Stores the main screen's selected position, toolbar expansion and remote text across
 * configuration changes.
 */
package com.norvivia.spinner.free.viewmodels

import androidx.lifecycle.ViewModel

class MainActivityViewModel : ViewModel() {

    var mCurrentSelectedPosition : Int = 0
    var toolbarExpanded : Boolean = false
    var whatsNewRemoteBodyText : String = ""
}
