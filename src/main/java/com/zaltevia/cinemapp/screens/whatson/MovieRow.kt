/*
 * Builds the rows of a lazy list of movie cards. A movie is shown only if it has a thumbnail
 * poster and getMovieShowtime finds showtimes for it in the shared what's-on data. navigateTo is
 * handed to each card unchanged.
 */
package com.zaltevia.cinemapp.screens.whatson

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zaltevia.cinemapp.common.composable.MovieCard
import com.zaltevia.cinemapp.model.service.api.Movies
import com.zaltevia.cinemapp.model.service.api.WhatSON

class MovieRow(
    private val moviesCards: ArrayList<Movies>,
    private val whatsonData: WhatSON,
    private val modifier: Modifier,
    private val navigateTo: (String) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.items(moviesCards) { movieRow ->
            // Movies without a poster or without showtimes are not shown
            if (movieRow.posterImageThumbnail != null) {
                // A null id is looked up as an empty string rather than skipped, so the showtime
                // lookup decides whether the movie appears.
                val movieShowDate = getMovieShowtime(whatsonData, movieRow.id ?: "")
                // A skipped movie still takes an item slot in the list but emits no content.
                if (movieShowDate != null) {
                    MovieCard(movie = movieRow,
                        modifier = modifier.padding(1.dp),
                        showtimes = movieShowDate,
                        navigate = navigateTo
                    )
                }
            }
        }
    }
}
