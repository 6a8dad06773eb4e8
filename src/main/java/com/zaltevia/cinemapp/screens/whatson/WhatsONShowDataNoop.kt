package com.zaltevia.cinemapp.screens.whatson

/**
 * A parameterless function object that returns without doing any work.
 */
object WhatsONShowDataNoop : (() -> Unit) {
    override operator fun invoke() {}
}
