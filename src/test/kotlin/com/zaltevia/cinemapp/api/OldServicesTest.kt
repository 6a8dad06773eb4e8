/*
 * Exercises the older REST clients under Robolectric, country by country. Each test first sets the
 * app's user country through CinemApp. It then calls that country's Retrofit interface
 * synchronously with execute(), or calls an ApiRequests method whose listener result movies()
 * polls for. Expected values come either from ShowtimesData or from fixed strings, so a change to
 * the served data shows up here. setUp's TestHost.prepare runs before every test, and switching
 * the user mid-test is how one test covers both GB and IT.
 */
package com.zaltevia.cinemapp.api

import com.zaltevia.cinemapp.CinemApp
import com.zaltevia.cinemapp.TestHost
import com.zaltevia.cinemapp.model.User
import com.zaltevia.cinemapp.model.api.MovieInfo
import com.zaltevia.cinemapp.screens.whatson.ShowtimesData
import com.zaltevia.cinemapp.utils.Utils
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The older UI's REST clients (CinemApp, ApiRequests) against the stand-in server, for a GB and an IT user. */
@RunWith(RobolectricTestRunner::class)
class OldServicesTest {
    /**
     * The GB search point as strings, the form the radius query parameters take; the ShowtimesData
     * check repeats the same numbers as doubles.
     */
    private val bristol = listOf("51.4545", "-2.5879")
    private val rome = listOf("41.90", "12.49")

    @Before
    fun setUp() = TestHost.prepare()

    /**
     * Replaces the app-wide user with a fresh User that holds only the country, so the country
     * under test is the one set on CinemApp's user.
     */
    private fun user(country: String) = CinemApp.getInstance().setUser(User().apply { setCountry(country) })

    private fun api(country: String) = CinemApp.getInstance().getCinemAppInterfaceAPI(country)

    /** The movies an ApiRequests call hands its listener. */
    private fun movies(request: (ApiRequests.ResponseListener<ArrayList<MovieInfo>>) -> Unit): List<MovieInfo> {
        // Stays null until the listener fires; a failure ends the test through fail() instead of
        // leaving it null.
        var result: List<MovieInfo>? = null
        request(object : ApiRequests.ResponseListener<ArrayList<MovieInfo>> {
            override fun onResponse(responseObject: ArrayList<MovieInfo>) { result = responseObject }
            override fun onFailure(message: String) = fail(message)
        })
        // Polls at most 100 times, running the test host for 100 each time while nothing has
        // arrived; if no response ever comes, result!! throws instead of giving an assertion
        // message.
        repeat(100) { if (result == null) TestHost.runFor(100) }
        return result!!
    }

    /**
     * Turns the Calendar-based Italian release date into a LocalDate; Calendar.MONTH counts from
     * 0, hence the +1, so Calendar month 0 becomes January (1).
     */
    private fun released(movie: MovieInfo): LocalDate =
        movie.releaseDateIT.let { LocalDate.of(it.get(Calendar.YEAR), it.get(Calendar.MONTH) + 1, it.get(Calendar.DATE)) }

    @Test
    fun aFarCinemaIsFoundOnlyAtTheLargerDistance() {
        user("GB")
        // Collects the house ids of the GB radius search for today (offset 0) as a set, so order
        // and duplicates don't matter.
        fun inGb(km: Int) = api("GB").getCinemasInRadius(km, bristol[0], bristol[1], Utils.getFormattedDate(0))
            .execute().body()!!.radius.theater.houses.map { it.houseId }.toSet()
        // At 20 km the answer must equal exactly the cinemas ShowtimesData computes within 20 km
        // of the same point.
        assertEquals(ShowtimesData.cinemasWithin(51.4545, -2.5879, 20.0), inGb(20))
        assertFalse("513" in inGb(20))
        assertTrue("513" in inGb(40)) // Corsham, about 30 km out

        user("IT")
        fun inIt(km: Int) = api("IT").getCinemasInRadiusIT(km, rome[0], rome[1], Utils.getFormattedDateIT(0))
            .execute().body()!!.contentMovieTheaters.radius.theater.houses.map { it.houseId }.toSet()
        // Within 10 km of the Rome point, exactly these three houses come back.
        assertEquals(setOf("it901", "it902", "it903"), inIt(10))
        assertTrue("it904" in inIt(30)) // Ostia, about 25 km out
    }

