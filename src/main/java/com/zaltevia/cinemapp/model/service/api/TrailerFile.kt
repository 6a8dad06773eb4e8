/*
 * Holds one trailer file entry with format, transfert and url strings, each null when absent.
 */
package com.zaltevia.cinemapp.model.service.api

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrailerFile(
    @SerializedName("format")
    var format: String? = null,

    @SerializedName("transfert")
    var transfert: String? = null,

    @SerializedName("url")
    var url: String? = null
)
