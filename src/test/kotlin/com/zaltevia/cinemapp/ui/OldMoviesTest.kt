/*
 * Robolectric tests of the older movie screens, each launched with the extras its callers send and
 * with a user logged in through TestHost. The screens load data asynchronously, so every check
 * runs inside eventually, which repeats an assertion while advancing the app's clock. texts
 * collects the visible texts of a view tree, shows waits until all the given texts are among them,
 * and tap clicks by exact text; nextStarted waits for and consumes the next started Intent.
 * Database paths are seeded or read through FirebaseDatabase and TestHost.read to check check-ins
 * and favourites.
 */
package com.zaltevia.cinemapp.ui

import android.app.Activity
import android.app.SearchManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.google.android.material.tabs.TabLayout
import com.google.firebase.database.FirebaseDatabase
import com.zaltevia.cinemapp.PreferenceHelper
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import com.zaltevia.cinemapp.model.CheckInForProfile
import com.zaltevia.cinemapp.model.UserCheckedIn
import com.zaltevia.cinemapp.model.service.api.FavoriteMovie
import com.zaltevia.cinemapp.ui.activities.BrowseMovie
import com.zaltevia.cinemapp.ui.activities.ComingMoviesActivity
import com.zaltevia.cinemapp.ui.activities.FavouriteMoviesActivity
import com.zaltevia.cinemapp.ui.activities.MovieDetailActivity
import com.zaltevia.cinemapp.ui.activities.MovieMatchActivity
import com.zaltevia.cinemapp.ui.activities.MoviesActivity
import com.zaltevia.cinemapp.ui.activities.ScreeningActivity
import com.zaltevia.cinemapp.ui.activities.UsersMapActivity
import com.zaltevia.cinemapp.ui.fragments.MovieAzFragment
import com.zaltevia.cinemapp.ui.fragments.MovieGenreFragment
import com.zaltevia.cinemapp.ui.fragments.NewMovieDateFragment
import com.zaltevia.cinemapp.utils.Utils
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older UI's movie screens, each started as its callers start it, with a logged-in user. */
@RunWith(RobolectricTestRunner::class)
class OldMoviesTest {
    /**
     * Movie titles used to filter a screen's texts down to titles only, so their order can be
     * compared apart from labels and ratings.
     */
    private val titles = setOf("Copper Skies", "Deep Signal", "Harbour of Glass", "Paper Lanterns", "The Salt Road",
        "Lighthouse Road", "The Last Lighthouse", "Seven Rooms")

    private fun intent(activity: Class<*>) = Intent(TestHost.app, activity)

    /** Runs [check] until it passes, the app running meanwhile (at most 20 s of its time). */
    private fun <T> eventually(check: () -> T): T {
        // 200 tries with 100 ms of app time between them bound the wait at 20 s; only
        // AssertionError is retried, so any other exception fails at once.
        repeat(200) { try { return check() } catch (e: AssertionError) { TestHost.runFor(100) } }
        // One last try outside the loop, so a check that never passes fails with its own assertion
        // message.
        return check()
    }