    @Test
    fun aCinemasScheduleIsThatOfTheChosenDay() {
        user("GB")
        // Day 0 and day 1 are each compared with ShowtimesData.showing for that offset, so the
        // schedule must change with the date sent.
        for (day in 0..1) { // Riverside Screens adds Copper Skies from tomorrow
            val house = api("GB").getCinemaShowtimesForeign("507", Utils.getFormattedDate(day), "UK", "UK", "UK")
                .execute().body()!!.theaters.house
            assertEquals(ShowtimesData.showing("507", day), house.schedule.movies.map { it.movieName }.toSet())
        }
        // single() fails if movie 1004 is absent on day 1 or listed twice.
        val copper = api("GB").getCinemaShowtimesForeign("507", Utils.getFormattedDate(1), "UK", "UK", "UK")
            .execute().body()!!.theaters.house.schedule.movies.single { it.movieId == "1004" }
        assertEquals(listOf("21:00"), copper.showtimesStringArray.toList())

        user("IT")
        for (day in listOf(0, 2)) { // Sala Esquilino adds Night Train to Calder from the day after tomorrow
            val house = api("IT").getCinemaShowtimesForeignIT("it902", Utils.getFormattedDateIT(day))
                .execute().body()!!.contentMovieStream.theaters.house
            assertEquals(ShowtimesData.showing("it902", day), house.schedule.movies.map { it.movieName }.toSet())
            // The adult price list holds the same two values on both days checked.
            assertEquals(listOf("7.50", "5.50"), house.price.adult)
        }
    }

    @Test
    fun aTitleSearchFindsTheMoviesHoldingIt() {
        user("GB")
        // The query is lower case while the expected titles are capitalised, so the match must
        // ignore case.
        val found = movies { ApiRequests.searchMovies("lighthouse", it) }
        assertEquals(setOf("The Last Lighthouse", "Lighthouse Road"), found.map { it.movieName }.toSet())
        // The poster URL must end in a path built from the movie's own id.
        assertTrue(found.first().moviePoster.endsWith("/posters/${found.first().movieId}.png"))

        user("IT")
        assertEquals(listOf("Copper Skies"), movies { ApiRequests.searchMovies("copper", it) }.map { it.movieName })
    }

    @Test
    fun comingMoviesAreThoseReleasedBetweenTheDates() {
        // Both ends of the GB window are sent as yyyyMMdd strings.
        val ymd = DateTimeFormatter.ofPattern("yyyyMMdd")
        val today = LocalDate.now()
        user("GB")
        // The window runs from two days ahead to `to` days ahead: with 15 both movies fall inside,
        // with 8 only Paper Lanterns, which is released six days out.
        fun gb(to: Long) = movies { ApiRequests.getComingMovies(today.plusDays(2).format(ymd), today.plusDays(to).format(ymd), "UK", "UK", it) }
        val twoWeeks = gb(15)
        assertEquals(setOf("Paper Lanterns", "The Salt Road"), twoWeeks.map { it.movieName }.toSet())
        assertEquals(listOf("Paper Lanterns"), gb(8).map { it.movieName })
        assertEquals(today.plusDays(6), released(twoWeeks.single { it.movieName == "Paper Lanterns" }))

        user("IT") // the next 14 days, by the Italian release dates
        // getComingMoviesIT takes no dates, so the expected set and the three-days-out release of
        // Paper Lanterns pin the window the server applied.
        val italy = movies { ApiRequests.getComingMoviesIT(it) }
        assertEquals(setOf("Paper Lanterns", "Moonlit Ferry"), italy.map { it.movieName }.toSet())
        assertEquals(today.plusDays(3), released(italy.single { it.movieName == "Paper Lanterns" }))
    }

    @Test
    fun omdbGivesTheImdbRatingOfAListedMovie() {
        user("GB")
        val movie = movies { ApiRequests.searchMovies("harbour", it) }.single()
        // OMDb is asked with the type "movie" and an IMDb id formed by prefixing "tt" to the
        // listed movie's imdbMovieCode.
        val details = CinemApp.getInstance().cinemAppInterfaceAPIIMDB.getIMDBRating("movie", "tt" + movie.imdbMovieCode).execute().body()!!
        assertEquals("7.4", details.getimdbinfo())
    }
}
