package com.zaltevia.cinemapp

import com.google.gson.annotations.SerializedName

/** The Italian API's payload of what's on around a place (radius) or in one cinema (theaters). */
data class ContentMovieTheaters(
    @SerializedName("radius") var radius: Radius? = null,
    @SerializedName("theaters") var theaters: Theaters? = null,
)
