/*
 * Runs ApiRepository over the app's Retrofit and OkHttp setup from ApiModule and ServiceModule.
 * The API, ISP and TMDB base URLs point at a local ShowtimesServer, which starts before each test
 * and stops after it. Expected results are recomputed from the same JSON data file, read from the
 * test classpath, so the assertions follow that file instead of fixed values. Each test calls the
 * repository's suspend functions inside runBlocking, then checks body contents and HTTP codes.
 */
package com.zaltevia.cinemapp.model.repository

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zaltevia.cinemapp.PreferenceHelper
import com.zaltevia.cinemapp.modules.ApiModule
import com.zaltevia.cinemapp.modules.ServiceModule
import com.zaltevia.cinemapp.screens.whatson.ShowtimesData
import com.zaltevia.cinemapp.server.ShowtimesServer
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** ApiRepository through the app's own Retrofit/OkHttp wiring, against the local ShowtimesServer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Loaded once per test instance; the !! fails construction if the resource is missing.
     */
    private val data = javaClass.getResourceAsStream("/com/zaltevia/cinemapp/server/showtimes-data.json")!!
        .reader().use { JsonParser.parseReader(it).asJsonObject }
    private fun list(key: String) = data.getAsJsonArray(key).map { it.asJsonObject }
    /**
     * Shorthand for reading a string field of a JSON object.
     */
    private fun JsonObject.s(key: String) = get(key).asString
    private lateinit var repo: ApiRepository

    @Before
    fun startServer() {
        val base = ShowtimesServer.start()
        // commit() writes synchronously, so the URLs are stored before the Retrofit client is
        // built with this context.
        PreferenceHelper.defaultPreference(context).edit().putString(PreferenceHelper.API_URL, base)
            .putString(PreferenceHelper.ISP_URL, base).putString(PreferenceHelper.TMDB_URL, base + "tmdb/3/").commit()
        val client = ServiceModule.provideOkHttpClient(ApiModule.provideLoggingInterceptor())
        repo = ApiRepository(ApiModule.provideMovieAppService(ApiModule.provideRetrofit(client, context)), context)
    }

    @After
    fun stopServer() = ShowtimesServer.stop()

    /** Movies shown today (schedule rows whose first day is 0) in these cinemas. */
    private fun moviesToday(cinemas: Set<String>) = data.getAsJsonArray("schedule").map { it.asJsonArray }
        .filter { it[0].asString in cinemas && !it[1].isJsonNull && it[2].asInt == 0 }.map { it[1].asString }.toSet()

    @Test
    fun whatsOnKeepsCinemasInRangeAndTheMoviesTheyShowToday() = runBlocking {
        // The window the app sends (getComingTodayDate(1)): today 00:00 to tomorrow 03:00, with offset.
        val now = Date()
        // Only the date part, which is also the prefix every showtime's startAt must carry.
        val day = SimpleDateFormat("yyyy-MM-dd").format(now)
        // The Z pattern gives the numeric offset, such as +0100, appended to today's midnight.
        val from = day + "T00:00:00" + SimpleDateFormat("Z").format(now)
        // Adds 86,400,000 ms (24 h) to reach tomorrow's date and ends at 03:00; the offset taken
        // from now is reused for this end.
        val to = SimpleDateFormat("yyyy-MM-dd").format(Date(now.time + 86_400_000)) + "T03:00:00" + SimpleDateFormat("Z").format(now)
        val (lat, lon) = 51.4545 to -2.5879
        // Three radii: only at 40 km is cinema 513 in range, as the loop's last check asserts.
        for (km in listOf(2.5, 20.0, 40.0)) {
            // The position goes as a single "lat,lon" string, with GB as the country and a fixed
            // package name.
            val body = repo.getWhatsOn("$lat,$lon", km, "cinemas,movies", from, to, "GB", "com.zaltevia.cinemapp").body()!!
            val cinemas = ShowtimesData.cinemasWithin(lat, lon, km)
            assertEquals(cinemas, body.cinemas.map { it.id }.toSet())
            // The movies must be exactly those with a day-0 schedule row in a cinema in range, no
            // more and no fewer.
            assertEquals(moviesToday(cinemas), body.movies.map { it.id }.toSet())
            // Every showtime must name a movie, belong to a cinema in range and start on today's
            // date.
            assertTrue(body.showtimes.all { it.movieId != null && it.cinemaId in cinemas && it.startAt!!.startsWith(day) })
            assertTrue(body.cinemas.all { it.distance!! <= km })
            // SplashViewModel stops widening once 15 movies and 10 cinemas come back: at the centre, at 2.5 km.
            if (km == 2.5) assertTrue(body.movies.size >= 15 && body.cinemas.size >= 10)
            assertEquals(km == 40.0, "513" in cinemas)
        }
        // Asking only for cinemas returns the same cinema set with an empty movie list.
        val cinemasTab = repo.getWhatsOnCinemas("$lat,$lon", 2.5, "cinemas", from, to, "GB").body()!!
        assertEquals(ShowtimesData.cinemasWithin(lat, lon, 2.5), cinemasTab.cinemas.map { it.id }.toSet())
        assertTrue(cinemasTab.movies.isEmpty())
    }

    @Test
    fun movieByIdAndByImdbId() = runBlocking {
        // The expected record for id 1007, taken from the data file.
        val quiet = list("movies").first { it.s("id") == "1007" }
        val movie = repo.getMovieInfo("1007").body()!!.movie!!
        assertEquals(quiet.s("title"), movie.title)
        assertEquals(quiet.getAsJsonArray("genres").map { it.asString }, movie.genres!!.map { it.name })
        // crew must hold exactly one entry, the director.
        assertEquals(quiet.s("director"), movie.crew!!.single().name)
        // The data file holds only a video key; the client must receive a full watch URL built
        // from that key.
        assertEquals("https://www.youtube.com/watch?v=" + quiet.s("trailer"), movie.trailers[0].trailer_files!![0].url)
        // An unknown id comes back as HTTP 404 rather than as an empty body.
        assertEquals(404, repo.getMovieInfo("999").code())
        assertEquals(listOf("1007"), repo.getMoviesByImdbIdG(quiet.s("imdb_id"), "GB").body()!!.movies.map { it.id })
    }

    @Test
    fun searchIsACaseInsensitiveTitleMatchCappedAtTen() = runBlocking {
        val titles = list("movies").map { it.s("title") }
        assertEquals(titles.filter { it.contains("lighthouse", ignoreCase = true) },
            repo.getSearchMovies("LIGHTHOUSE").body()!!.movies.map { it.title })
        // A one-letter query matches many titles, so it shows the cap: with 14 matching titles, 10
        // must come back.
        assertEquals(minOf(10, titles.count { it.contains("e", ignoreCase = true) }),
            repo.getSearchMovies("e").body()!!.movies.size)
    }

    @Test
    fun tmdbIdThenDetailsWithVideos() = runBlocking {
        val record = list("tmdb").first { it.s("imdb_id") == "tt9100115" }
        // single() requires exactly one TMDB result for this IMDb id.
        val id = repo.getTmdbId("tt9100115").body()!!.movieResults!!.single().id!!
        assertEquals(record.get("id").asInt, id)
        val detail = repo.getMovieDetailFromTMDB(id, "IT").body()!!
        // A delta of zero means the double must match exactly.
        assertEquals(record.get("vote_average").asDouble, detail.voteAverage!!, 0.0)
        assertEquals(record.getAsJsonArray("videos").map { it.asString }, detail.videos!!.results!!.map { it.key })
        // An IMDb id with no TMDB record gives an empty result list, not an error.
        assertTrue(repo.getTmdbId("tt9100102").body()!!.movieResults!!.isEmpty())
    }
}
