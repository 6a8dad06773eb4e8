/*
 * Gson model for one cinema house. Scalar fields are nullable, and nested lists of Address,
 * Geolocation, Sounds, Schedule and Princing objects default to empty lists, so a house with no
 * such entries is iterated without null checks.
 */
package com.zaltevia.cinemapp

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Gson matches keys by the SerializedName strings, so "princing" and "house_id" must match the
 * feed exactly. Distance and screens are Int?, so a missing key leaves null, not 0.
 */
data class House(
    @SerializedName("attributes")
    var attributes: String? = null,
    @SerializedName("address")
    var address: ArrayList<Address> = arrayListOf(),
    @SerializedName("closed_reason")
    var closedReason: String? = null,
    @SerializedName("distance")
    var distance: Int? = null,
    @SerializedName("geolocation")
    var geolocation: ArrayList<Geolocation> = arrayListOf(),
    @SerializedName("house_id")
    var houseId: String? = null,
    @SerializedName("location")
    var location: String? = null,
    @SerializedName("market")
    var market: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("screens")
    var screens: Int? = null,
    @SerializedName("seating")
    var seating: String? = null,
    @SerializedName("sounds")
    var sounds: ArrayList<Sounds> = arrayListOf(),
    @SerializedName("ticketing")
    var ticketing: String? = null,
    @SerializedName("website")
    var website: String? = null,
    @SerializedName("schedule")
    var schedule: ArrayList<Schedule> = arrayListOf(),
    @SerializedName("princing")
    var princing: ArrayList<Princing> = arrayListOf()
)
