/*
 * Declares a composable function, callable only from other composables, that takes a single
 * Trailer.
 */
package com.zaltevia.cinemapp.common.composable.model

import androidx.compose.runtime.Composable

import com.zaltevia.cinemapp.model.service.api.Trailer

@Composable
fun TrailerCards(trailer: Trailer) {
    // Renders nothing yet.
}
