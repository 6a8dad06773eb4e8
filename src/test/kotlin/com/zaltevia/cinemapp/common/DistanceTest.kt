package com.zaltevia.cinemapp.common

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** distance(): the great-circle distance, in miles where the locale measures in miles, else in km. */
@RunWith(RobolectricTestRunner::class)
class DistanceTest {
    // One degree of latitude along a meridian
    @Test
    @Config(qualifiers = "fr-rFR")
    fun metricLocalesGetKilometres() {
        assertEquals(111.19, distance(51.0, 0.0, 52.0, 0.0), 0.01)
    }

    @Test
    @Config(qualifiers = "en-rGB")
    fun imperialLocalesGetMiles() {
        assertEquals(69.09, distance(51.0, 0.0, 52.0, 0.0), 0.01)
    }

    // A user standing at the cinema: rounding must not make the distance NaN
    @Test
    fun aPlaceIsNoDistanceFromItself() {
        assertEquals(0.0, distance(51.3, -2.6, 51.3, -2.6), 0.001)
    }
}
