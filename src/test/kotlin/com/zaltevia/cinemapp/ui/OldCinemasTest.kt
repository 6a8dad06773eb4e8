/*
 * Tests the View-based cinema screens by launching each activity through ActivityScenario and
 * reading the texts of visible TextViews, not by matching exact views. Every screen goes through
 * the same helpers: `launch` builds the intent and lets the app run, `eventually` retries a check
 * while the app and its server keep working, `texts` and `shown` walk the view tree in layout
 * order, and `tap` clicks the innermost clickable view that shows a text. `started` takes the next
 * activity the app asked to start, so a test opens that screen itself with `launch`. Expected
 * values come from ShowtimesData, and saved favourites are read back from the database.
 */
package com.zaltevia.cinemapp.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ActivityScenario
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.FirebaseDatabase
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import com.zaltevia.cinemapp.model.service.api.FavoriteCinema
import com.zaltevia.cinemapp.screens.whatson.ShowtimesData
import com.zaltevia.cinemapp.ui.activities.AddCinemaActivity
import com.zaltevia.cinemapp.ui.activities.CinemaDetailsActivity
import com.zaltevia.cinemapp.ui.activities.CinemaMatchActivity
import com.zaltevia.cinemapp.ui.activities.CinemaMatchTabActivity
import com.zaltevia.cinemapp.ui.activities.FavoriteCinemasActivity
import com.zaltevia.cinemapp.ui.activities.MovieDetailActivity
import com.zaltevia.cinemapp.ui.activities.SearchCinema
import com.zaltevia.cinemapp.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The older cinema screens: the map, a cinema's pages, the favourite cinemas and adding one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp") // a cinema's whole list on one screen
class OldCinemasTest {

    /**
     * Lets the app run for 1000 after the launch, so a first load can start before any check.
     */
    private fun <A : Activity> launch(intent: Intent): ActivityScenario<A> =
        ActivityScenario.launch<A>(intent).also { TestHost.runFor(1000) }

    /**
     * Int values become Int extras, read with getIntExtra (e.g. "KEY_TAB_POSITION" to 1). Any
     * other value is stored as its toString() string, so "503" is a String extra.
     */
    private inline fun <reified A : Activity> launch(vararg extras: Pair<String, Any>): ActivityScenario<A> {
        val intent = Intent(TestHost.app, A::class.java)
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        return launch(intent)
    }

    /** The next screen started, once one is. */
    private fun started(): Intent {
        var next: Intent? = null
        // Robolectric's nextStartedActivity removes the intent from the queue, so the first one
        // found is kept and later retries do not pop another. Each call to started() uses up one
        // started screen.
        eventually { next = next ?: shadowOf(TestHost.app).nextStartedActivity; assertNotNull(next) }
        return next!!
    }

    /** Checks until [check] holds, letting the app and its server answer in between (about 20 s at most). */
    private fun eventually(check: () -> Unit) {
        // runCatching catches the failed assertion and retries after running the app; `return`
        // leaves eventually on the first success.
        repeat(100) { if (runCatching(check).isSuccess) return else TestHost.runFor(1000) }
        // The last try is outside runCatching, so its failure is thrown with its own message.
        check()
    }

