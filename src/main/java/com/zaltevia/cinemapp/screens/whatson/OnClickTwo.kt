package com.zaltevia.cinemapp.screens.whatson

/**
 * An empty no-argument action, usable wherever a callback is required.
 */
object OnClickTwo : () -> Unit {
    override operator fun invoke() {}
}
