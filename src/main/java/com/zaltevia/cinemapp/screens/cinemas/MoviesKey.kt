/*
 * Turns a per-movie key function into an index-based one; the index must lie within items.
 */
package com.zaltevia.cinemapp.screens.cinemas

import com.zaltevia.cinemapp.model.service.api.MovieShowtimes

private class MoviesKey(
    private val key: (item: MovieShowtimes) -> Any,
    private val items: MutableList<MovieShowtimes>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any {
        return key(items[p1])
    }
}
