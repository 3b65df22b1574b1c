/*
 * Sends a credentials request to whichever Auth0 manager is passed, calling getCredentials on its
 * concrete type with the scope, minimum TTL, extra parameters and callback. The result or error
 * reaches the caller only through that callback.
 */
package com.norvivia.spinner.free.repositories

import com.auth0.android.authentication.storage.BaseCredentialsManager
import com.auth0.android.authentication.storage.CredentialsManager
import com.auth0.android.authentication.storage.CredentialsManagerException
import com.auth0.android.authentication.storage.SecureCredentialsManager
import com.auth0.android.callback.Callback
import com.auth0.android.result.Credentials

internal fun getCredentials(
    manager: BaseCredentialsManager,
    scope: String,
    minTtl: Int,
    parameters: Map<String, String>,
    callback: Callback<Credentials, CredentialsManagerException>
) {
    // Both branches forward the same arguments unchanged.
    when (manager) {
        is SecureCredentialsManager -> {
            manager.getCredentials(scope, minTtl, parameters, callback)
        }
        is CredentialsManager -> {
            manager.getCredentials(scope, minTtl, parameters, callback)
        }
    }
}