    /** The texts shown under [root], in layout order. */
    private fun texts(root: View): List<String> {
        // Filled depth-first, so texts come out in the order the layout holds them.
        val found = mutableListOf<String>()
        fun walk(v: View) {
            // A view that is not VISIBLE is skipped together with its whole subtree.
            if (v.visibility != View.VISIBLE) return
            // EditTexts are left out so typed input does not count as shown text, and empty texts
            // are dropped.
            if (v is TextView && v !is EditText && v.text.isNotEmpty()) found += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return found
    }

    private fun ActivityScenario<*>.texts(): List<String> {
        var found = emptyList<String>()
        // onActivity runs the block before it returns, so found is already set when it is
        // returned.
        onActivity { found = texts(it.window.decorView) }
        return found
    }

    /** The screen's texts once all of [expected] are among them. */
    private fun ActivityScenario<*>.shows(vararg expected: String): List<String> = eventually {
        // On failure the message lists the missing texts and everything that was shown; on success
        // the full list is returned for further checks.
        texts().also { shown -> assertTrue("${expected.filter { it !in shown }} not in $shown", shown.containsAll(expected.toList())) }
    }

    /** Taps the view showing [text] (or the nearest clickable one holding it). */
    private fun ActivityScenario<*>.tap(text: String) = onActivity { activity ->
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The first TextView whose whole text equals the argument, searched depth-first; a partial
        // match is not enough.
        var view = find(activity.window.decorView) ?: error("No \"$text\" on screen")
        // Climbs to the nearest clickable ancestor, since rows and cards often take the click
        // rather than their labels.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    private fun ActivityScenario<*>.selectTab(position: Int) =
        onActivity { it.findViewById<TabLayout>(R.id.tabs)!!.getTabAt(position)!!.select() }

    /**
     * The shadow queue is consumed on reading, so each started Intent is returned once; a missing
     * one throws AssertionError so that eventually retries.
     */
    private fun nextStarted(): Intent = eventually { shadowOf(TestHost.app).nextStartedActivity ?: throw AssertionError("nothing started") }

    @Test
    fun movieDetailsShowTheCinemasShowingItOnTwoDaysAndOnesShowtimes() {
        TestHost.prepare()
        TestHost.loginThroughOlderScreens()
        // as MoviesActivity's poster sends it
        val details = ActivityScenario.launch<MovieDetailActivity>(intent(MovieDetailActivity::class.java)
            .putExtra("KEY_MOVIE_TITLE", "Copper Skies").putExtra("KEY_MOVIE_ID", "1004"))
        // The first tab lists today's showings, with the rating and runtime joined as "12A | 131".
        val today = details.shows("Copper Skies", "12A | 131", "Miners on a rust-red moon strike when the oxygen contract changes hands.",
            "The Foundry Screen", "14:00  19:00  ")
        assertFalse("Riverside Screens" in today) // it shows the movie from tomorrow

        // Tab index 1 is the next day, where the second cinema appears.
        details.selectTab(1)
        details.shows("The Foundry Screen", "Riverside Screens", "21:00  ")
        // two going at 21:00 (accounts since deleted), and one to a showing no longer in the schedule, counted for none
        val checkIns = "checkIns/${Utils.getFormattedDate(1)}/507/1004"
        // Two check-ins at 21:00 and one at 22:00, a showtime outside the schedule.
        for ((showtime, name) in listOf("21:00" to "Ann", "21:00" to "Cat", "22:00" to "Ben")) {
            FirebaseDatabase.getInstance().getReference("$checkIns/$showtime/users/~$name").setValue(UserCheckedIn(true, "", name, "~$name"))
        }
        details.recreate() // a rotation: the cinema chosen reaches the new screen
        details.tap("Riverside Screens")
        // "2" is the count for 21:00: the 22:00 check-in is counted for no showtime.
        val showtimes = details.shows("21:00", "2", "Sign in to check in and see who is going") // a guest's card
        assertFalse("The Foundry Screen" in showtimes)

        // a return to the screen after a load that found no screenings lists the showtimes found then
        val preferences = PreferenceHelper.defaultPreference(TestHost.app)
        val base = preferences.getString(PreferenceHelper.QUERY_URL, null)
        // Swaps the query base in preferences, then takes the screen through STARTED back to
        // RESUMED so it loads again from that base.
        fun reload(queryBase: String) {
            preferences.edit().putString(PreferenceHelper.QUERY_URL, queryBase).commit()
            details.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        }
        // A base under which no screenings are found, so the 21:00 showtime disappears.
        reload(base + "gone/")
        eventually { assertFalse("21:00" in details.texts()) }
        // Restores the original base; the showtimes and their count come back.
        reload(base!!)
        details.shows("21:00", "2")
    }

    @Test
    fun aCheckInIsWrittenCountedAndUndoneAndTheScreeningListsWhoIsGoing() {
        TestHost.prepare()
        // The short run lets the login settle before the user's id is read.
        TestHost.loginByEmail("Zoe") // a named user: a guest can't check in
        TestHost.runFor(1000)
        val me = Utils.getUserUniqueId()
        // Today's screening: cinema 501, movie 1003, at 16:00.
        val screening = "checkIns/${Utils.getFormattedDate(0)}/501/1003/16:00"
        val picture = PreferenceHelper.defaultPreference(TestHost.app).getString(PreferenceHelper.QUERY_URL, null) + "posters/1001.png"
        // Each other user gets a profile and an attending check-in for the same screening.
        for ((uid, name) in listOf("~ann" to "Ann", "~ben" to "Ben", "~cat" to "Cat")) { // their ids sort after the user's
            FirebaseDatabase.getInstance().getReference("users/$uid").setValue(mapOf("display_name" to name, "provider" to "facebook", "profileImage" to picture))
            FirebaseDatabase.getInstance().getReference("$screening/users/$uid").setValue(UserCheckedIn(true, picture, name, uid))
        }

        // as CheckInFragment and the What's On cards send it: the nearest cinema showing the movie is chosen
        val match = ActivityScenario.launch<MovieMatchActivity>(intent(MovieMatchActivity::class.java)
            .putExtra("KEY_MOVIE_ID", "1003").putExtra("KEY_MOVIE_TITLE", "The Clockmaker's Apprentice"))
        // Three seeded check-ins give "3 people going", and all three are named on the card.
        match.shows("Quayside Picturehouse", "1 screenings", "3 people going", "16:00", "Ann, Ben and Cat are going")

        match.tap("Check in")
        // counted, and the card read again names the first two others after "You"
        match.shows("4 people going", "Going", "You Ann, Ben and 1 other is going")
        // The check-in is written under the screening with attending true.
        assertEquals(true, TestHost.read("$screening/users/$me/attending").value)
        val mine = TestHost.read("users/$me/checkIns").children.single().getValue(CheckInForProfile::class.java)!!
        // The profile copy's key joins date, cinema, movie and showtime with hyphens.
        assertEquals(listOf("${Utils.getFormattedDate(0)}-501-1003-16:00", true), listOf(mine.key, mine.isAttending))

        match.tap("16:00")
        val started = nextStarted()
        // Tapping a showtime opens the screening in mode 108; the default 0 would mean the extra
        // was not sent.
        assertEquals(108, started.getIntExtra("MODE_SCREENING", 0))
        ActivityScenario.launch<ScreeningActivity>(started).use { it.shows("4 people going", "Zoe", "Ann", "Ben", "Cat") }

        // The same button, now labelled "Going", takes the check-in back, and the count drops to
        // three.
        match.tap("Going") // undone
        match.shows("3 people going", "Check in")
        // The user's entry stays under the screening with attending set to false rather than being
        // removed.
        assertEquals(false, TestHost.read("$screening/users/$me/attending").value)

        // a profile's check-in (MODE_SCREENING 188) has who is going read from the screening
        val fromProfile = intent(ScreeningActivity::class.java).putExtra("MODE_SCREENING", 188).putExtra("KEY_DATE_SHOWING", 0)
            .putExtra("KEY_CINEMA_NAME", mine.cinemaName).putExtra("KEY_CINEMA_ID", mine.cinemaId).putExtra("SCREENING_ID", mine.key)
            .putExtra("KEY_MOVIE_TITLE", mine.movieName).putExtra("KEY_MOVIE_ID", mine.movieId).putExtra("SCREENING_TIME", mine.showtime)
            .putExtra("KEY_CHECKIN_DATE", mine.date).putExtra("USERS_CHECKED_IN", ArrayList<UserCheckedIn>())
        // Built from the profile copy's fields; the user is no longer listed because the check-in
        // was undone.
        ActivityScenario.launch<ScreeningActivity>(fromProfile).use {
            assertFalse("Zoe" in it.shows("Quayside Picturehouse", "3 people going", "Ann", "Ben", "Cat"))
        }
    }

    /** A favourite as the current app saves it (FirebaseCallsImpl.insertMovieIntoUserFav), at the path the old screen reads. */
    private fun saveFavouriteAsTheCurrentAppDoes(id: String, title: String, imdb: String, genre: String) {
        // The list lives under the logged-in user's favouriteMovies node.
        val favourites = FirebaseDatabase.getInstance().getReference("users/${Utils.getUserUniqueId()}/favouriteMovies")
        // push() makes a new key; the same key is written inside the value as its id.
        val key = favourites.push().key!!
        // The poster URL is built from the API base in preferences, not from the query base.
        val poster = PreferenceHelper.defaultPreference(TestHost.app).getString(PreferenceHelper.API_URL, null) + "posters/$id.png"
        favourites.child(key).setValue(FavoriteMovie(key, imdb, poster, genre, "MOVIEWON", title, id, false))
        // Lets the write settle before the next favourite or screen.
        TestHost.runFor(200)
    }

    @Test
    fun favouriteMoviesAreListedNewestFirstAndOneIsRemoved() {
        TestHost.prepare()
        TestHost.loginThroughOlderScreens()
        // Saved in this order, so the newest is Seven Rooms, which must come first.
        saveFavouriteAsTheCurrentAppDoes("1001", "Harbour of Glass", "tt9100101", "Drama")
        saveFavouriteAsTheCurrentAppDoes("1006", "Seven Rooms", "tt9100106", "Horror")

        val favourites = ActivityScenario.launch<FavouriteMoviesActivity>(intent(FavouriteMoviesActivity::class.java))
        // The favourites list, filtered to titles, is compared in its order on screen.
        assertEquals(listOf("Seven Rooms", "Harbour of Glass"), favourites.shows("Seven Rooms", "Harbour of Glass").filter { it in titles })
        // no Palette for the rounded poster, so each card shows its movie's OMDb rating in stars (imdb / 2)
        eventually { favourites.onActivity { a -> assertEquals(listOf(3.0f, 3.5f), a.findViewById<RecyclerView>(R.id.recyclerViewFavouriteMovies)!!
            .let { r -> (0 until r.childCount).map { r.getChildAt(it).findViewById<RatingBar>(R.id.movieRating)!!.rating } }) } }

        favourites.tap("Harbour of Glass")
        // Tapping a card starts the movie's details with its id and title.
        assertEquals(listOf("1001", "Harbour of Glass"), nextStarted().run { listOf(getStringExtra("KEY_MOVIE_ID"), getStringExtra("KEY_MOVIE_TITLE")) })

        // The first card is Seven Rooms, so only Harbour of Glass must remain.
        favourites.onActivity { it.findViewById<View>(R.id.iconExcludeFavMov)!!.performClick() } // the first card's
        eventually { assertEquals(listOf("Harbour of Glass"), favourites.texts().filter { it in titles }) }
        // The database keeps only the other favourite, read by its movieid field.
        assertEquals(listOf("1001"), TestHost.read("users/${Utils.getUserUniqueId()}/favouriteMovies").children.map { it.child("movieid").value })
    }

    @Test
    fun browseMovieFromTheFavouritesFabShowsTheMoviesAroundInThreeTabs() {
        TestHost.prepare()
        TestHost.loginThroughOlderScreens()
        val favourites = ActivityScenario.launch<FavouriteMoviesActivity>(intent(FavouriteMoviesActivity::class.java))
        // The add button on the favourites screen opens BrowseMovie.
        favourites.onActivity { it.findViewById<View>(R.id.floatingAddActionButton)!!.performClick() }
        val browse = ActivityScenario.launch<BrowseMovie>(nextStarted())
        // Texts of the single fragment of the given class, retried until at least one known title
        // has loaded.
        fun page(fragment: Class<*>): List<String> = eventually {
            var shown = emptyList<String>()
            browse.onActivity { a -> shown = texts((a as FragmentActivity).supportFragmentManager.fragments.single { fragment.isInstance(it) }.view!!) }
            shown.also { assertTrue(it.any { t -> t in titles }) }
        }
        // The three tab labels must be shown before any page is read.
        browse.shows("A-Z", "Genre", "Coming soon")
        // the movies showing within the user's 5 km today, by title; by genre
        val az = page(MovieAzFragment::class.java)
        assertEquals(listOf("Copper Skies", "Deep Signal", "Harbour of Glass"), az.filter { it in titles })
        // A-Z cards label the rating and runtime in one text.
        assertTrue("rating: 12A | runtime: 131" in az)
        // Genre headings come before their movies; the "0" texts are filtered out before the first
        // four are taken.
        assertEquals(listOf("Action", "Velocity Run", "Adventure", "The Last Lighthouse"), page(MovieGenreFragment::class.java).filter { it != "0" }.take(4))

        // The third tab, index 2, lists upcoming releases.
        browse.selectTab(2)
        val coming = page(NewMovieDateFragment::class.java)
        assertEquals(listOf("Paper Lanterns", "The Salt Road"), coming.filter { it in titles })
        // A release date six days from today, written as dd/MM/yyyy after "out: ".
        assertTrue(coming.any { it.endsWith("out: " + LocalDate.now().plusDays(6).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))) })
        browse.tap("Paper Lanterns")
        // A coming movie is opened with KEY_NEW_MOVIE set to "New".
        assertEquals(listOf("1019", "New"), nextStarted().run { listOf(getStringExtra("KEY_MOVIE_ID"), getStringExtra("KEY_NEW_MOVIE")) })
        // a card's interested-users icon opens their map
        browse.onActivity { a -> (a as FragmentActivity).supportFragmentManager.fragments.single { it is NewMovieDateFragment }
            .view!!.findViewById<View>(R.id.userInterestedImg)!!.performClick() }
        assertEquals(UsersMapActivity::class.java.name, nextStarted().component!!.className)
    }

