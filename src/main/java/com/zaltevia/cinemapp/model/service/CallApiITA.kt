/*
 * Declares a single Italian showtimes call whose address is an absolute default URL. That default
 * works whatever base URL the Retrofit instance has, and callers can still pass another url.
 */
package com.zaltevia.cinemapp.model.service

import com.zaltevia.cinemapp.model.service.api.WhatSON

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface CallApiITA {
    /**
     * lon is sent unencoded, so callers must percent-encode it first.
     */
    @GET
    suspend fun getShowTimesWhatsOnIT(
        @Url url: String = "https://rest.tamburino.it/api/v1/movietheaters/near/35",
        @Query(
            encoded = true,
            value = "lon") lon: String,
        @Query("lat") lat: String,
        @Query("apikey") api_key: String,
        @Query("distance") distance: Double,
        @Query("date") date: String,
        @Query("format") format: String = "json",
    ): Response<WhatSON>
}
