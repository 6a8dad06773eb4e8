/*
 * A Gson model holding one nullable string read from the JSON key values.
 */
package com.zaltevia.cinemapp.model.service.api.ita

import com.google.gson.annotations.SerializedName

data class Release(
    @SerializedName("values") var values: String? = null,
)
