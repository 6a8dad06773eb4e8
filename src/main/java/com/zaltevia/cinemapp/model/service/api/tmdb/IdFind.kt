package com.zaltevia.cinemapp.model.service.api.tmdb

import com.google.gson.annotations.SerializedName

/** TMDB's answer to find/{imdb_id}: the movies with that IMDb id. */
data class IdFind(
    @SerializedName("movie_results") var movieResults: List<MovieResult>? = null,
) {
    data class MovieResult(@SerializedName("id") var id: Int? = null)
}
