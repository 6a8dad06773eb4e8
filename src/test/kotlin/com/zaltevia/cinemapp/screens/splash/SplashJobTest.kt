package com.zaltevia.cinemapp.screens.splash

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import com.zaltevia.cinemapp.CinemAppActivity
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import com.zaltevia.cinemapp.common.UserStore
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.google.gson.JsonParser
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Start-up: the splash signs in a guest, finds what's on around the device's position (the radius
 * widening from 2.5 km until 15 movies and 10 cinemas come back), shows the counts, stores the
 * result and opens What's On. The expected values are the stand-in server's data.
 */
@RunWith(RobolectricTestRunner::class)
class SplashJobTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun showsCounts(movies: Int, cinemas: Int) {
        val text = TestHost.app.getString(R.string.number_cinema_movies, "$movies", "$cinemas")
        TestHost.waitForText(compose, text)
    }

    private fun stored(): List<String> = UserStore(TestHost.app).let { store ->
        runBlocking { listOf(store.getUserDistance.first(), store.getUserLatitude.first(), store.getUserLongitude.first()) }
    }

    @Test
    fun theCentreFindsEnoughAtTheFirstRadiusAndWhatsOnOpensThere() {
        TestHost.prepare()
        ActivityScenario.launch(CinemAppActivity::class.java).use {
            // 11 cinemas lie within 2.5 km of the centre, showing 16 movies today
            showsCounts(16, 11)
            TestHost.waitForText(compose, TestHost.app.getString(R.string.cinemas))
            assertEquals(listOf("2.5", "${TestHost.CENTRE_LAT}", "${TestHost.CENTRE_LON}"), stored())
            // stored nearest first, with distances from the centre: Quayside Picturehouse leads
            val json = runBlocking { UserStore(TestHost.app).getWhatsONString.first() }
            val cinemas = JsonParser.parseString(json).asJsonObject["data"].asJsonObject["cinemas"].asJsonArray.map { it.asJsonObject }
            assertEquals("Quayside Picturehouse", cinemas.first()["name"].asString)
            val distances = cinemas.map { it["distance"].asDouble }
            assertEquals(distances.sorted(), distances)
            assertTrue(distances.last() < 2.5)
            TestHost.waitForText(compose, "Quayside Picturehouse")
        }
    }

    @Test
    fun theRadiusWidensUntilEnoughIsFound() {
        // Downs Edge Cinema's own position: alone within 5 km, the city's 11 join at 10 km
        TestHost.prepare(latitude = 51.5221, longitude = -2.62745)
        ActivityScenario.launch(CinemAppActivity::class.java).use {
            showsCounts(17, 12)
            TestHost.waitForText(compose, TestHost.app.getString(R.string.cinemas))
            assertEquals("10.0", stored()[0])
        }
    }

    @Test
    fun nothingWithin40KmShowsTheNoDataStateInsteadOfCounts() {
        // Edinburgh: no cinema of the data lies within 40 km
        TestHost.prepare(latitude = 55.95, longitude = -3.19)
        ActivityScenario.launch(CinemAppActivity::class.java).use {
            TestHost.waitForText(compose, TestHost.app.getString(R.string.no_data))
            assertTrue(compose.onAllNodesWithText("null", substring = true).fetchSemanticsNodes().isEmpty())
        }
    }
}
