package com.zaltevia.cinemapp.screens.whatson

/**
 * Does nothing when invoked; fits any slot expecting a () -> Unit.
 */
object WhatsONShowDataNoop3 : (() -> Unit) {
    override operator fun invoke() {}
}
