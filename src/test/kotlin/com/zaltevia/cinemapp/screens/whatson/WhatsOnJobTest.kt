/*
 * Runs What's On's Home tab in Robolectric and drives it through WhatsOnDriver (`ui`), which
 * waits, taps and reads the Compose semantics tree. Expected titles and names come from
 * ShowtimesData, so changes to the data file change the expected values too. Each test first calls
 * TestHost.prepare, then starts the app with startOnWhatsOn inside `use`, so the scenario closes
 * when the test ends. Saved favourites are checked by reading users/<uid>/favouriteCinemas back
 * from the database. Plan limits are checked through the text of the dialog that opens.
 */
package com.zaltevia.cinemapp.screens.whatson

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.zaltevia.cinemapp.PreferenceHelper
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import com.zaltevia.cinemapp.billing.BillingClientLifecycle
import com.zaltevia.cinemapp.billing.SubscriptionStatus
import com.zaltevia.cinemapp.firebase.ServerFunctions
import com.zaltevia.cinemapp.model.service.api.FavoriteCinema
import com.zaltevia.cinemapp.modules.SharedPreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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

    /**
     * Lazy, so the driver wraps this instance's rule on first use; JUnit makes a new instance for
     * each test.
     */
    private val ui by lazy { WhatsOnDriver(compose) }

    @Test
    fun aGenreListsItsMoviesAndACinemaShowsTheChosenDaysSchedule() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use { app ->
            ui.tap("Drama")
            // Posters are matched by content description, not text, and the sets must be equal: a
            // missing or extra poster keeps the wait going.
            ui.until { ShowtimesData.titles.filter { ui.pictured(it) }.toSet() == ShowtimesData.firstGenreToday("Drama") }
            // The genre list is closed before the cinema is tapped.
            ui.tap(ui.text(R.string.close_gen))

            ui.tap(ShowtimesData.name("501"))
            // titlesShown checks every title in the data file, so a title from another day or
            // cinema on screen breaks the equality.
            ui.until { ui.titlesShown() == ShowtimesData.showing("501", 0) }
            // four days on, The Clockmaker's Apprentice has ended its run there
            ui.tapDay(4)
            ui.until { ui.titlesShown() == ShowtimesData.showing("501", 4) }

            // a guest can't keep favourites
            ui.tap(ui.text(R.string.plus_symbol))
            // Only a dialog node counts, so the same text elsewhere on the screen can't satisfy
            // the wait.
            ui.until { ui.inDialog(hasText(ui.text(R.string.login_register))) }
            // A guest still has a current Firebase user, and nothing is written under its uid.
            assertEquals(emptyList<Pair<String, String>>(), ui.favouriteCinemas(FirebaseAuth.getInstance().currentUser!!.uid))
            ui.tap(ui.text(R.string.close))

            // Bottom bar: Cinemas shows the node tagged "map", Favourites becomes the selected
            // tab, and back returns to the selected What's On tab with the cinema still listed.
            ui.tap(ui.text(R.string.cinemas))
            ui.until { ui.tagged("map") }
            ui.tap(ui.text(R.string.favorite))
            ui.until { selectedTab(R.string.favorite) }
            ui.back(app)
            ui.until { selectedTab(R.string.whatson) && ui.shown(ShowtimesData.name("501")) }
        }
    }

    @Test
    fun aSignedInUserSavesCinemasUpToThePlansLimit() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use { app ->
            val uid = ui.signIn()
            openCinema("501")
            ui.tap(ui.text(R.string.plus_symbol))
            // The exact list: one entry, stored as (houseId, cinemaName).
            ui.until { ui.favouriteCinemas(uid) == listOf("501" to ShowtimesData.name("501")) }
            // The plus button goes away once the cinema is saved.
            ui.until { !ui.shown(ui.text(R.string.plus_symbol)) }

            // read back from the database when the panel opens again
            ui.back(app)
            openCinema("501")
            ui.until { !ui.shown(ui.text(R.string.plus_symbol)) }

            ui.back(app)
            openCinema("508")
            ui.tap(ui.text(R.string.plus_symbol))
            ui.until { ui.favouriteCinemas(uid).size == 2 }

            // the seed's MaxNoSubFavouriteCinemas is 2
            ui.back(app)
            openCinema("502")
            ui.tap(ui.text(R.string.plus_symbol))
            // Both texts must be inside the dialog: the subscriptions offer and the limit, given
            // as " 2 cinemas".
            ui.until { ui.inDialog(hasText(ui.text(R.string.subscriptions))) && ui.inDialog(hasText(" 2 cinemas", substring = true)) }
            // The refused tap writes no third entry.
            assertEquals(2, ui.favouriteCinemas(uid).size)
        }
    }

    @Test
    fun atThePremiumLimitTheDialogOpensTheFavouritesTab() {
        TestHost.prepare()
        // Granted before the app starts, so the signed-in user is seen with an active, renewing
        // premium entitlement.
        ServerFunctions.granted += SubscriptionStatus(product = BillingClientLifecycle.PREMIUM_PRODUCT, isEntitlementActive = true, willRenew = true)
        TestHost.startOnWhatsOn(compose).use {
            val uid = ui.signIn()
            // a full plan keeps the seed's MaxFullFavouriteCinemas (20): a list already that long
            repeat(20) { n ->
                val ref = FirebaseDatabase.getInstance().getReference("users").child(uid).child("favouriteCinemas").push()
                // House ids 9000 to 9019 match no cinema in the data file, so cinema 502 is still
                // new.
                ref.setValue(FavoriteCinema(ref.key, "Saved cinema $n", "${9000 + n}"))
            }
            // The plan name shows once the subscription is loaded; the test waits for it before
            // trying to add a cinema.
            ui.until { ui.shown(" - Smart Plan") }
            openCinema("502")
            ui.tap(ui.text(R.string.plus_symbol))
            ui.until { ui.inDialog(hasText(" 20 cinemas", substring = true)) }
            // Limited to the dialog, because the bottom bar has a tab with the same label.
            compose.onNode(hasText(ui.text(R.string.favorite)) and hasAnyAncestor(isDialog())).performClick()
            ui.until { selectedTab(R.string.favorite) }
        }
    }

    @Test
    fun pastThreeLaunchesWithoutFullAdConsentTheConsentPromptLeadsBackThroughTheSplash() {
        TestHost.prepare()
        // two launches before, two splash passes now (the guest's sign-up reopens it); stored
        // consent for storage only (IAB TCF purpose 1)
        SharedPreferencesHelper.setFirstRun(TestHost.app, 2)
        // commit() writes synchronously, so the value is stored before the app reads preferences
        // on launch.
        PreferenceHelper.defaultPreference(TestHost.app).edit().putString("IABTCF_PurposeConsents", "1").commit()
        TestHost.startOnWhatsOn(compose).use {
            ui.tap(ui.text(R.string.give_consent))
            ui.until { ui.shown(ui.text(R.string.welcome)) }
            // The splash's welcome text shows and then goes, and the screen with the Settings icon
            // is back.
            ui.until { !ui.shown(ui.text(R.string.welcome)) && ui.pictured("Settings") }
        }
    }

    /**
     * A node with the label that is also selected, which tells the current tab apart from the
     * others.
     */
    private fun selectedTab(label: Int) = compose.onAllNodes(hasText(ui.text(label)) and isSelected()).fetchSemanticsNodes().isNotEmpty()


    /**
     * The directions text marks the cinema panel as open; later taps on the plus button depend on
     * that wait.
     */
    private fun openCinema(id: String) {
        ui.tap(ShowtimesData.name(id))
        ui.until { ui.shown(ui.text(R.string.directions)) }
    }
}
