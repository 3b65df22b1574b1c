/*
 * Hosts an EditProfileFragment inside the ARActivity shell with the toolbar hidden; the companion
 * holds string keys for an uploading dialog, a sign-out confirmation and an image upload.
 */
package com.norvivia.spinner.free.profile

import android.os.Bundle

import com.norvivia.spinner.free.ARActivity
import com.norvivia.spinner.free.fragments.EditProfileFragment

class EditProfileActivity : ARActivity(){

    companion object{
        const val DIALOG_UPLOADING = "dialog.uploading"
        const val CONFIRM_SIGN_OUT = "SIGNOUT_DIALOG"
        const val IMAGE_UPLOAD="image_upload"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       setFragment(EditProfileFragment(),"EditProfileFragment")
        hideToolBar()
    }

}
