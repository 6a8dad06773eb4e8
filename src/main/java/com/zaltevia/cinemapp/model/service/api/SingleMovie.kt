/*
 * Wraps one Movies value with a ContentMovieStream. movie starts null, while contentMovieStream
 * starts as a new instance rather than null.
 */
package com.zaltevia.cinemapp.model.service.api

import com.zaltevia.cinemappITA.ContentMovieStream
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SingleMovie
(
    @SerializedName("movie")
    var movie: Movies? = null,

    @SerializedName("contentMovieStream")
    var contentMovieStream : ContentMovieStream? = ContentMovieStream()
)
