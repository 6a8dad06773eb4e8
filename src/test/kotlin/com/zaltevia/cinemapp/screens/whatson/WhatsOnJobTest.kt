package com.zaltevia.cinemapp.screens.whatson

import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zaltevia.cinemapp.CinemAppActivity
import com.zaltevia.cinemapp.PreferenceHelper
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import com.zaltevia.cinemapp.billing.BillingClientLifecycle
import com.zaltevia.cinemapp.billing.SubscriptionStatus
import com.zaltevia.cinemapp.firebase.ServerFunctions
import com.zaltevia.cinemapp.model.service.api.FavoriteCinema
import com.zaltevia.cinemapp.modules.SharedPreferencesHelper
import com.zaltevia.cinemapp.server.ShowtimesServer
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * What's On's Home tab on the running app: the genre list, the cinema panel with each day's
 * schedule and the favourite button with its limits, the bottom bar and back. The expected values
 * come from the stand-in server's data file and the Firebase seed (nMaxCallApi).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
class WhatsOnJobTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun aGenreListsItsMoviesAndACinemaShowsTheChosenDaysSchedule() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use { app ->
            tap("Drama")
            until { Data.titles.filter { pictured(it) }.toSet() == Data.firstGenreToday("Drama") }
            tap(text(R.string.close_gen))

            tap("Quayside Picturehouse")
            until { Data.titles.filter { shown(it) }.toSet() == Data.showing("501", 0) }
            // four days on The Clockmaker's Apprentice has ended its run there
            tap(dayLabel(4))
            until { Data.titles.filter { shown(it) }.toSet() == Data.showing("501", 4) }

            // a guest can't keep favourites
            tap(text(R.string.plus_symbol))
            until { inDialog(hasText(text(R.string.login_register))) }
            assertEquals(emptyList<Pair<String, String>>(), favouriteCinemas(FirebaseAuth.getInstance().currentUser!!.uid))
            tap(text(R.string.close))

