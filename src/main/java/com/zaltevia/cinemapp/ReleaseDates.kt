/*
 * Holds Gson-parsed release entries; the list is nullable, so callers must null-check it.
 */
package com.zaltevia.cinemapp

import com.zaltevia.cinemapp.model.service.api.ita.Release
import com.google.gson.annotations.SerializedName

data class ReleaseDates(
    @SerializedName("release")
    var release: ArrayList<Release>? = ArrayList()
)
