/*
 * A genre as Gson parses it, with a nullable id and name.
 */
package com.zaltevia.cinemapp.model.service.api

import com.google.gson.annotations.SerializedName

data class Genre(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
)
