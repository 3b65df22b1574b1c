package com.norvivia.spinner.free.settings

/**
 * Account settings of outside services. The Auth0 tenant is not part of the sources; these are
 * placeholders of a reserved domain, which the server stand-in (stubs/server) serves.
 */
object Keys {
    object Auth0 {
        const val clientId = "YOUR_AUTH0_CLIENT_ID"
        const val domain = "auth.cookbook.example"

        fun getScheme(): String = "https"
    }
}