    /**
     * The search intent that MoviesActivity receives, with the typed query as SearchManager.QUERY.
     */
    private fun search(query: String) = intent(MoviesActivity::class.java).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)

    private fun ActivityScenario<*>.banner(): String {
        var html = ""
        // The HTML last loaded into the banner WebView through loadData.
        onActivity { html = shadowOf(it.findViewById<WebView>(R.id.simpleWebView)).lastLoadData.data }
        return html
    }

    @Test
    fun aTitleSearchListsTheMoviesFoundAndAnEmptyOneSaysSo() {
        TestHost.prepare()
        TestHost.loginThroughOlderScreens()
        val found = ActivityScenario.launch<MoviesActivity>(search("The Lighthouse!")) // "the" and "!" are dropped
        // The heading repeats the query in lower case, while the matching is done without "the"
        // and "!".
        val shown = found.shows("Search for the lighthouse!", "Lighthouse Road", "The Last Lighthouse")
        // Exactly the two titles that match, and no other.
        assertEquals(2, shown.count { it in titles })
        assertTrue(found.banner().contains("Top 250 films")) // the free version's, from the database
        found.tap("Lighthouse Road")
        // Tapping a result starts its details with that movie's id.
        assertEquals("1016", nextStarted().getStringExtra("KEY_MOVIE_ID"))

        // A query with no matches shows the empty-result message.
        ActivityScenario.launch<MoviesActivity>(search("zzz")).shows("No movie found")
        // no query: the movies showing around the user
        ActivityScenario.launch<MoviesActivity>(intent(MoviesActivity::class.java)).shows("Copper Skies", "Deep Signal")
    }

    @Test
    fun comingMoviesAreThoseComingOutInTheUsersCountry() {
        TestHost.prepare()
        TestHost.loginThroughOlderScreens()
        // Launched with no extras; only movies coming out in the user's country are listed.
        val coming = ActivityScenario.launch<ComingMoviesActivity>(intent(ComingMoviesActivity::class.java))
        // Both coming titles are shown, in this order.
        assertEquals(listOf("Paper Lanterns", "The Salt Road"), coming.shows("Paper Lanterns", "The Salt Road").filter { it in titles })
        coming.tap("The Salt Road")
        assertEquals("1020", nextStarted().getStringExtra("KEY_MOVIE_ID"))
    }

    @Test
    fun anItalianUserGetsTheItalianServicesAnswers() {
        // A Rome position with country "it", so the app answers from the Italian service.
        TestHost.prepare(latitude = 41.9, longitude = 12.49, country = "it")
        TestHost.loginThroughOlderScreens()
        // the IT service's information, and its cinemas near the user (distances in metres, shown in miles)
        ActivityScenario.launch<MovieDetailActivity>(intent(MovieDetailActivity::class.java)
            .putExtra("KEY_MOVIE_TITLE", "Harbour of Glass").putExtra("KEY_MOVIE_ID", "1001"))
            .shows("12A | 118", "Cinema Tevere", "1.26 mi", "16:30  19:00  21:30  ")
        // no query: the movies showing near the user, and the Italian banner
        val nearby = ActivityScenario.launch<MoviesActivity>(intent(MoviesActivity::class.java))
        // The movies showing near the Italian user, listed with no query.
        nearby.shows("Copper Skies", "Harbour of Glass")
        // The banner shows the Italian text.
        assertTrue(nearby.banner().contains("I 250 film"))
    }
}
