package com.zaltevia.cinemapp.screens.cinemas

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import com.zaltevia.cinemapp.screens.whatson.ShowtimesData
import com.zaltevia.cinemapp.screens.whatson.WhatsOnDriver
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.math.pow

/**
 * The Cinemas tab on the running app: a marker per cinema in range, a marker's schedule for the
 * chosen day, the favourite button, and a new query when the camera moves far. The expected
 * values come from the stand-in server's data file.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
class CinemasJobTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val ui by lazy { WhatsOnDriver(compose) }

    /** The cinemas of the data with a marker on the map. */
    private fun markers() = ShowtimesData.cinemaNames.filter { ui.tagged(it) }.toSet()

    private fun names(ids: Set<String>) = ids.map { ShowtimesData.name(it) }.toSet()

    @Test
    fun aMarkerShowsItsCinemasScheduleForTheChosenDayAndIsSaved() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use {
            val uid = ui.signIn()
            ui.tap(ui.text(R.string.cinemas))
            ui.until { markers() == names(ShowtimesData.cinemasWithin(TestHost.CENTRE_LAT, TestHost.CENTRE_LON, 2.5)) }

            ui.tapTag(ShowtimesData.name("501"))
            ui.until { ui.titlesShown() == ShowtimesData.showing("501", 0) }
            // four days on, The Clockmaker's Apprentice has ended its run there
            ui.tapDay(4)
            ui.until { ui.titlesShown() == ShowtimesData.showing("501", 4) }

            ui.tapPicture("Favourite button")
            ui.until { ui.favouriteCinemas(uid) == listOf("501" to ShowtimesData.name("501")) }
        }
    }

    @Test
    fun movingTheMapFarShowsTheCinemasAroundTheNewTarget() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use {
            ui.tap(ui.text(R.string.cinemas))
            ui.until { markers().isNotEmpty() }
            // a drag pulls the camera about 8.4 km north and 3.6 km west (the stand-in's linear
            // projection at zoom 13, 2 px per dp; its first step goes to the touch slop), farther
            // than the 5 (miles) that starts a new query of 5 km around the camera's target
            val pxPerDegree = 2 * 256 * 2.0.pow(13) / 360
            compose.onNodeWithTag("map").performTouchInput {
                down(Offset(40f, 40f))
                moveBy(Offset(24f, 35f))
                moveBy(Offset(583f, 845f))
                up()
            }
            val around = ShowtimesData.cinemasWithin(TestHost.CENTRE_LAT + 845 / pxPerDegree, TestHost.CENTRE_LON - 583 / pxPerDegree, 5.0)
            ui.until { markers() == names(around) }

            // a marker of the new query opens its schedule; a guest is asked to sign in to save it
            val cinema = around.single()
            ui.tapTag(ShowtimesData.name(cinema))
            ui.until { ui.titlesShown() == ShowtimesData.showing(cinema, 0) }
            ui.tapPicture("Favourite button")
            ui.until { ui.inDialog(hasText(ui.text(R.string.login_register))) }
        }
    }
}
