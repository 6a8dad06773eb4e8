package com.zaltevia.cinemapp.screens.whatson

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zaltevia.cinemapp.CinemAppActivity
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import com.zaltevia.cinemapp.server.ShowtimesServer
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** What the What's On tests do on the running app: wait, look, tap, sign in, read favourites. */
internal class WhatsOnDriver(private val compose: ComposeTestRule) {
    fun until(condition: () -> Boolean) = TestHost.waitUntil(compose, condition = condition)

    fun text(id: Int) = TestHost.app.getString(id)

    fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    fun pictured(description: String) = compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()

    fun tagged(tag: String) = compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty()

    fun inDialog(matcher: SemanticsMatcher) = compose.onAllNodes(matcher and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty()

    fun tap(text: String) {
        until { shown(text) }
        compose.onAllNodesWithText(text).onFirst().performClick()
        TestHost.runFor(300)
    }

    fun tapPicture(description: String) {
        until { pictured(description) }
        compose.onAllNodesWithContentDescription(description).onFirst().performClick()
        TestHost.runFor(300)
    }

    fun tapTag(tag: String) {
        until { tagged(tag) }
        compose.onAllNodesWithTag(tag).onFirst().performClick()
        TestHost.runFor(300)
    }

    /** The movie titles of the data on screen. */
    fun titlesShown() = ShowtimesData.titles.filter { shown(it) }.toSet()

    /** Taps the day [days] from today in a day row (labelled as "Mon17"), scrolled into view. */
    fun tapDay(days: Long) {
        val label = LocalDate.now().plusDays(days).let {
            it.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + it.dayOfMonth
        }
        until { shown(label) }
        compose.onAllNodesWithText(label).onFirst().performScrollTo().performClick()
        TestHost.runFor(300)
    }

    /** Signs a new e-mail user in (the Auth stand-in) and reloads through the refresh icon. */
    fun signIn(): String {
        val task = FirebaseAuth.getInstance().createUserWithEmailAndPassword("viewer@example.com", "secret1")
        until { task.isComplete }
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        tapPicture("Refresh data")
        // the reload's splash stores the signed-in user's position, then What's On is back
        until { TestHost.read("users/$uid/location_lat").exists() && !shown(text(R.string.welcome)) && pictured("Refresh data") }
        return uid
    }

    /** Back, as the device's button. */
    fun back(app: ActivityScenario<CinemAppActivity>) {
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        TestHost.runFor(300)
    }

    /** users/<uid>/favouriteCinemas as (houseId, cinemaName) pairs, read through the stand-in. */
    fun favouriteCinemas(uid: String): List<Pair<String, String>> = TestHost.read("users/$uid/favouriteCinemas")
        .children.map { "${it.child("houseId").value}" to "${it.child("cinemaName").value}" }
}

/** The stand-in server's data file. */
internal object ShowtimesData {
    private val root: JsonObject = ShowtimesServer::class.java.getResourceAsStream("showtimes-data.json")!!
        .reader().use { JsonParser.parseReader(it).asJsonObject }
    private val movies = root["movies"].asJsonArray.map { it.asJsonObject }
    private val cinemas = root["cinemas"].asJsonArray.map { it.asJsonObject }
    private val rows = root["schedule"].asJsonArray.map { it as JsonArray }

    val titles = movies.map { it["title"].asString }
    val cinemaNames = cinemas.map { it["name"].asString }

    private fun title(id: String) = movies.first { it["id"].asString == id }["title"].asString

    /** The ids of the cinemas within [km] of a point. */
    fun cinemasWithin(lat: Double, lon: Double, km: Double) = cinemas
        .filter { greatCircleKm(lat, lon, it["lat"].asDouble, it["lon"].asDouble) <= km }.map { it["id"].asString }.toSet()

    fun name(cinema: String) = cinemas.first { it["id"].asString == cinema }["name"].asString

    /** The titles a cinema shows [day] days from today. */
    fun showing(cinema: String, day: Int) = rows
        .filter { it[0].asString == cinema && !it[1].isJsonNull && it[2].asInt <= day && day <= it[3].asInt }
        .map { title(it[1].asString) }.toSet()

    /** Today's movies within 2.5 km of the centre whose first genre is [genre]. */
    fun firstGenreToday(genre: String) = cinemasWithin(TestHost.CENTRE_LAT, TestHost.CENTRE_LON, 2.5)
        .flatMap { showing(it, 0) }.toSet()
        .filter { t -> movies.first { it["title"].asString == t }["genres"].asJsonArray[0].asString == genre }.toSet()

    /** The centre of a city's cinemas in [country] (GB: cinemas, IT: it_cinemas), or null when it has none. */
    fun cityCentre(city: String, country: String) = mapOf("GB" to "cinemas", "IT" to "it_cinemas")[country]
        ?.let { list -> root[list].asJsonArray.map { it.asJsonObject }.filter { it["city"].asString.equals(city, true) } }
        ?.takeIf { it.isNotEmpty() }?.let { c -> c.map { it["lat"].asDouble }.average() to c.map { it["lon"].asDouble }.average() }

    private fun greatCircleKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return 2 * 6371.0 * asin(sqrt(a))
    }
}
