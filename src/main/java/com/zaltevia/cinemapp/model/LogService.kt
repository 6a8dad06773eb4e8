/*
 * Contract for reporting a caught throwable as a non-fatal crash.
 */
package com.zaltevia.cinemapp.model

interface LogService {
    fun logNonFatalCrash(throwable: Throwable)
}
