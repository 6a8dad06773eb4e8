/*
 * Gson fills the writer string list; a missing key leaves it empty.
 */
package com.zaltevia.cinemapp

import com.google.gson.annotations.SerializedName

data class Writers(
    @SerializedName("writer")
    var writer: ArrayList<String> = ArrayList()
)
