package com.zaltevia.cinemapp.model.service.api.tmdb

import com.google.gson.annotations.SerializedName

/** TMDB's movie/{id} with append_to_response=videos: the rating and the trailer videos. */
data class TmdbMovieDetail(
    @SerializedName("vote_average") var voteAverage: Double? = null,
    @SerializedName("videos") var videos: Videos? = null,
) {
    data class Videos(@SerializedName("results") var results: List<Video>? = null)
    data class Video(@SerializedName("key") var key: String? = null)
}