    /** The visible texts under [view], in layout order. */
    private fun shown(view: View): List<String> = when {
        // Only the view's own visibility is checked, but the recursion stops at a hidden group, so
        // nothing under it is listed.
        view.visibility != View.VISIBLE -> emptyList()
        // Buttons and EditTexts are TextViews too, so their labels count.
        view is TextView -> listOf(view.text.toString())
        // Depth-first, children in index order, which gives the layout order the tests compare
        // against.
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun <A : Activity> ActivityScenario<A>.texts(id: Int = android.R.id.content): List<String> {
        var result = emptyList<String>()
        // Read inside onActivity, so the view tree is walked on the main thread; the default root
        // is the content view.
        onActivity { result = shown(it.findViewById<View>(id)!!) }
        return result
    }

    /** Taps the innermost clickable view showing [text] (a marker, a row, a tab), or [id]'s view, once it shows. */
    private fun <A : Activity> ActivityScenario<A>.tap(text: String? = null, id: Int = android.R.id.content) {
        // Children are searched before the view itself, so the deepest clickable match wins over a
        // clickable parent whose subtree also shows the text. `text!!` is reached only on the text
        // path.
        fun find(view: View): View? = (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            ?: view.takeIf { it.isClickable && text!! in shown(it) }
        var target: View? = null
        // With no text, the view is found by id; otherwise the whole window is searched, retried
        // until it exists.
        eventually { onActivity { target = if (text == null) it.findViewById(id) else find(it.window.decorView) }; assertNotNull(target) }
        target!!.performClick()
        TestHost.runFor(500)
    }

    private fun <A : Activity> ActivityScenario<A>.menu(id: Int) {
        // Runs the toolbar item as if it were chosen from the menu.
        onActivity { it.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(id, 0) }
        TestHost.runFor(500)
    }

    /**
     * The label of the day tab n days from today, as the app makes it.
     */
    private fun day(n: Int) = Utils.getTabFormattedDate(n)

    /**
     * House ids in database order; push keys sort by creation time, so this is the order in which
     * favourites were added.
     */
    private fun favourites() = TestHost.read("users/${Utils.getUserUniqueId()}/favouriteCinemas").children
        .map { "${it.child("houseId").value}" }

    @Test
    fun theMapShowsTheCinemasAroundTheUserWithTheFirstSelectedAndItsMoviesForTheChosenDay() {
        TestHost.prepare()
        TestHost.loginThroughOlderScreens()
        // A check-in today at cinema 501 for movie 1001 at 18:20, which gives "1 people going" for
        // the cinema and "1 person going" for Harbour of Glass.
        FirebaseDatabase.getInstance().getReference("checkIns/${Utils.getFormattedDate(0)}/501/1001/18:20/users/u-7")
            .setValue(mapOf("attending" to true, "uId" to "u-7", "displayName" to "Bob"))
        launch<CinemaMatchActivity>().use { map ->
            eventually {
                assertTrue(map.texts(R.id.container).containsAll(listOf("Quayside Picturehouse", "Castle Green Cinema")))
                // The first seven sheet texts: name, address, distance, movie count, people going,
                // then the first movie and its own count.
                assertEquals(listOf("Quayside Picturehouse", "4 Quay Row, BS1 4QR Bristol", "0.25 mi", "3 movies showing", "1 people going",
                    "Harbour of Glass", "1 person going"), map.texts(R.id.layoutBottomSheet).take(7))
            }

            map.tap(day(4)) // The Clockmaker's Apprentice shows until the third day
            eventually {
                // Indices 3 and 4 are the movie count and people going; the check-in was for
                // today, so day 4 shows 0.
                assertEquals(listOf("2 movies showing", "0 people going"), map.texts(R.id.layoutBottomSheet).subList(3, 5))
                // Only the texts at even positions (0, 2, 4…) are kept and compared as the titles.
                assertEquals(ShowtimesData.showing("501", 4), map.texts(R.id.recyclerViewBottomView).filterIndexed { i, _ -> i % 2 == 0 }.toSet())
            }

            // another cinema: a poster is that of its movie, whatever order the cinema lists its movies in
            map.tap("Castle Green Cinema")
            // The sheet has to show the new cinema before its movie is tapped.
            eventually { assertEquals("Castle Green Cinema", map.texts(R.id.layoutBottomSheet)[0]) }
            map.tap("Velocity Run")
            assertEquals("1008", started().getStringExtra("KEY_MOVIE_ID"))

            // Two taps on the sheet: the first expands it, the second opens the cinema's page.
            map.tap(id = R.id.layoutBottomSheet) // expands
            map.tap(id = R.id.layoutBottomSheet)
            val page = started()
            assertEquals(CinemaMatchTabActivity::class.java.name, page.component!!.className)
            // Tab position 4 is the day chosen earlier with day(4), passed on to the page.
            assertEquals(listOf("503", "Castle Green Cinema", 4), listOf(page.getStringExtra("KEY_CINEMA_ID"),
                page.getStringExtra("KEY_CINEMA_NAME"), page.getIntExtra("KEY_TAB_POSITION", -1)))
        }
    }

    @Test
    fun anItalianUsersMapShowsTheCinemasOfTheItalianService() {
        // A point in Rome with country "it", so the cinemas come from the Italian list.
        TestHost.prepare(latitude = 41.90, longitude = 12.49, country = "it")
        TestHost.loginThroughOlderScreens()
        launch<CinemaMatchActivity>().use { map ->
            eventually {
                assertTrue(map.texts(R.id.container).containsAll(listOf("Sala Esquilino", "Cinema Tevere", "Cinema Flaminio Nuovo")))
                val sheet = map.texts(R.id.layoutBottomSheet)
                // Index 2, the distance, is skipped.
                assertEquals(listOf("Sala Esquilino", "Via delle Lanterne 7", "2 movies showing"), listOf(sheet[0], sheet[1], sheet[3]))
                assertEquals(ShowtimesData.showing("it902", 0), map.texts(R.id.recyclerViewBottomView).filterIndexed { i, _ -> i % 2 == 0 }.toSet())
            }
        }
    }

    @Test
    fun theMapSearchesAgainAfterAFarMoveAndItsSearchIconOpensTheNearbyCinemas() {
        TestHost.prepare()
        TestHost.loginThroughOlderScreens()
        launch<CinemaMatchActivity>().use { map ->
            map.onActivity { a ->
                (a.supportFragmentManager.findFragmentById(R.id.container) as SupportMapFragment)
                    .getMapAsync { it.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(51.40688, -2.16195), 12f)) }
            }
            // After the far camera move, the map holds only the cinema near the new point.
            eventually { assertEquals(listOf("Valley Mill Cinema"), map.texts(R.id.container)) }
            eventually { assertEquals("Valley Mill Cinema", map.texts(R.id.layoutBottomSheet)[0]) }

            // setQuery with submit true runs the search; an unknown place shows "Place not found".
            map.onActivity { (it.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_search).actionView as SearchView).setQuery("Atlantis", true) }
            eventually { assertTrue("Place not found" in map.texts()) }
            // Searching a known city moves the map back to its cinemas.
            map.onActivity { (it.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_search).actionView as SearchView).setQuery("Bristol", true) }
            eventually { assertTrue("Quayside Picturehouse" in map.texts(R.id.container)) }

