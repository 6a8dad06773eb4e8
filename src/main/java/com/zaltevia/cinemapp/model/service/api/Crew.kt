/*
 * Holds one crew entry as three nullable strings.
 */
package com.zaltevia.cinemapp.model.service.api

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

/**
 * Moshi generates this class's adapter at build time, while Gson reads the same keys through
 * SerializedName.
 */
@JsonClass(generateAdapter = true)
data class Crew (
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("job")
    var job: String? = null,
    @SerializedName("name")
    var name: String? = null)
