/*
 * Holds the latest snackbar message in a StateFlow that starts as null; any caller can set it and
 * collectors observe it, with each new message replacing the last.
 */
package com.zaltevia.cinemapp.common.snackbar

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object SnackbarManager {
    private val _messages = MutableStateFlow<SnackbarMessage?>(null)
    /**
     * Exposed read-only, so only showMessage can change the value.
     */
    val snackbarMessages: StateFlow<SnackbarMessage?> get() = _messages.asStateFlow()

    /**
     * The Int is treated as a string resource id; ResourceSnackbar is compared by identity, so
     * repeating the same id still emits a new value.
     */
    fun showMessage(message: Int) {
        _messages.value = SnackbarMessage.ResourceSnackbar(message)
    }

    fun showMessage(message: SnackbarMessage) {
        _messages.value = message
    }
}
