package com.norvivia.spinner.free.api

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.norvivia.spinner.free.ARApp
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.repositories.LoginRepository
import com.norvivia.spinner.free.settings.SharedPrefsManager
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Owns the one Retrofit service of the app. A signed-in user's calls carry the Auth0 ID token
 * (Authorization: Bearer); a 401 is retried once with a renewed token.
 */
class ApiManager private constructor() {

    val service: ApiService

    init {
        val client = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(AuthInterceptor())
            .authenticator(TokenRefreshAuthenticator())
            .build()
        val mapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        service = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            // Answers come on the main thread (as Retrofit does on a device), where the
            // repositories set their LiveData.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(JacksonConverterFactory.create(mapper))
            .build()
            .create(ApiService::class.java)
    }

    private class AuthInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val token = idToken(false) ?: return chain.proceed(chain.request())
            return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }
    }

    private class TokenRefreshAuthenticator : Authenticator {
        override fun authenticate(route: Route?, response: Response): Request? {
            if (response.priorResponse != null) return null
            val token = idToken(true) ?: return null
            return response.request.newBuilder().header("Authorization", "Bearer $token").build()
        }
    }

    companion object {
        const val BASE_URL = "https://api.cookbook.example/"

        private var instance: ApiManager? = null

        @Synchronized
        fun shared(): ApiManager {
            if (instance == null) {
                instance = ApiManager()
            }
            return instance!!
        }

        fun shared(context: Context): ApiManager = shared()

        /**
         * The ID token of the user signed in with Auth0 (from the sign-in on: the profile call that
         * completes it carries it too), or null when signed out or when it can't be had.
         */
        private fun idToken(forceRefresh: Boolean): String? {
            val login = LoginRepository.shared()
            if (!login.credentialsManager.hasValidCredentials()) return null
            return try {
                runBlocking { login.getIdToken(forceRefresh) }
            } catch (e: Exception) {
                Timber.e(e)
                null
            }
        }

        fun hasNetwork(): Boolean {
            val cm = ARApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnectedOrConnecting
        }

        fun processErrorFromResource(activity: Activity?, resource: Resource<*>) {
            processErrorFromStatusCode(activity, resource.errorCode, resource.exception)
        }

        /**
         * Tells the user what went wrong, in the same words the older requests use: a message per
         * HTTP code, the no-network message for 504 or an I/O failure, the server message for any
         * other exception. A 401 for a signed-in user starts the sign-in instead. Codes without a
         * message show nothing.
         */
        fun processErrorFromStatusCode(activity: Activity?, errorCode: Int, exception: Throwable?) {
            if (activity == null || activity.isFinishing) return
            if (errorCode == 401 && SharedPrefsManager.isUserLoggedIn) {
                LoginRepository.shared().startLogin(activity)
                return
            }
            val message = when {
                errorCode == 400 -> R.string.error_400
                errorCode == 401 -> R.string.error_401
                errorCode == 404 -> R.string.error_404
                errorCode == 409 -> R.string.error_409
                errorCode == 415 -> R.string.error_415
                errorCode == 500 -> R.string.error_500
                errorCode == 503 -> R.string.error_503
                errorCode == 504 || exception is IOException -> R.string.error_no_network
                exception != null -> R.string.error_500
                else -> return
            }
            AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.error_button) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }
}
