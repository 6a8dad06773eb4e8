/*
 * Turns a per-movie content-type function into an index-based one by reading the MovieShowtimes at
 * that index from items.
 */
package com.zaltevia.cinemapp.screens.cinemas

import com.zaltevia.cinemapp.model.service.api.MovieShowtimes

private class MoviesContentType(
    private val contentType: (item: MovieShowtimes) -> Any?,
    private val items: MutableList<MovieShowtimes>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
