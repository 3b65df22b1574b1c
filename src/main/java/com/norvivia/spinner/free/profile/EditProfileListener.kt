/*
 * Callback set for four user actions: cancel, done, photo and sign-out.
 */
package com.norvivia.spinner.free.profile

interface EditProfileListener{
    fun onCancelEvent()
    fun onDoneEvent()
    fun onPhotoEvent()
    fun onSignOutEvent()
}
