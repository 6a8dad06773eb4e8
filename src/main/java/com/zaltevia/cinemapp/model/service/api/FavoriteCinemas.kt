/*
 * Pairs an id with one FavoriteCinema.
 */
package com.zaltevia.cinemapp.model.service.api

data class FavoriteCinemas (
    val id: String? = "",
    var favoriteCinema: FavoriteCinema
) {
    /**
     * The no-argument constructor gives an empty id and a default FavoriteCinema.
     */
    constructor() : this("", FavoriteCinema())
}
