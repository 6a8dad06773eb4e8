package com.zaltevia.cinemapp.model

import android.util.Log
import javax.inject.Inject

/** Writes non-fatal errors to the log (no crash-reporting service is linked in). */
class LogServiceImpl @Inject constructor() : LogService {
    override fun logNonFatalCrash(throwable: Throwable) {
        Log.e("CinemApp", "Non-fatal error", throwable)
    }
}
