/*
 * Holds one movie record as Gson parses it from JSON. Each property is bound to the JSON key named
 * in its @SerializedName, not to its Kotlin name. Scalar details such as ratings, runtime and IDs
 * stay as nullable strings. Credits, images, genres, showtimes and release dates are lists of the
 * sibling model classes.
 */
package com.zaltevia.cinemapp

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor
 * that Gson can use. Keys missing from the JSON keep their defaults: null for strings, a fresh
 * empty list for each list, and a non-null empty synopsis.
 */
data class Movie(
        @SerializedName("local_name")
        var localName: String? = null,
        @SerializedName("movie_id")
        var movieId: String? = null,
        @SerializedName("movie_name")
        var movieName: String? = null,
        @SerializedName("movie_rating")
        var movieRating: String? = null,
        @SerializedName("movie_imdb")
        var movieImdb: String? = null,
        @SerializedName("showtimes")
        var showtimes: ArrayList<Showtimes> = arrayListOf(),
        @SerializedName("actors")
        var actors: ArrayList<Actors> = arrayListOf(),
        @SerializedName("advisory")
        var advisory: String? = null,
        @SerializedName("directors")
        var directors: ArrayList<Directors> = arrayListOf(),
        @SerializedName("distributor")
        var distributor: String? = null,
        @SerializedName("genres")
        var genres: ArrayList<Genres> = arrayListOf(),
        @SerializedName("hiphotos")
        var hiphotos: ArrayList<Hiphotos> = arrayListOf(),
        @SerializedName("mlang")
        var mlang: String? = null,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("parend_id")
        var parendId: String? = null,
        @SerializedName("photos")
        var photos: ArrayList<Photos> = arrayListOf(),
        @SerializedName("producers")
        var producers: ArrayList<Producers> = arrayListOf(),
        @SerializedName("rating")
        var rating: String? = null,
        @SerializedName("runtime")
        var runtime: String? = null,
        @SerializedName("synopsis")
        var synopsis: String? = "",
        @SerializedName("website")
        var website: String? = null,
        @SerializedName("writers")
        var writers: ArrayList<Writers> = arrayListOf(),
        @SerializedName("release_dates")
        var releaseDates: ArrayList<ReleaseDates> = arrayListOf()
)
