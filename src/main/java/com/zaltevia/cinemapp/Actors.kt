/*
 * Gson model of a JSON object whose "actor" array holds strings.
 */
package com.zaltevia.cinemapp

import com.google.gson.annotations.SerializedName

data class Actors(
    @SerializedName("actor") var actor: List<String>? = null,
)
