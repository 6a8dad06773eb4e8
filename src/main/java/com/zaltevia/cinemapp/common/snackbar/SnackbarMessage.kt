/*
 * Models snackbar text as either a literal string or a string resource id, resolving it through
 * Resources or building it from a Throwable.
 */
package com.zaltevia.cinemapp.common.snackbar

import android.content.res.Resources

import com.zaltevia.cinemapp.R

sealed class SnackbarMessage {
    class StringSnackbar(val message: String) : SnackbarMessage()
    class ResourceSnackbar(val message: Int) : SnackbarMessage()

    companion object {
        /**
         * The when covers both sealed subclasses, so it needs no else branch.
         */
        fun SnackbarMessage.toMessage(resources: Resources): String {
            return when (this) {
                is StringSnackbar -> this.message
                is ResourceSnackbar -> resources.getString(this.message)
            }
        }

        fun Throwable.toSnackbarMessage(): SnackbarMessage {
            val message = this.message.orEmpty()
            // A null, empty or whitespace-only message, such as "  ", falls back to the
            // generic_error resource.
            return if (message.isNotBlank()) StringSnackbar(message) else ResourceSnackbar(R.string.generic_error)
        }
    }
}
