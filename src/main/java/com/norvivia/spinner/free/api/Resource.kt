package com.norvivia.spinner.free.api

/**
 * The outcome of one server call as the view models hand it to the screens: the data with its
 * HTTP code (SUCCESS), an HTTP error code with the error body (ERROR), a thrown exception
 * (EXCEPTION), or nothing yet (EMPTY). extraInfo tells an observer which request it belongs to;
 * processed marks a result a screen has already acted on (LiveData redelivers it).
 */
class Resource<out T>(
    val status: Status,
    val data: T?,
    val errorCode: Int,
    val errorMessage: String?,
    val exception: Throwable?,
    val extraInfo: Any?
) {
    enum class Status { SUCCESS, ERROR, EXCEPTION, EMPTY }

    var processed: Boolean = false

    fun process() {
        processed = true
    }

    companion object {
        fun <T> success(data: T?, code: Int, extraInfo: Any? = null): Resource<T> =
            Resource(Status.SUCCESS, data, code, null, null, extraInfo)

        fun <T> error(code: Int, message: String?, extraInfo: Any? = null): Resource<T> =
            Resource(Status.ERROR, null, code, message, null, extraInfo)

        fun <T> exception(t: Throwable, extraInfo: Any? = null): Resource<T> =
            Resource(Status.EXCEPTION, null, 0, t.message, t, extraInfo)

        fun <T> empty(): Resource<T> =
            Resource(Status.EMPTY, null, 0, null, null, null)
    }
}
