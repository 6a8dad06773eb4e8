/*
 * Builds the rows of a lazy cinema list. Each cinema becomes a card, and tapping one writes to
 * three states the caller owns, so the screen can show a detail card for the chosen cinema.
 */
package com.zaltevia.cinemapp.screens.whatson

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.zaltevia.cinemapp.common.composable.CinemaCard
import com.zaltevia.cinemapp.model.service.api.Cinemas

class CinemaList(
    private val cinemaCards: ArrayList<Cinemas>,
    private val modifier: Modifier,
    private val genreSelected: MutableState<Boolean>,
    private val showCinemaCard: MutableState<Boolean>,
    private val cinemaDetailData: MutableState<Cinemas?>
) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {

        lazyListScope.items(cinemaCards) { cinemaRow ->
            CinemaCard(cinema = cinemaRow, modifier.clickable {
                // Flips the flag on each tap instead of setting it, so two taps restore its
                // earlier value.
                genreSelected.value = !genreSelected.value
                showCinemaCard.value = true
                cinemaDetailData.value = cinemaRow
            })
        }
    }
}
