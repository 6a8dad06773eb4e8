package com.zaltevia.cinemapp.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaltevia.cinemapp.common.snackbar.SnackbarManager
import com.zaltevia.cinemapp.common.snackbar.SnackbarMessage.Companion.toSnackbarMessage
import com.zaltevia.cinemapp.model.LogService
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base of the app's view models: launchCatching runs a block in viewModelScope and turns a failure
 * into a snackbar message (unless snackbar is false) and a log entry instead of a crash.
 */
open class CinemappViewModel(private val logService: LogService) : ViewModel() {
    fun launchCatching(snackbar: Boolean = true, block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                if (snackbar) {
                    SnackbarManager.showMessage(throwable.toSnackbarMessage())
                }
                logService.logNonFatalCrash(throwable)
            },
            block = block
        )
}
