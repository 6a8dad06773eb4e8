/*
 * Wraps a movie list and a stream content object from one JSON reply.
 */
package com.zaltevia.cinemapp.model.service.api

import com.zaltevia.cinemappITA.ContentMovieStream
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

/**
 * Both fields default to new instances, so a missing key gives an empty list or a fresh
 * ContentMovieStream instead of null.
 */
@JsonClass(generateAdapter = true)
data class MovieContainer(
        @SerializedName("movies")
        var movies:ArrayList<Movies> =ArrayList(),
        @SerializedName("contentMovieStream")
        var contentMovieStream: ContentMovieStream?=ContentMovieStream()
)
