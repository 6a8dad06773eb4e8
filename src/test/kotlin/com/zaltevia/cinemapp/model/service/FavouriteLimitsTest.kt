/*
 * Checks that getMaxFavCinemas and getMaxFavMovies map each subscription state to the matching
 * LimitsClass field. Every field gets a distinct number, so swapping two fields would show in the
 * results.
 */
package com.zaltevia.cinemapp.model.service

import com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel.CurrentSubscription
import com.zaltevia.cinemapp.model.classes.LimitsClass
import org.junit.Assert.assertEquals
import org.junit.Test

/** The favourites limits follow the plan: none, base (monthly), full (yearly and founder). */
class FavouriteLimitsTest {
    private val limits = LimitsClass(MaxNoSubFavouriteCinemas = 2, MaxBaseFavouriteCinemas = 5, MaxFullFavouriteCinemas = 20,
        MaxNoSubFavouriteMovies = 3, MaxBaseFavouriteMovies = 6, MaxFullFavouriteMovies = 21)

    @Test
    fun eachPlanGetsItsLimits() {
        val plans = listOf(CurrentSubscription.NONE, CurrentSubscription.LOADING, CurrentSubscription.BASIC_RENEWABLE,
            CurrentSubscription.PREMIUM_RENEWABLE, CurrentSubscription.FOUNDER_RENEWABLE)
        // LOADING counts as no subscription and gets the free limit of 2, like NONE; monthly gets
        // 5, and yearly and founder both get 20.
        assertEquals(listOf(2, 2, 5, 20, 20), plans.map { getMaxFavCinemas(it, limits) })
        assertEquals(listOf(3, 3, 6, 21, 21), plans.map { getMaxFavMovies(it, limits) })
    }
}
