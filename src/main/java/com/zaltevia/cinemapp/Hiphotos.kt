/*
 * Gson model for the JSON "photo" string array.
 */
package com.zaltevia.cinemapp

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class Hiphotos(
    @SerializedName("photo")
    var photo: ArrayList<String> = arrayListOf()
)
{
    /**
     * This is bound once, at construction, to the same list object as photo, so it does not follow
     * any later reassignment of photo.
     */
    var field = photo
}
