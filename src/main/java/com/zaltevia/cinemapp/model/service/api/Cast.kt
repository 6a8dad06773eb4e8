/*
 * One cast member as Gson parses it: id, character played and name, each nullable.
 */
package com.zaltevia.cinemapp.model.service.api

import com.google.gson.annotations.SerializedName

data class Cast(
    @SerializedName("id") var id: String? = null,
    @SerializedName("character") var character: String? = null,
    @SerializedName("name") var name: String? = null,
)
