/*
 * Each test launches the app on What's On, opens Copper Skies through openFromPosterRow, and
 * checks the details screen against data it wrote or knows. Database writes go through write,
 * which idles the main looper so that listeners have fired before the next step; reads go through
 * TestHost.read. player searches the activity's view tree for the YouTube view. That view's
 * lifecycle owner reveals the navigation entry and its argument. Guest and sign-in paths share the
 * same screen helpers.
 */
package com.zaltevia.cinemapp.screens.moviedetails

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.test.core.app.ActivityScenario
import coil.Coil
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.zaltevia.cinemapp.CinemAppActivity
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import com.zaltevia.cinemapp.model.service.api.FavoriteMovie
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Movie details, opened from the What's On poster row: the movie's data, its trailer in the
 * full-screen player, the cinemas showing it per day, favourite and interest. The expected values
 * are the stand-in server's data (showtimes-data.json) and the Firebase seed's limits.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MovieDetailsJobTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The format args are passed straight to getString, for example interest_stats with its three
     * counts.
     */
    private fun text(id: Int, vararg args: Any) = TestHost.app.getString(id, *args)

    private fun openFromPosterRow(title: String) {
        // Waits until at least one list supporting scroll-to-node exists.
        TestHost.waitUntil(compose) { compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isNotEmpty() }
        // The poster row is What's On's first scrolling list
        compose.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasContentDescription(title))
        compose.onNodeWithContentDescription(title).performClick()
        // The info label marks the details screen as loaded.
        TestHost.waitForText(compose, text(R.string.info))
    }

    private fun click(label: String) {
        // Scrolls first, since the target may lie below the visible part of the screen.
        compose.onNodeWithText(label).performScrollTo().performClick()
    }

    private fun showsNot(label: String) =
        compose.onAllNodesWithText(label, substring = true).fetchSemanticsNodes().isEmpty()

    private fun write(path: String, value: Any) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value)
        // Idling runs the queued main-thread work, so the write's listeners have run before the
        // test continues.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : View> ViewGroup.find(type: Class<T>): T? {
        // Depth-first in child order: returns the first match, or null when no descendant has that
        // type.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (type.isInstance(child)) return type.cast(child)
            (child as? ViewGroup)?.find(type)?.let { return it }
        }
        return null
    }

    private fun player(scenario: ActivityScenario<CinemAppActivity>): YouTubePlayerView? {
        var view: YouTubePlayerView? = null
        // onActivity runs the block synchronously, so the local var holds the view afterwards.
        scenario.onActivity { view = (it.window.decorView as ViewGroup).find(YouTubePlayerView::class.java) }
        return view
    }

    @Test
    fun aPosterOpensTheMovieItsTrailerAndItsShowtimesPerDay() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use { scenario ->
            // Movie 1004: IMDb rating 7.8, trailer Cu5kY1esXo0
            openFromPosterRow("Copper Skies")
            TestHost.waitForText(compose, "Miners on a rust-red moon strike when the oxygen contract changes hands.")
            compose.onNodeWithText("Copper Skies").assertExists()
            compose.onNodeWithText("7.8").assertExists()

            // Today only The Foundry Screen (502) shows it, at 14:00 and 19:00; Riverside
            // Screens (507) adds 21:00 from tomorrow
            click(text(R.string.screens))
            TestHost.waitForText(compose, "The Foundry Screen")
            // substring = true because the times sit inside a longer line.
            compose.onNodeWithText("14:00 19:00", substring = true).assertExists()
            assertTrue(showsNot("Riverside Screens"))
            val tomorrow = LocalDate.now().plusDays(1)
            // The day label is the short English weekday joined to the day of the month; a Tuesday
            // the 14th gives "Tue14".
            click(tomorrow.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + tomorrow.dayOfMonth)
            TestHost.waitForText(compose, "Riverside Screens")
            compose.onNodeWithText("21:00", substring = true).assertExists()
            compose.onNodeWithText("The Foundry Screen").assertExists()

            // The trailer's preview shows its picture and opens the full-screen player on its video id
            click(text(R.string.trailers))
            TestHost.waitUntil(compose) {
                // Waits until Coil's memory cache holds the thumbnail URL, which shows that the
                // preview image loaded. The `!!` assumes the loader has a memory cache.
                Coil.imageLoader(TestHost.app).memoryCache!!.keys.any { it.key == "https://img.youtube.com/vi/Cu5kY1esXo0/hqdefault.jpg" }
            }
            compose.onNodeWithContentDescription("youtube preview").performScrollTo().performClick()
            TestHost.waitUntil(compose) { player(scenario) != null }
            // The player's lifecycle owner is the back-stack entry of the destination hosting it,
            // so its route and arguments tell which screen and video opened.
            val entry = player(scenario)!!.findViewTreeLifecycleOwner() as NavBackStackEntry
            assertEquals("FullScreenView/videoid={videoid}", entry.destination.route)
            assertEquals("Cu5kY1esXo0", entry.arguments?.getString("videoid"))
        }
    }

    @Test
    fun interestIsReadBackToggledExclusiveAndCounted() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use {
            // The guest already said "interested" in Copper Skies (tt9100104), beside two other
            // users; a third is not interested
            val me = FirebaseAuth.getInstance().currentUser!!.uid
            val list = "movieInterestList/tt9100104"
            val entry = mapOf("country" to "GB", "display_name" to "x", "locationLat" to "51.4", "locationLon" to "-2.5")
            // Three interested entries, including mine, and one not interested give stats of 3, 1
            // and 4, the total being their sum.
            listOf("interest/u1", "interest/u2", "interest/$me", "notInterest/u3").forEach { write("$list/$it", entry) }
            openFromPosterRow("Copper Skies")
            TestHost.waitForText(compose, text(R.string.interest_stats, 3, 1, 4))

            // The stored choice is on, so pressing it takes it back
            click(text(R.string.interest))
            // Withdrawing my interest leaves 2 interested and 1 not, 3 in all, and deletes my
            // entry.
            TestHost.waitForText(compose, text(R.string.interest_stats, 2, 1, 3))
            assertFalse(TestHost.read("$list/interest/$me").exists())

            // "Not interested" and "interested" exclude each other
            click(text(R.string.no_interest))
            // My entry moves to notInterest: 2 interested plus 2 not, 4 in all.
            TestHost.waitForText(compose, text(R.string.interest_stats, 2, 2, 4))
            assertTrue(TestHost.read("$list/notInterest/$me").exists())
            // the entry carries the device's network country
            assertEquals("GB", TestHost.read("$list/notInterest/$me/country").value)
            click(text(R.string.interest))
            // Back to 3, 1 and 4: my entry moved again and the notInterest one is gone.
            TestHost.waitForText(compose, text(R.string.interest_stats, 3, 1, 4))
            assertTrue(TestHost.read("$list/interest/$me").exists())
            assertFalse(TestHost.read("$list/notInterest/$me").exists())
        }
    }

    @Test
    fun favouritesNeedASignedInUserAreStoredReadBackAndLimitedByThePlan() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use {
            // A guest is asked to sign in
            openFromPosterRow("Copper Skies")
            click(text(R.string.add_to_favorite))
            TestHost.waitForText(compose, text(R.string.guest_session))
            compose.onNodeWithText(text(R.string.close)).performClick()
            compose.onNodeWithContentDescription("back").performClick()

            // The new user replaces the guest, and favourites are keyed by its uid.
            FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret12")
            val favourites = "users/${FirebaseAuth.getInstance().currentUser!!.uid}/favouriteMovies"
            openFromPosterRow("Copper Skies")
            click(text(R.string.add_to_favorite))
            TestHost.waitForText(compose, text(R.string.favorite))
            // single() fails on zero or several entries, so exactly one favourite was written.
            val saved = TestHost.read(favourites).children.single()
            assertEquals("tt9100104", saved.child("imdbCode").value)
            assertEquals("Copper Skies", saved.child("movieT").value)

            // Opened again, the movie shows as a favourite from the database; pressing removes it
            compose.onNodeWithContentDescription("back").performClick()
            openFromPosterRow("Copper Skies")
            TestHost.waitForText(compose, text(R.string.favorite))
            click(text(R.string.favorite))
            // Removing the only entry makes the whole favouriteMovies node disappear.
            TestHost.waitUntil(compose) { !TestHost.read(favourites).exists() }

            // Without a plan the seed allows 2 movies (MaxNoSubFavouriteMovies): a third asks for one
            write("$favourites/k1", FavoriteMovie("k1", "tt9100101", "", "Drama", "MOVIEWON", "Harbour of Glass", "1001"))
            write("$favourites/k2", FavoriteMovie("k2", "tt9100102", "", "Thriller", "MOVIEWON", "Night Train to Calder", "1002"))
            compose.onNodeWithContentDescription("back").performClick()
            openFromPosterRow("Copper Skies")
            click(text(R.string.add_to_favorite))
            // The dialog text carries the limit of 2, and the stored count staying at 2 shows that
            // nothing was added.
            TestHost.waitForText(compose, text(R.string.max_fav_movies_text, 2))
            assertEquals(2L, TestHost.read(favourites).childrenCount)
        }
    }

    @Test
    fun aGuestSignedInFromTheDialogSavesOnComingBack() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use { scenario ->
            openFromPosterRow("Copper Skies")
            click(text(R.string.add_to_favorite))
            TestHost.waitForText(compose, text(R.string.guest_session))
            // The dialog leads to sign-in, a user is created there, and back returns to the
            // details screen, where the next press saves.
            compose.onNodeWithText(text(R.string.login_register)).performClick()
            TestHost.waitForText(compose, text(R.string.sign_in))
            FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret12")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

            click(text(R.string.add_to_favorite))
            TestHost.waitForText(compose, text(R.string.favorite))
            val favourites = "users/${FirebaseAuth.getInstance().currentUser!!.uid}/favouriteMovies"
            // Only the new user's list is read, and it holds exactly this movie.
            assertEquals("tt9100104", TestHost.read(favourites).children.single().child("imdbCode").value)
        }
    }
}
