/*
 * Click handler that selects a genre. It sets genreSelected to true if it is false, then always
 * stores genre as the selected title.
 */
package com.zaltevia.cinemapp.screens.whatson

import androidx.compose.runtime.MutableState

internal class GenreSelectAction(
    private val genreSelected: MutableState<Boolean>,
    private val genreTitleSelected: MutableState<String>,
    private val genre: String,
) : Function0<Unit> {
  override fun invoke() {
    if (!genreSelected.value) {
      genreSelected.value = true
    }
    genreTitleSelected.value = genre
  }
}
