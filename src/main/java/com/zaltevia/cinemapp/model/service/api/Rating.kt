/*
 * Groups a movie's TMDB and IMDB ratings, and both are parsed into the TMDB type.
 */
package com.zaltevia.cinemapp.model.service.api

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Rating(@SerializedName("tmdb")
                var tmdb: TMDB? = null,
                @SerializedName("imdb")
                var imdb: TMDB? = null)
