/*
 * Gson model that maps a single nullable JSON "genre" string.
 */
package com.zaltevia.cinemapp

import com.google.gson.annotations.SerializedName

data class Genres(
    @SerializedName("genre")
    var genre: String? = null
)
