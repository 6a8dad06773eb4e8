/*
 * Gson model of an address: street, city and phone, each null when missing.
 */
package com.zaltevia.cinemapp

import com.google.gson.annotations.SerializedName

data class Address(
    @SerializedName("street") var street: String? = null,
    @SerializedName("city") var city: String? = null,
    @SerializedName("phone") var phone: String? = null,
)
