/*
 * Holds a saved cinema, with each field defaulting to an empty string.
 */
package com.zaltevia.cinemapp.model.service.api

data class FavoriteCinema(
    var id: String? = "",
    val cinemaName: String? = "",
    val houseId: String? = "")
