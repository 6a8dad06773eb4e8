/*
 * Holds app limits and subscription text and prices as one immutable value. Each plan's price is
 * stored as a string in three regional variants: GB, ITA and International.
 */
package com.zaltevia.cinemapp.model.classes

/**
 * Every property has a default, so Kotlin also emits a no-argument constructor. Only the base
 * favourite limits and MaxCallApi default above zero.
 */
data class LimitsClass(
    val IntroductionForSubscription: String = "",
    val MaxBaseFavouriteCinemas: Int = 100,
    val MaxBaseFavouriteMovies: Int = 100,
    val MaxCallApi: Int = 10,
    val MaxFullFavouriteCinemas: Int = 0,
    val MaxFullFavouriteMovies: Int = 0,
    val MaxNoSubFavouriteCinemas: Int = 0,
    val MaxNoSubFavouriteMovies: Int = 0,
    val NumberOfIntialMessage: Int = 0,
    val PriceFunderGB: String = "",
    val PriceFunderITA: String = "",
    val PriceFunderInternational: String = "",
    val PriceMonthGB: String = "",
    val PriceMonthITA: String = "",
    val PriceMonthInternational: String = "",
    val PriceYearGB: String = "",
    val PriceYearITA: String = "",
    val PriceYearInternational: String = "",
    val TextSubscription: String = ""
)