            // SearchView's collapsed icon, from AppCompat; tapping it starts SearchCinema.
            map.onActivity { it.findViewById<View>(androidx.appcompat.R.id.search_button)!!.performClick() }
            assertEquals(SearchCinema::class.java.name, started().component!!.className)
        }
        // SearchCinema is launched separately, since started() only records the intent.
        launch<SearchCinema>().use { search ->
            eventually { assertTrue("0.56 mi" in search.texts()) } // the service's miles
            search.tap("The Foundry Screen")
            val page = started()
            // Tapping a nearby cinema opens its page with the id from the data file.
            assertEquals(listOf(CinemaMatchTabActivity::class.java.name, "502"), listOf(page.component!!.className, page.getStringExtra("KEY_CINEMA_ID")))
        }
    }

    @Test
    fun theMapAndTheNearbyCinemasAskForTheLocationAndLoadOnceItIsGranted() {
        TestHost.prepare()
        TestHost.loginThroughOlderScreens()
        val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        fun <A : Activity> ActivityScenario<A>.grant() {
            // The permission is granted in the app's shadow first, so checks made during the
            // callback find it granted.
            shadowOf(TestHost.app).grantPermissions(*location)
            onActivity {
                val asked = shadowOf(it).lastRequestedPermission
                // Replays the screen's last permission request to it with a granted result, as
                // Android would after the dialog.
                it.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            }
        }
        // Denied before launch, so the screen starts without a location.
        shadowOf(TestHost.app).denyPermissions(*location)
        launch<CinemaMatchActivity>().use { map ->
            assertEquals(emptyList<String>(), map.texts(R.id.container))
            map.grant()
            eventually { assertEquals("Quayside Picturehouse", map.texts(R.id.layoutBottomSheet)[0]) }
        }
        // Denied again: the previous grant left the permissions granted.
        shadowOf(TestHost.app).denyPermissions(*location)
        launch<AddCinemaActivity>().use { add ->
            assertEquals(emptyList<String>(), add.texts(R.id.container).filter { it in ShowtimesData.cinemaNames })
            add.grant()
            eventually { assertEquals("Quayside Picturehouse", add.texts(R.id.container).first { it in ShowtimesData.cinemaNames }) }
        }
    }

    @Test
    fun aCinemaPageShowsTheMoviesOfEachDayAndOpensOne() {
        TestHost.prepare()
        TestHost.loginThroughOlderScreens()
        // as the map and the favourites open it, on a day tab: Copper Skies shows there from tomorrow
        launch<CinemaMatchTabActivity>("KEY_CINEMA_ID" to "507", "KEY_CINEMA_NAME" to "Riverside Screens", "KEY_TAB_POSITION" to 1).use { page ->
            fun titles() = page.texts(R.id.recyclerViewBottomView).filter { it in ShowtimesData.titles }.toSet()
            // The count for the opening tab, tomorrow: 3 movies.
            eventually { assertEquals("3 movies showing", page.texts(R.id.textMoviesShowing).single()) }
            eventually { assertEquals(ShowtimesData.showing("507", 1), titles()) }
            page.tap(day(0))
            eventually { assertEquals("2 movies showing", page.texts(R.id.textMoviesShowing).single()) }
            eventually { assertEquals(ShowtimesData.showing("507", 0), titles()) }

            // On today's tab, the movie opens with its id and KEY_DATE_SHOWING 0, the chosen day.
            page.tap("Lighthouse Road")
            val movie = started()
            assertEquals(listOf(MovieDetailActivity::class.java.name, "1016", 0),
                listOf(movie.component!!.className, movie.getStringExtra("KEY_MOVIE_ID"), movie.getIntExtra("KEY_DATE_SHOWING", -1)))

            page.menu(R.id.action_favourite) // a guest is asked to sign in
            eventually { assertTrue("Sign in to save your favourite cinemas" in page.texts()) }
            // Nothing is stored for the guest.
            assertEquals(emptyList<String>(), favourites())
        }
    }

    @Test
    fun aFavouriteAddedFromACinemaPageIsAlreadyChosenInAddCinemaActivityAndTheHeartRemovesIt() {
        TestHost.prepare()
        // Signed in by e-mail, so the heart saves instead of asking to sign in.
        TestHost.loginByEmail("Ada")
        launch<CinemaDetailsActivity>("KEY_CINEMA_ID" to "503", "KEY_CINEMA_NAME" to "Castle Green Cinema").use { page ->
            eventually { assertEquals(ShowtimesData.showing("503", 0), page.texts(R.id.recyclerViewBottomView).filter { it in ShowtimesData.titles }.toSet()) }
            page.menu(R.id.action_favourite)
            eventually { assertTrue("Castle Green Cinema added to your favourites" in page.texts()) }
        }
        // After the page closes, exactly house 503 is stored.
        assertEquals(listOf("503"), favourites())

        launch<FavoriteCinemasActivity>().use { favs ->
            eventually { assertTrue("Castle Green Cinema" in favs.texts(R.id.container)) }
            // The floating button starts AddCinemaActivity; the next launch opens it from that
            // recorded intent.
            favs.tap(id = R.id.floatingActionButton)
        }
        launch<AddCinemaActivity>(started()).use { add ->
            add.tap("Castle Green Cinema")
            // Picking a cinema that is already saved shows this toast and writes nothing.
            assertEquals("You have already chosen Castle Green Cinema.", ShadowToast.getTextOfLatestToast())
        }
        assertEquals(listOf("503"), favourites())

        // the page knows it is a favourite: the heart now removes it
        launch<CinemaMatchTabActivity>("KEY_CINEMA_ID" to "503", "KEY_CINEMA_NAME" to "Castle Green Cinema").use { page ->
            page.menu(R.id.action_favourite)
            // The same menu item now removes the favourite and empties the list.
            eventually { assertTrue("Castle Green Cinema removed from your favourites" in page.texts()) }
        }
        assertEquals(emptyList<String>(), favourites())
    }

    @Test
    fun aCinemaPickedInAddCinemaActivityIsShownWithItsMoviesInTheFavouritesAndRemovedThere() {
        TestHost.prepare()
        TestHost.loginThroughOlderScreens()
        // one favourite as the current app writes it
        val ref = FirebaseDatabase.getInstance().getReference("users/${Utils.getUserUniqueId()}/favouriteCinemas").push()
        // Stored under its push key as FavoriteCinema(key, name, houseId).
        ref.setValue(FavoriteCinema(ref.key, "Riverside Screens", "507"))
        launch<FavoriteCinemasActivity>().use { favs ->
            // the rows of the day shown (the pager keeps the next day's page beside it): name to movies
            fun rows(): Map<String, View> {
                var rows = emptyMap<String, View>()
                favs.onActivity { a ->
                    val pager = a.findViewById<ViewGroup>(R.id.container)!!
                    // The shown page is the pager child whose left edge equals the pager's scroll
                    // offset.
                    val list = (0 until pager.childCount).map { pager.getChildAt(it) }.single { it.left == pager.scrollX }
                        .findViewById<ViewGroup>(R.id.recyclerViewMain)!!
                    // Each row is keyed by its first shown text, the cinema name; with associateBy
                    // a repeated name would keep only the last row.
                    rows = (0 until list.childCount).map { list.getChildAt(it) }.associateBy { shown(it)[0] }
                }
                return rows
            }
            fun movies(row: View) = shown(row).filter { it in ShowtimesData.titles }.toSet()
            eventually { assertEquals(mapOf("Riverside Screens" to ShowtimesData.showing("507", 0)), rows().mapValues { movies(it.value) }) }

            favs.tap(id = R.id.floatingActionButton)
            launch<AddCinemaActivity>(started()).use { add ->
                add.tap("Quayside Picturehouse")
                assertEquals("Quayside Picturehouse added to your favourites", ShadowToast.getTextOfLatestToast())
            }
            // The new cinema comes after the one stored first.
            eventually { assertEquals(listOf("507", "501"), favourites()) }
            // The new row lists the movies shown there today.
            eventually { assertEquals(ShowtimesData.showing("501", 0), movies(rows().getValue("Quayside Picturehouse"))) }

            // The clear icon of that row removes the cinema both from the database and from the
            // list.
            rows().getValue("Quayside Picturehouse").findViewById<View>(R.id.iconClear)!!.performClick()
            eventually { assertEquals(listOf("507"), favourites()) }
            eventually { assertEquals(setOf("Riverside Screens"), rows().keys) }
        }
    }

    @Test
    fun addCinemaActivitySortsByNameAndSearchesTheChosenRadius() {
        TestHost.prepare()
        TestHost.loginThroughOlderScreens()
        launch<AddCinemaActivity>().use { add ->
            fun names() = add.texts(R.id.container).filter { it in ShowtimesData.cinemaNames }
            eventually { assertEquals("Quayside Picturehouse", names().first()) } // the nearest first
            // Sort dialog: the item at index 1 sorts A-Z.
            add.menu(R.id.action_sort)
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it.getChildAt(1), 1, 1) } // A-Z
            // More than one name is required, so a list of one can't pass as sorted.
            eventually { assertTrue(names().size > 1 && names() == names().sorted()) }
            // Radius dialog: the item at index 0 is 1 km.
            add.menu(R.id.action_change_radius)
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it.getChildAt(0), 0, 0) } // 1
            // Exactly the cinemas within 1 km of the centre, still in A-Z order after the radius
            // change.
            eventually { assertEquals(ShowtimesData.cinemasWithin(TestHost.CENTRE_LAT, TestHost.CENTRE_LON, 1.0).map { ShowtimesData.name(it) }.sorted(), names()) }
        }
    }
}
