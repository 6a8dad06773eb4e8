/*
 * Holds one showtime record parsed from JSON, with nullable string fields that default to null.
 * attributeCodes defaults to an empty list, so a payload without attribute_codes still yields a
 * list that can be iterated.
 */
package com.zaltevia.cinemapp.model.service.api

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Showtimes
(
    @SerializedName("id")                var id                  : String?        = null,
    @SerializedName("cinema_id")         var cinemaId            : String?        = null,
    @SerializedName("movie_id")          var movieId             : String?        = null,
    @SerializedName("start_at")          var startAt             : String?        = null,
    @SerializedName("language")          var language            : String?        = null,
    @SerializedName("subtitle_language") var subtitleLanguage    : String?        = null,
    @SerializedName("auditorium")        var auditorium          : String?        = null,
    @SerializedName("attribute_codes")   var attributeCodes      : ArrayList<String> = arrayListOf(),

    @SerializedName("booking_type")      var bookingType         : String?        = null,
    @SerializedName("booking_link")      var bookingLink         : String?        = null,
)
