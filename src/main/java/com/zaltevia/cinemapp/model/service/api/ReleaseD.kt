/*
 * Wraps one release date, kept as the raw date string from JSON.
 */
package com.zaltevia.cinemapp.model.service.api

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReleaseD(@SerializedName("date")
                  var date: String? = null)
