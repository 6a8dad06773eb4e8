/*
 * Each test prepares the host, launches the app on What's On inside `use` so the scenario is
 * closed at the end, and drives it through one shared WhatsOnDriver. Favourites are written
 * straight into Firebase under users/<uid> with push keys, either before the Favourites tab opens
 * or while it is open. Every check polls with ui.until because the writes and the screen updates
 * arrive asynchronously. shownFor turns ShowtimesData's per-cinema, per-day programme into the
 * exact set of posters the screen must show.
 */
package com.zaltevia.cinemapp.screens.favourites

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import com.google.firebase.database.FirebaseDatabase
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import com.zaltevia.cinemapp.model.service.api.FavoriteCinema
import com.zaltevia.cinemapp.model.service.api.FavoriteMovie
import com.zaltevia.cinemapp.screens.whatson.ShowtimesData
import com.zaltevia.cinemapp.screens.whatson.WhatsOnDriver
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Favourites tab on the running app: a signed-in user's saved cinemas with their showtimes per
 * day, removing one, the plan's limit, the saved movies; a guest's sign-in prompt. Favourites are
 * seeded in the shapes the app writes them; expected values come from the stand-in server's data
 * file and the Firebase seed (nMaxCallApi).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
class FavouritesJobTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Built on first use and then shared by the test steps and by shownFor.
     */
    private val ui by lazy { WhatsOnDriver(compose) }

    @Test
    fun savedCinemasShowTheChosenDaysShowtimesAndAPosterOpensItsMovie() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use {
            // saveCinemas and saveMovie write under users/<uid>, so the uid must be the signed-in
            // user's, not the guest's.
            val uid = ui.signIn()
            saveCinemas(uid, "501", "502")
            ui.tap(ui.text(R.string.favorite))
            // Day 0 is the first day button; shownFor needs both names and exactly the union of
            // their titles, so one extra or missing poster keeps the wait going.
            ui.until { shownFor("501", "502", day = 0) }

            // four days on, The Clockmaker's Apprentice has ended its run at 501
            ui.tapDay(4)
            // Because the day-4 programme differs from day 0, this can pass only once the screen
            // has swapped its posters for the chosen day.
            ui.until { shownFor("501", "502", day = 4) }

            // A poster leaves Favourites for the movie's details; the info label together with the
            // title shows which movie opened.
            ui.tapPicture("Copper Skies")
            ui.until { ui.shown(ui.text(R.string.info)) && ui.shown("Copper Skies") }
        }
    }

    @Test
    fun removeDeletesTheCinemaFromTheDatabaseAndTheScreen() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use {
            val uid = ui.signIn()
            // both change their programme by day 4 (501 ends The Clockmaker's Apprentice, 507
            // adds Copper Skies)
            saveCinemas(uid, "501", "507")
            ui.tap(ui.text(R.string.favorite))
            ui.until { shownFor("501", "507", day = 0) }
            ui.tapDay(4)
            ui.until { shownFor("501", "507", day = 4) }

            // The test does not assume which cinema's button this hits; the database tells it
            // afterwards.
            ui.tapPicture("Exclude Favourite")
            ui.until { ui.favouriteCinemas(uid).size == 1 }
            // The remaining pair's first value is the cinema id, and gone is whichever of the two
            // ids it is not.
            val kept = ui.favouriteCinemas(uid).single().first
            val gone = listOf("501", "507").single { it != kept }
            // The screen must then show only the kept cinema's day-4 titles and no longer the
            // removed cinema's name.
            ui.until { shownFor(kept, day = 4) && !ui.shown(ShowtimesData.name(gone)) }
        }
    }

    @Test
    fun overThePlansLimitTheDialogLeadsToSubscriptionsOrTrimsTheList() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use { app ->
            val uid = ui.signIn()
            // the seed's MaxNoSubFavouriteCinemas is 2: four saved are two too many
            saveCinemas(uid, "501", "502", "507", "508")
            ui.tap(ui.text(R.string.favorite))
            // The limit dialog appears as soon as the tab opens, before any list is shown.
            ui.until { ui.inDialog(hasText("Cinemas limit exceeded")) }

            // Matching only inside a dialog keeps the button apart from any other node with the
            // same label.
            compose.onNode(hasText(ui.text(R.string.subscriptions)) and hasAnyAncestor(isDialog())).performClick()
            ui.until { ui.shown(ui.text(R.string.intro_subscription)) }
            // Coming back from Subscriptions brings the dialog back, because the list is still
            // over the limit.
            ui.back(app)
            ui.until { ui.inDialog(hasText("Cinemas limit exceeded")) }

            // the first two saved stay
            compose.onNode(hasText(ui.text(R.string.ok)) and hasAnyAncestor(isDialog())).performClick()
            // OK trims the stored list itself. Push keys sort by creation time, so the two kept
            // are the first two pushed, 501 and 502.
            ui.until { ui.favouriteCinemas(uid).map { it.first } == listOf("501", "502") }
            ui.until { shownFor("501", "502", day = 0) && listOf("507", "508").none { ui.shown(ShowtimesData.name(it)) } }
            // Once the list is trimmed, the dialog does not come back.
            assertEquals(false, ui.inDialog(hasText("Cinemas limit exceeded")))
        }
    }

    @Test
    fun savedMoviesShowFollowTheDatabaseAndOpenTheirDetails() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use {
            val uid = ui.signIn()
            saveMovie(uid, FavoriteMovie("", "tt9100104", "", "Sci-Fi", "MOVIEWON", "Copper Skies", "1004"))
            ui.tap(ui.text(R.string.favorite))
            // Movies is a second tab inside Favourites.
            ui.tap(ui.text(R.string.movies))
            ui.until { ui.shown("Copper Skies") }

            // saved meanwhile (as on another device): the open list takes it in
            saveMovie(uid, FavoriteMovie("", "tt9100115", "", "Drama", "MOVIEWON", "The Last Lighthouse", "1015"))
            // Both titles must show, so the new entry was added to the open list rather than
            // replacing it.
            ui.until { ui.shown("The Last Lighthouse") && ui.shown("Copper Skies") }

            ui.tap("The Last Lighthouse")
            // Copper Skies no longer showing confirms that the details screen replaced the list.
            ui.until { ui.shown(ui.text(R.string.info)) && ui.shown("The Last Lighthouse") && !ui.shown("Copper Skies") }
        }
    }

    @Test
    fun aGuestIsAskedToSignInAndLedToTheSettings() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use {
            ui.tap(ui.text(R.string.favorite))
            // A guest gets this dialog instead of any list.
            ui.until { ui.inDialog(hasText(ui.text(R.string.sign_in_register))) }
            compose.onNode(hasText(ui.text(R.string.cancel)) and hasAnyAncestor(isDialog())).performClick()
            // Cancelling leaves an explanation with a sign-in button in place of the list.
            ui.until { !ui.inDialog(hasText(ui.text(R.string.sign_in_register))) && ui.shown(ui.text(R.string.text_why_sign_in)) }

            ui.tap(ui.text(R.string.sign_in))
            // guest_session is the settings' text for a guest, so this shows that the button led
            // there.
            ui.until { ui.shown(ui.text(R.string.guest_session)) }
        }
    }

    /**
     * Ids are pushed in argument order, so their keys sort in that order. The key is also stored
     * inside the value. setValue is not awaited; callers poll.
     */
    private fun saveCinemas(uid: String, vararg ids: String) = ids.forEach { id ->
        val ref = FirebaseDatabase.getInstance().getReference("users").child(uid).child("favouriteCinemas").push()
        ref.setValue(FavoriteCinema(ref.key, ShowtimesData.name(id), id))
    }

    private fun saveMovie(uid: String, movie: FavoriteMovie) {
        val ref = FirebaseDatabase.getInstance().getReference("users").child(uid).child("favouriteMovies").push()
        // The id is set before setValue so that the stored object carries its own push key.
        movie.id = ref.key
        ref.setValue(movie)
    }

    /** The cinemas' names and exactly their titles for [day] are on screen. */
    private fun shownFor(vararg cinemas: String, day: Int) =
        cinemas.all { ui.shown(ShowtimesData.name(it)) } &&
            ShowtimesData.titles.filter { ui.pictured(it) }.toSet() == cinemas.flatMap { ShowtimesData.showing(it, day) }.toSet()
}
