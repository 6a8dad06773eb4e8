package com.zaltevia.cinemapp.model.service.response

/** The state of a Firebase Storage call (profile image). */
sealed class ResponseFire<out T> {
    object Loading : ResponseFire<Nothing>()
    data class Success<out T>(val data: T) : ResponseFire<T>()
    data class Failure(val e: Exception) : ResponseFire<Nothing>()
}
