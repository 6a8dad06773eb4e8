/*
 * Pairs an id with one FavoriteMovie.
 */
package com.zaltevia.cinemapp.model.service.api

data class FavoriteMovies(
    val id: String? = "",
    var favoriteMovie: FavoriteMovie
) {
    /**
     * The no-argument constructor gives an empty id and a default FavoriteMovie.
     */
    constructor() : this("", FavoriteMovie())
}
