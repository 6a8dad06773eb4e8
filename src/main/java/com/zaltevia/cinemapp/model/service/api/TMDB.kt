package com.zaltevia.cinemapp.model.service.api

import com.google.gson.annotations.SerializedName

/** One rating source: the average and the number of votes. */
data class TMDB(
    @SerializedName("value") var value: Double? = null,
    @SerializedName("vote_count") var voteCount: Int? = null,
)
