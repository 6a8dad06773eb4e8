/*
 * Result wrapper: Success carries data and no error; Error carries a message and optional data.
 */
package com.zaltevia.cinemapp.firebase

sealed class ResourceFirebase<T>(val data: T? = null, val error: String? = null) {
    class Success<T>(data: T) : ResourceFirebase<T>(data)
    class Error<T>(error: String, data: T? = null) : ResourceFirebase<T>(error = error, data = data)
}