            tap(text(R.string.cinemas))
            until { compose.onAllNodesWithTag("map").fetchSemanticsNodes().isNotEmpty() }
            tap(text(R.string.favorite))
            until { selectedTab(R.string.favorite) }
            back(app)
            until { selectedTab(R.string.whatson) && shown("Quayside Picturehouse") }
        }
    }

    @Test
    fun aSignedInUserSavesCinemasUpToThePlansLimit() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use { app ->
            val uid = signIn()
            openCinema("Quayside Picturehouse")
            tap(text(R.string.plus_symbol))
            until { favouriteCinemas(uid) == listOf("501" to "Quayside Picturehouse") }
            until { !shown(text(R.string.plus_symbol)) }

            // read back from the database when the panel opens again
            back(app)
            openCinema("Quayside Picturehouse")
            until { !shown(text(R.string.plus_symbol)) }

            back(app)
            openCinema("The Velvet Seat")
            tap(text(R.string.plus_symbol))
            until { favouriteCinemas(uid).size == 2 }

            // the seed's MaxNoSubFavouriteCinemas is 2
            back(app)
            openCinema("The Foundry Screen")
            tap(text(R.string.plus_symbol))
            until { inDialog(hasText(text(R.string.subscriptions))) && inDialog(hasText(" 2 cinemas", substring = true)) }
            assertEquals(2, favouriteCinemas(uid).size)
        }
    }

    @Test
    fun atThePremiumLimitTheDialogOpensTheFavouritesTab() {
        TestHost.prepare()
        ServerFunctions.granted += SubscriptionStatus(product = BillingClientLifecycle.PREMIUM_PRODUCT, isEntitlementActive = true, willRenew = true)
        TestHost.startOnWhatsOn(compose).use {
            val uid = signIn()
            // a full plan keeps the seed's MaxFullFavouriteCinemas (20): a list already that long
            repeat(20) { n ->
                val ref = FirebaseDatabase.getInstance().getReference("users").child(uid).child("favouriteCinemas").push()
                ref.setValue(FavoriteCinema(ref.key, "Saved cinema $n", "${9000 + n}"))
            }
            until { shown(" - Smart Plan") }
            openCinema("The Foundry Screen")
            tap(text(R.string.plus_symbol))
            until { inDialog(hasText(" 20 cinemas", substring = true)) }
            compose.onNode(hasText(text(R.string.favorite)) and hasAnyAncestor(isDialog())).performClick()
            until { selectedTab(R.string.favorite) }
        }
    }

    @Test
    fun pastThreeLaunchesWithoutFullAdConsentTheConsentPromptLeadsBackThroughTheSplash() {
        TestHost.prepare()
        // two launches before, two splash passes now (the guest's sign-up reopens it); stored
        // consent for storage only (IAB TCF purpose 1)
        SharedPreferencesHelper.setFirstRun(TestHost.app, 2)
        PreferenceHelper.defaultPreference(TestHost.app).edit().putString("IABTCF_PurposeConsents", "1").commit()
        TestHost.startOnWhatsOn(compose).use {
            tap(text(R.string.give_consent))
            TestHost.waitForText(compose, text(R.string.welcome))
            until { pictured("Settings") }
        }
    }

    private fun until(condition: () -> Boolean) = TestHost.waitUntil(compose, condition = condition)

    private fun text(id: Int) = TestHost.app.getString(id)

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun pictured(title: String) = compose.onAllNodesWithContentDescription(title).fetchSemanticsNodes().isNotEmpty()

    private fun tap(text: String) {
        until { shown(text) }
        compose.onAllNodesWithText(text).onFirst().performClick()
        TestHost.runFor(300)
    }

    private fun inDialog(matcher: SemanticsMatcher) = compose.onAllNodes(matcher and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty()

    private fun selectedTab(label: Int) = compose.onAllNodes(hasText(text(label)) and isSelected()).fetchSemanticsNodes().isNotEmpty()

    private fun back(app: ActivityScenario<CinemAppActivity>) {
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        TestHost.runFor(300)
    }

    private fun openCinema(name: String) {
        tap(name)
        TestHost.waitForText(compose, text(R.string.directions))
    }

    /** The label of the day [days] from today in the day row, as "Mon17". */
    private fun dayLabel(days: Long) = LocalDate.now().plusDays(days).let {
        it.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + it.dayOfMonth
    }

    /** Signs a new e-mail user in (the Auth stand-in) and reloads through the refresh icon. */
    private fun signIn(): String {
        val task = FirebaseAuth.getInstance().createUserWithEmailAndPassword("viewer@example.com", "secret1")
        until { task.isComplete }
        until { pictured("Refresh data") }
        compose.onAllNodesWithContentDescription("Refresh data").onFirst().performClick()
        TestHost.waitForText(compose, text(R.string.welcome))
        TestHost.waitForText(compose, text(R.string.cinemas))
        return FirebaseAuth.getInstance().currentUser!!.uid
    }

    /** users/<uid>/favouriteCinemas as (houseId, cinemaName) pairs, read through the stand-in. */
    private fun favouriteCinemas(uid: String): List<Pair<String, String>> {
        var found: List<Pair<String, String>>? = null
        FirebaseDatabase.getInstance().getReference("users").child(uid).child("favouriteCinemas")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    found = snapshot.children.map { "${it.child("houseId").value}" to "${it.child("cinemaName").value}" }
                }
                override fun onCancelled(error: DatabaseError) {}
            })
        shadowOf(Looper.getMainLooper()).idle()
        return found!!
    }

    /** The stand-in server's data file. */
    private object Data {
        private val root: JsonObject = ShowtimesServer::class.java.getResourceAsStream("showtimes-data.json")!!
            .reader().use { JsonParser.parseReader(it).asJsonObject }
        private val movies = root["movies"].asJsonArray.map { it.asJsonObject }
        private val rows = root["schedule"].asJsonArray.map { it as JsonArray }

        /** Cinemas 501-511 lie within 2.5 km of the centre. */
        private val near = (501..511).map { "$it" }

        val titles = movies.map { it["title"].asString }

        private fun title(id: String) = movies.first { it["id"].asString == id }["title"].asString

        /** The titles a cinema shows [day] days from today. */
        fun showing(cinema: String, day: Int) = rows
            .filter { it[0].asString == cinema && !it[1].isJsonNull && it[2].asInt <= day && day <= it[3].asInt }
            .map { title(it[1].asString) }.toSet()

        /** Today's movies near the centre whose first genre is [genre]. */
        fun firstGenreToday(genre: String) = near.flatMap { showing(it, 0) }.toSet()
            .filter { t -> movies.first { it["title"].asString == t }["genres"].asJsonArray[0].asString == genre }.toSet()
    }
}
