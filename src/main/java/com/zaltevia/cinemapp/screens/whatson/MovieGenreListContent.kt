/*
 * Fills a lazy column with movie row cards for the selected genre, as an extension-lambda object
 * invoked with the LazyListScope. Each item finds its showtime in whatsonData by movie id.
 */
package com.zaltevia.cinemapp.screens.whatson

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import com.zaltevia.cinemapp.common.composable.MovieRowCard
import com.zaltevia.cinemapp.model.service.api.Movies
import com.zaltevia.cinemapp.model.service.api.WhatSON

/**
 * Movie row card list content for lazy column.
 */
class MovieGenreListContent(
    private val genreTitleSelected: MutableState<String>,
    private val moviesCards: ArrayList<Movies>,
    private val whatsonData: WhatSON,
    private val navigateTo: (route: String) -> Unit
) : LazyListScope.() -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val moviesGenre = getMovieWithGenre(genreTitleSelected, moviesCards)
        lazyColumn.items(
            count = moviesGenre.size,
            itemContent = {index ->
                val movieCards = moviesGenre[index]
                val movieShowtime = getMovieShowtime(whatsonData, movieCards.id)

                if(movieShowtime != null) {
                    // An item without a showtime still counts toward count but emits no UI.
                    MovieRowCard(movieCards, movieShowtime, navigateTo)
                }
            }
        )
    }
}
