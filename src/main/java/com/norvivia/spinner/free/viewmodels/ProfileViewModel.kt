/*
 * Asks UserRepository to fetch a user by id and hands it remoteUserCallResource to fill with the
 * Resource-wrapped result.
 */
package com.norvivia.spinner.free.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.models.User
import com.norvivia.spinner.free.repositories.UserRepository

open class ProfileViewModel : ViewModel() {
    val remoteUserCallResource: MutableLiveData<Resource<User>> = MutableLiveData()

    fun remoteUser(user_id: Int) {
        UserRepository.remoteUser(user_id, remoteUserCallResource)
    }
}
