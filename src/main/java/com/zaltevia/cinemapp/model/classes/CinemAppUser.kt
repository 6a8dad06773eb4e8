/*
 * User record with a default on every field, so it can be built with no arguments; @Keep stops
 * shrinking from renaming its fields.
 */
package com.zaltevia.cinemapp.model.classes

import androidx.annotation.Keep

@Keep
data class CinemAppUser (
    var GDPR: String = "",
    var bestScore: String = "",
    val notificationTokens: String = "",
    var display_name: String = "",
    var location_lat: Double = 0.0,
    var location_lon: Double = 0.0,
    val privacy : String = "",
    var emailAddress: String = "",
    var profileImage: String = "",
    val provider : String = ""
)
