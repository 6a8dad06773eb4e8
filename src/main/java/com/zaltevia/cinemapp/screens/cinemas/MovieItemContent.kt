/*
 * Renders one row of a lazy movie list by passing the MovieShowtimes at the given index, along
 * with navigateTo, to CinemaMovieTimes.
 */
package com.zaltevia.cinemapp.screens.cinemas

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zaltevia.cinemapp.common.composable.CinemaMovieTimes
import com.zaltevia.cinemapp.model.service.api.MovieShowtimes

private class MovieItemContent(
    private val items: MutableList<MovieShowtimes>,
    private val navigateTo: (String) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items, or the lookup throws.
        val cinemaMovieTimes = items[index]
        CinemaMovieTimes(cinemaMovieTimes, navigateTo)
    }
}
