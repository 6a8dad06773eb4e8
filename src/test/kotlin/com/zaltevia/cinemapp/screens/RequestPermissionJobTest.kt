/*
 * Launches CinemAppActivity with the location permission withheld and a chosen network country,
 * then follows each way off the permission screen. Every test goes through startWithoutPermission
 * first. It prepares TestHost and waits until the enable-location text shows. Results are checked
 * through the position stored in UserStore, the shadow activity's permission request, and the
 * texts shown afterwards.
 */
package com.zaltevia.cinemapp.screens

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.zaltevia.cinemapp.CinemAppActivity
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import com.zaltevia.cinemapp.common.UserStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Without the location permission the splash opens the permission screen: the permission can be
 * granted, or a position picked on the map; a country the service doesn't cover is told so.
 */
@RunWith(RobolectricTestRunner::class)
class RequestPermissionJobTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = TestHost.app

    private fun startWithoutPermission(country: String): ActivityScenario<CinemAppActivity> {
        // grantLocation = false is what sends the splash to the permission screen, and country
        // picks whether the no-service message follows.
        TestHost.prepare(grantLocation = false, country = country)
        return ActivityScenario.launch(CinemAppActivity::class.java).also {
            TestHost.waitForText(compose, app.getString(R.string.enable_location))
        }
    }

    @Test
    fun aPointPickedOnTheMapIsWhereWhatsOnIsLoaded() {
        startWithoutPermission("gb").use {
            // For gb the no-service text must be absent, so the covered-country path is taken.
            assertTrue(compose.onAllNodesWithText(app.getString(R.string.no_country_service)).fetchSemanticsNodes().isEmpty())
            compose.onNodeWithText(app.getString(R.string.choose_from_map)).performClick()
            // The map node appears only after the choose-from-map tap, so the test waits for it.
            TestHost.waitUntil(compose) { compose.onAllNodesWithTag("map").fetchSemanticsNodes().isNotEmpty() }
            // The map opens over Great Britain (52, -4, zoom 5.5); tap the city centre on it
            val map = compose.onNodeWithTag("map").fetchSemanticsNode()
            // Builds a projection with the camera the map opens with, the node's size in pixels
            // and the screen density, to turn the centre's coordinates into the pixel to tap.
            val point = Projection(CameraPosition.fromLatLngZoom(LatLng(52.0, -4.0), 5.5f), map.size.width, map.size.height,
                app.resources.displayMetrics.density).toScreenLocation(LatLng(TestHost.CENTRE_LAT, TestHost.CENTRE_LON))
            // The click at that pixel inside the map node picks the position.
            compose.onNodeWithTag("map").performTouchInput { click(Offset(point.x.toFloat(), point.y.toFloat())) }
            compose.onNodeWithText(app.getString(R.string.set_the_position)).performClick()

            TestHost.waitForText(compose, app.getString(R.string.cinemas))
            val store = UserStore(app)
            // Reads the stored position back from the user store's flows and converts both values
            // to doubles.
            val (lat, lon) = runBlocking { store.getUserLatitude.first().toDouble() to store.getUserLongitude.first().toDouble() }
            // A tolerance of 0.05 degrees absorbs the rounding from pixel to coordinate.
            assertEquals(TestHost.CENTRE_LAT, lat, 0.05)
            assertEquals(TestHost.CENTRE_LON, lon, 0.05)
        }
    }

    @Test
    fun grantingThePermissionReturnsToTheSplash() {
        startWithoutPermission("gb").use { scenario ->
            compose.onNodeWithText(app.getString(R.string.enable_location)).performClick()
            // Lets the permission request reach the shadow activity before it is read.
            compose.waitForIdle()
            scenario.onActivity { activity ->
                val request = shadowOf(activity).lastRequestedPermission
                // The grant is given to the shadow app before the result is delivered by hand, so
                // a permission check made from the callback sees it; each requested permission
                // gets a grant code.
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            }
            // The splash locates the device (the centre) and opens What's On
            TestHost.waitForText(compose, app.getString(R.string.number_cinema_movies, "16", "11"))
        }
    }

    @Test
    fun aCountryWithoutServiceIsToldSo() {
        startWithoutPermission("fr").use {
            // The no-service title carries the country in upper case: FR from the "fr" passed in.
            TestHost.waitForText(compose, app.getString(R.string.no_country_service_title, "FR"))
            compose.onNodeWithText(app.getString(R.string.ok)).performClick()
            // After OK, the test waits until the no-service text is gone, which shows the message
            // was dismissed.
            TestHost.waitUntil(compose) {
                compose.onAllNodesWithText(app.getString(R.string.no_country_service)).fetchSemanticsNodes().isEmpty()
            }
        }
    }
}
