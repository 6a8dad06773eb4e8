package com.zaltevia.cinemapp.screens.cinemas

import com.zaltevia.cinemapp.model.service.api.MovieShowtimes

// Default content type for a movie item: none.
private object MoviesNullKey : (MovieShowtimes) -> Any? {
    /**
     * Ignores the movie, so every movie item shares one null type.
     */
    override fun invoke(item: MovieShowtimes): Any? {
        return null
    }
}
