/*
 * Stand-in for the two REST servers the app reads and can't reach here: the showtimes API
 * (v5/showtimes, v5/movies, v5/movies/{id}, as model/service/CallApi.kt asks them) and TMDB
 * (tmdb/3/find/{imdb_id}, tmdb/3/movie/{id}), plus posters/{movie id}.png for the poster links
 * and vi/{video id}/hqdefault.jpg for the trailer previews.
 * A local HTTP server on 127.0.0.1 that answers from showtimes-data.json beside this file and
 * filters for real: distance in km from location, time_from/time_to, ids, movie_id!, title search.
 * time_from defaults to now and distance to 10 km; fields/movie_fields are ignored (every field
 * is sent). Showtimes are kept as day offsets from today and local times, so the data never goes
 * stale. Tests and the start class call start(), then point the API_URL, ISP_URL and TMDB_URL
 * settings (PreferenceHelper) at the base URL it returns (TMDB_URL at <base>tmdb/3/).
 *
 * It also answers the older services that api/MovieInterfaceApi and MovieInterfaceApiIMDB ask:
 * the v4.3 query service at <base>?query=radius|theater|movie (the GB cinemas; dates yyyyMMdd,
 * distance asked in km and answered in miles), the IT service at <base>near/35, detail/36,
 * movie/detail/38, programming/near/37, movie/comingsoon/41, movie/search/42 (it_cinemas; dates
 * dd-MM-yyyy, distance answered in metres), OMDb at <base>?i=tt... (the movie's imdb rating), and
 * Twitter's REST API at <base>1.1/ (search/tweets.json for twitter4j, statuses/user_timeline.json
 * for the Twitter Kit stand-in) from the made-up tweets. QUERY_URL, IT_URL and OMDB_URL hold
 * <base>, TWITTER_URL <base>1.1/.
 */
package com.zaltevia.cinemapp.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import javax.imageio.ImageIO
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object ShowtimesServer {
    private var server: HttpServer? = null
    private val data: JsonObject by lazy {
        ShowtimesServer::class.java.getResourceAsStream("showtimes-data.json")!!
            .reader().use { JsonParser.parseReader(it).asJsonObject }
    }
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")
    private val zoned = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm[:ss][XXX][XX]")
    private val ymd = DateTimeFormatter.ofPattern("yyyyMMdd")
    private val dmy = DateTimeFormatter.ofPattern("dd-MM-yyyy")
    private val dmySlash = DateTimeFormatter.ofPattern("dd/MM/yyyy")
    private val mdySlash = DateTimeFormatter.ofPattern("MM/dd/yyyy")
    private val tweetTime = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US)

    /** Starts the server on a free loopback port (once) and returns its base URL, ending in "/". */
    @JvmStatic @Synchronized
    fun start(): String {
        val s = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            it.createContext("/") { ex -> answer(ex) }
            it.start()
            server = it
        }
        return "http://127.0.0.1:${s.address.port}/"
    }

    @JvmStatic @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(ex: HttpExchange) {
        val q = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { p -> p.split('=', limit = 2).map { URLDecoder.decode(it, "UTF-8") }.let { it[0] to it[1] } }
        val path = ex.requestURI.path.trim('/')
        val base = "http://127.0.0.1:${ex.localAddress.port}/"
        val (status, body) = try {
            route(path, q, base)
        } catch (e: Exception) {
            // Any exception, such as a missing parameter or an unparsable number, becomes 400 with
            // an error text, in one shape for every path, where TMDB, OMDb and Twitter each answer
            // errors in their own formats.
            400 to JsonObject().apply { addProperty("error", e.toString()) }
        }
        val bytes = if (body is ByteArray) body else gson.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", if (body is ByteArray) "image/png" else "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(path: String, q: Map<String, String>, base: String): Pair<Int, Any> {
        val parts = path.split('/')
        return when {
            path == "v5/showtimes" -> 200 to showtimes(q, base)
            path == "v5/movies" -> 200 to JsonObject().apply { add("movies", array(searchMovies(q).map { movie(it, base) })) }
            parts.size == 3 && path.startsWith("v5/movies/") -> movies().find { it.str("id") == parts[2] }
                ?.let { 200 to JsonObject().apply { add("movie", movie(it, base)) } } ?: notFound()
            parts.size == 4 && path.startsWith("tmdb/3/find/") -> 200 to JsonObject().apply {
                val hits = if (q["external_source"] == "imdb_id") tmdb().filter { it.str("imdb_id") == parts[3] } else emptyList()
                // Hits carry the full movie fields, runtime and imdb_id included, which TMDB's
                // find results leave out.
                add("movie_results", array(hits.map { tmdbMovie(it, false) }))
                listOf("person_results", "tv_results", "tv_episode_results", "tv_season_results").forEach { add(it, JsonArray()) }
            }
            // No api_key is asked on the TMDB paths, unlike TMDB, which answers 401 without a
            // valid key.
            parts.size == 4 && path.startsWith("tmdb/3/movie/") -> tmdb().find { it.str("id") == parts[3] }
                ?.let { 200 to tmdbMovie(it, "videos" in (q["append_to_response"] ?: "").split(',')) }
                ?: (404 to JsonObject().apply {
                    addProperty("status_code", 34)
                    addProperty("status_message", "The resource you requested could not be found.")
                })
            parts.size == 2 && parts[0] == "posters" -> 200 to poster(parts[1].substringBefore('.'))
            // Answers a 60×90 PNG typed image/png for the trailer preview, where YouTube's
            // hqdefault.jpg is a 480×360 JPEG.
            parts.size == 3 && parts[0] == "vi" -> 200 to poster(parts[1])
            path == "" && "query" in q -> query(q, base)
            path == "" && "i" in q -> 200 to omdb(q)
            path in setOf("near/35", "detail/36", "movie/detail/38", "programming/near/37", "movie/comingsoon/41", "movie/search/42") ->
                italian(path, q, base)
            path == "1.1/search/tweets.json" -> 200 to searchTweets(q, base)
            path == "1.1/statuses/user_timeline.json" -> userTimeline(q, base)
            else -> notFound()
        }
    }

    private fun notFound() = 404 to JsonObject().apply { addProperty("error", "not found") }

    private fun showtimes(q: Map<String, String>, base: String): JsonObject {
        val zone = ZoneId.systemDefault()
        val from = q["time_from"]?.let { time(it, zone) } ?: OffsetDateTime.now(zone)
        val to = q["time_to"]?.let { time(it, zone) }
        val near = q["location"]?.split(',')?.map { it.trim().toDouble() }
        val reach = q["distance"]?.toDouble() ?: 10.0
        val cinemaIds = q["cinema_id"]?.split(',')
        val movieIds = q["movie_id"]?.split(',')
        val notMovies = q["movie_id!"]?.split(',')
        val cinemas = cinemas().associateWith { c -> near?.let { km(it[0], it[1], c.dbl("lat"), c.dbl("lon")) } }
            .filter { (c, d) -> (d == null || d <= reach) && (cinemaIds == null || c.str("id") in cinemaIds) }
            .mapKeys { it.key.str("id") }
        val today = LocalDate.now(zone)
        val shows = data.getAsJsonArray("schedule").map { it.asJsonArray }.flatMap { row ->
            val cinema = row[0].asString
            val movie = row[1].takeUnless { it.isJsonNull }?.asString
            (row[2].asLong..row[3].asLong).flatMap { day ->
                row[4].asString.split(' ').map { t ->
                    val at = today.plusDays(day).atTime(LocalTime.parse(t)).atZone(zone).toOffsetDateTime()
                    Triple(cinema, movie, at)
                }
            }
        }.filter { (cinema, movie, at) ->
            cinema in cinemas && !at.isBefore(from) && (to == null || !at.isAfter(to)) &&
                (movieIds == null || movie in movieIds) &&
                (notMovies == null || (movie ?: "null") !in notMovies)
        }.sortedWith(compareBy({ it.third }, { it.first }))
        val append = (q["append"] ?: "").split(',')
        return JsonObject().apply {
            add("showtimes", array(shows.map { (cinema, movie, at) ->
                JsonObject().apply {
                    addProperty("id", "$cinema-${movie ?: "event"}-${at.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"))}")
                    addProperty("cinema_id", cinema)
                    addProperty("movie_id", movie)
                    addProperty("start_at", at.format(stamp))
                    addProperty("language", "en")
                    addProperty("auditorium", "Screen ${(movie ?: "0").last()}")
                    add("attribute_codes", array(listOf("2d")))
                }
            }))
            if ("cinemas" in append) add("cinemas", array(cinemas.filterKeys { id -> shows.any { it.first == id } }
                .map { (id, d) -> cinema(cinemas().first { it.str("id") == id }, d) }))
            if ("movies" in append) add("movies", array(movies().filter { m -> shows.any { it.second == m.str("id") } }
                .map { movie(it, base) }))
        }
    }

    private fun searchMovies(q: Map<String, String>): List<JsonObject> {
        val words = q["search_query"]?.lowercase()
        val imdbIds = q["imdb_id"]?.split(',')
        val found = movies().filter { m ->
            (words == null || words in m.str("title").lowercase()) && (imdbIds == null || m.str("imdb_id") in imdbIds)
        }
        return found.take(q["limit"]?.toInt() ?: found.size)
    }

    private fun cinema(c: JsonObject, distance: Double?) = JsonObject().apply {
        addProperty("id", c.str("id"))
        addProperty("slug", slug(c.str("name")))
        addProperty("name", c.str("name"))
        addProperty("telephone", c.str("tel"))
        addProperty("website", "https://${slug(c.str("name"))}.example/")
        add("location", JsonObject().apply {
            addProperty("lat", c.dbl("lat"))
            addProperty("lon", c.dbl("lon"))
            add("address", JsonObject().apply {
                addProperty("display_text", "${c.str("house")} ${c.str("street")}, ${c.str("zip")} ${c.str("city")}")
                addProperty("street", c.str("street"))
                addProperty("house", c.str("house"))
                addProperty("zipcode", c.str("zip"))
                addProperty("city", c.str("city"))
                addProperty("country", "United Kingdom")
                addProperty("country_code", "GB")
            })
        })
        addProperty("booking_type", "external")
        distance?.let { addProperty("distance", Math.round(it * 1000) / 1000.0) }
    }

    private fun movie(m: JsonObject, base: String) = JsonObject().apply {
        val id = m.str("id")
        val age = m.getAsJsonArray("age")
        val released = JsonArray().apply { add(JsonObject().apply { addProperty("date", m.str("released")) }) }
        val record = tmdb().find { it.str("imdb_id") == m.str("imdb_id") }
        addProperty("id", id)
        addProperty("slug", slug(m.str("title")))
        addProperty("title", m.str("title"))
        addProperty("poster_image_thumbnail", "${base}posters/$id.png")
        add("genres", array(m.getAsJsonArray("genres").map { g ->
            JsonObject().apply { addProperty("id", slug(g.asString)); addProperty("name", g.asString) }
        }))
        add("trailers", array(listOf(JsonObject().apply {
            addProperty("language", "en")
            addProperty("is_official", true)
            add("trailer_files", array(listOf(JsonObject().apply {
                addProperty("format", "youtube")
                addProperty("url", "https://www.youtube.com/watch?v=${m.str("trailer")}")
            })))
        })))
        add("ratings", JsonObject().apply {
            add("imdb", rating(m.get("imdb"), m.get("votes")))
            record?.let { add("tmdb", rating(it.get("vote_average"), it.get("vote_count"))) }
        })
        add("age_limits", JsonObject().apply { add("GB", age[0]); add("US", age[1]) })
        add("release_dates", JsonObject().apply { add("GB", released); add("US", released) })
        addProperty("imdb_id", m.str("imdb_id"))
        addProperty("synopsis", m.str("synopsis"))
        addProperty("runtime", m.get("runtime").asInt)
        add("cast", array(m.getAsJsonArray("cast").map { p ->
            JsonObject().apply { addProperty("name", p.asJsonArray[0].asString); addProperty("character", p.asJsonArray[1].asString) }
        }))
        add("crew", array(listOf(JsonObject().apply { addProperty("job", "Director"); addProperty("name", m.str("director")) })))
    }

    /**
     * Holds only these fields, where TMDB's movie answer also carries genres, poster_path,
     * backdrop_path and more; videos get only key, site, type, name and language.
     */
    private fun tmdbMovie(r: JsonObject, videos: Boolean) = JsonObject().apply {
        val m = movies().first { it.str("imdb_id") == r.str("imdb_id") }
        addProperty("id", r.get("id").asInt)
        addProperty("imdb_id", r.str("imdb_id"))
        addProperty("title", m.str("title"))
        addProperty("overview", m.str("synopsis"))
        addProperty("release_date", m.str("released"))
        addProperty("runtime", m.get("runtime").asInt)
        add("vote_average", r.get("vote_average"))
        add("vote_count", r.get("vote_count"))
        if (videos) add("videos", JsonObject().apply {
            add("results", array(r.getAsJsonArray("videos").mapIndexed { i, key ->
                JsonObject().apply {
                    addProperty("key", key.asString)
                    addProperty("site", "YouTube")
                    addProperty("type", if (i == 0) "Trailer" else "Teaser")
                    addProperty("name", "${m.str("title")} ${if (i == 0) "Official Trailer" else "Teaser"}")
                    addProperty("iso_639_1", "en")
                }
            }))
        })
    }

    /** The v4.3 query service: cinemas in a radius, one cinema's day, movies by id, title or release window. */
    private fun query(q: Map<String, String>, base: String): Pair<Int, Any> {
        val date = q["showdate"].orEmpty().ifEmpty { null }?.let { LocalDate.parse(it, ymd) } ?: LocalDate.now()
        return when (q["query"]) {
            "radius" -> 200 to JsonObject().apply {
                val found = near(cinemas(), q, date)
                add("radius", theaters(found.map { (c, km) ->
                    house(c, date, q["movie_id"], q["schedule"] == "yes").apply { addProperty("distance", "%.2f".format(Locale.US, km / 1.609344)) }
                }).apply { // movies=yes: the movies those cinemas show that day
                    val shown = found.flatMap { shows(it.first, date).keys }.toSet()
                    if (q["movies"] == "yes") add("movies", array(listOf(movieList(allMovies().filter { it.str("id") in shown }, base, false))))
                })
            }
            "theater" -> cinemas().find { it.str("id") == q["house_id"] }
                ?.let { 200 to JsonObject().apply { add("theaters", cinemaDay(it, date, q["movies"] == "yes", base)) } } ?: notFound()
            "movie" -> 200 to JsonObject().apply {
                add("movies", movieList(pickMovies(q["movie_id"], q["search"], q["showDate"]?.let { LocalDate.parse(it, ymd) },
                    q["endDate"]?.let { LocalDate.parse(it, ymd) }, q["country"]), base, q["stars"] == "yes"))
            }
            else -> notFound()
        }
    }

    /** The IT service: the same answers for it_cinemas, wrapped as its model classes read them. */
    private fun italian(path: String, q: Map<String, String>, base: String): Pair<Int, Any> {
        val today = LocalDate.now()
        val date = q["date"].orEmpty().ifEmpty { null }?.let { LocalDate.parse(it, dmy) } ?: today
        fun houses(day: LocalDate) = near(itCinemas(), q, day).map { (c, km) ->
            house(c, day, null, true).apply { addProperty("distance", Math.round(km * 1000).toString()) }
        }
        val root = JsonObject().apply { addProperty("version", "1.0"); addProperty("contentLanguage", "it") }
        when (path) {
            "near/35" -> root.add("contentMovieTheaters", JsonObject().apply { add("radius", theaters(houses(date))) })
            "programming/near/37" -> root.add("contentMovieTheaters", JsonObject().apply {
                val found = near(itCinemas(), q, today).flatMap { shows(it.first, today).keys }.toSet()
                add("radius", theaters(houses(today)).apply {
                    add("movies", array(listOf(movieList(allMovies().filter { it.str("id") in found }, base, false))))
                })
            })
            "detail/36" -> root.add("contentMovieTheaters", JsonObject().apply {
                add("theaters", cinemaDay(itCinemas().find { it.str("id") == q["movietheater_id"] } ?: return notFound(), date, true, base))
            })
            else -> root.add("contentMovieStream", JsonObject().apply {
                add("movies", movieList(when (path) {
                    "movie/detail/38" -> pickMovies(q["movie_id"].orEmpty(), null, null, null, null)
                    "movie/search/42" -> pickMovies(null, q["title"].orEmpty(), null, null, null)
                    else -> pickMovies(null, null, today, today.plusDays(q["days"]?.toLong() ?: 14), "ITA")
                }, base, false))
            })
        }
        return 200 to root
    }

    /** Cinemas of [list] within distance (km) of lat/lon that show a movie (movie_id when asked) on [date], nearest first. */
    private fun near(list: List<JsonObject>, q: Map<String, String>, date: LocalDate) = list
        .map { it to km(q.getValue("lat").toDouble(), q.getValue("lon").toDouble(), it.dbl("lat"), it.dbl("lon")) }
        .filter { (c, d) -> d <= q.getValue("distance").toDouble() && shows(c, date).keys.any { q["movie_id"] == null || it == q["movie_id"] } }
        .sortedBy { it.second }

    /** A cinema's screenings on [date]: movie id to its start times (events left out). */
    private fun shows(c: JsonObject, date: LocalDate): Map<String, List<String>> {
        val day = ChronoUnit.DAYS.between(LocalDate.now(), date)
        return rows(c).filter { day in it[2].asLong..it[3].asLong }
            .groupBy({ it[1].asString }, { it[4].asString.split(' ') }).mapValues { (_, times) -> times.flatten().sorted() }
    }

    private fun rows(c: JsonObject) = data.getAsJsonArray("schedule").map { it.asJsonArray }
        .filter { it[0].asString == c.str("id") && !it[1].isJsonNull }

    /** Radius answers' list: {"theaters": [{"house": [...]}]}, or [null] when no cinema is found (the callers' "none" check). */
    private fun theaters(houses: List<JsonObject>) = JsonObject().apply {
        add("theaters", JsonArray().apply { add(if (houses.isEmpty()) JsonNull.INSTANCE else JsonObject().apply { add("house", array(houses)) }) })
    }

    /** The fields House and HouseMoviesInfo share; screens counts the movies the cinema plays. */
    private fun place(c: JsonObject) = JsonObject().apply {
        addProperty("house_id", c.str("id"))
        addProperty("name", c.str("name"))
        addProperty("screens", rows(c).map { it[1].asString }.distinct().size.toString())
        add("geolocation", array(listOf(JsonObject().apply { addProperty("lat", c.str("lat")); addProperty("lon", c.str("lon")) })))
        add("address", array(listOf(JsonObject().apply { addProperty("street", street(c)) })))
    }

    private fun street(c: JsonObject) =
        if (c in itCinemas()) "${c.str("street")} ${c.str("house")}" else "${c.str("house")} ${c.str("street")}"
    private fun address(c: JsonObject) = "${street(c)}, ${c.str("zip")} ${c.str("city")}"

    /** A cinema in a radius answer (House), with its schedule for [date] (of [movieId] alone when given) when asked. */
    private fun house(c: JsonObject, date: LocalDate, movieId: String?, withSchedule: Boolean) = place(c).apply {
        addProperty("locdesc", address(c))
        if (withSchedule) add("schedule", schedule(shows(c, date).filterKeys { movieId == null || it == movieId }))
    }

    /** One cinema's day (TheatresMoviesInfo): the cinema with its schedule, and with [withMovies] every movie it plays. */
    private fun cinemaDay(c: JsonObject, date: LocalDate, withMovies: Boolean, base: String) = JsonObject().apply {
        add("house", array(listOf(place(c).apply {
            addProperty("location", address(c))
            addProperty("market", c.str("city"))
            addProperty("website", "https://${slug(c.str("name"))}.example/")
            c.getAsJsonArray("prices")?.let { p -> add("princing", array(listOf(JsonObject().apply { add("adult", p) }))) }
            add("schedule", schedule(shows(c, date)))
        })))
        if (withMovies) add("movies", array(listOf(movieList(allMovies().filter { m -> rows(c).any { it[1].asString == m.str("id") } }, base, false))))
    }

    /** A schedule as House and HouseMoviesInfo read it: one entry, with no "movie" on a day without screenings. */
    private fun schedule(shows: Map<String, List<String>>) = array(listOf(JsonObject().apply {
        if (shows.isNotEmpty()) add("movie", array(shows.map { (id, times) ->
            val m = allMovies().first { it.str("id") == id }
            JsonObject().apply {
                addProperty("movie_id", id)
                addProperty("movie_name", m.str("title"))
                add("movie_rating", m.getAsJsonArray("age")[0])
                add("showtimes", array(listOf(JsonObject().apply { add("showtime", array(times)) })))
            }
        }))
    }))

    /** Showing and coming movies by id, by a piece of the title, or released in a country (UK, ITA) between two days. */
    private fun pickMovies(id: String?, title: String?, from: LocalDate?, to: LocalDate?, country: String?) = allMovies().filter { m ->
        (id == null || m.str("id") == id) && (title == null || title.lowercase() in m.str("title").lowercase()) &&
            (from == null || released(m, country ?: "UK")?.let { it >= from && (to == null || it <= to) } == true)
    }

    /** The day a movie comes out in a country: the showing movies' date, the coming movies' days from today. */
    private fun released(m: JsonObject, country: String): LocalDate? = m.get("released")?.let { LocalDate.parse(it.asString) }
        ?: m.getAsJsonObject("release").get(country)?.let { LocalDate.now().plusDays(it.asLong) }

    private fun movieList(list: List<JsonObject>, base: String, stars: Boolean) = JsonObject().apply {
        add("movie", array(list.map { movieInfo(it, base, stars) }))
    }

    /** A movie as MovieInfo reads it: imdb without "tt", stars (imdb / 2) when asked, releases as the app splits them. */
    private fun movieInfo(m: JsonObject, base: String, stars: Boolean) = JsonObject().apply {
        val poster = array(listOf("${base}posters/${m.str("id")}.png"))
        val age = m.getAsJsonArray("age")
        addProperty("movie_id", m.str("id"))
        addProperty("name", m.str("title"))
        addProperty("imdb", m.str("imdb_id").removePrefix("tt"))
        if (stars) m.get("imdb")?.let { addProperty("stars", "%.1f".format(Locale.US, it.asDouble / 2)) }
        add("genres", array(m.getAsJsonArray("genres").map { g -> JsonObject().apply { add("genre", g) } }))
        addProperty("synopsis", m.str("synopsis"))
        addProperty("runtime", m.get("runtime").asInt.toString())
        addProperty("localposter", poster[0].asString)
        add("photos", array(listOf(JsonObject().apply { add("photo", poster) })))
        add("hiphotos", array(listOf(JsonObject().apply { add("photo", poster) })))
        add("movie_rating", age[0])
        add("rating", age[1])
        add("ratings", array(listOf(JsonObject().apply { add("uk-rating", age[0]) })))
        val uk = released(m, "UK")
        val ita = released(m, "ITA")
        fun release(country: String, key: String, text: String) =
            JsonObject().apply { addProperty("country", country); addProperty(key, text) }
        add("release_dates", array(listOf(JsonObject().apply {
            // value: month first (day first for ITA) with escaped slashes; values: plain slashes
            ita?.let { add("release", array(listOf(release("ITA", "values", it.format(dmySlash))))) }
            add("releaseintl", array(listOfNotNull(uk?.let { release("UK", "value", it.format(mdySlash).replace("/", "\\/")) },
                ita?.let { release("ITA", "value", it.format(dmySlash).replace("/", "\\/")) })))
        })))
    }

    /** OMDb by imdb id and type: the movie's imdb rating ("N/A" for a movie not out yet). */
    private fun omdb(q: Map<String, String>) = JsonObject().apply {
        val m = allMovies().find { it.str("imdb_id") == q["i"] }.takeIf { q["type"] == null || q["type"] == "movie" }
        if (m == null) {
            addProperty("Response", "False")
            addProperty("Error", "Incorrect IMDb ID.")
        } else {
            // A found movie gets only these five fields, where OMDb also answers Year, Rated,
            // Plot, Poster and more; no apikey is asked, unlike OMDb, which refuses a request
            // without one.
            addProperty("Title", m.str("title"))
            addProperty("Type", "movie")
            addProperty("imdbID", m.str("imdb_id"))
            addProperty("imdbRating", m.get("imdb")?.asString ?: "N/A")
            addProperty("Response", "True")
        }
    }

    /**
     * Twitter's search (twitter4j's search(Query)): tweets holding every word of one OR-alternative
     * of q (a quoted phrase as one word; @name also matches its author), newest first.
     */
    private fun searchTweets(q: Map<String, String>, base: String): JsonObject {
        // An empty or missing q gives 200 with no statuses, where Twitter answers a search without
        // a query with an error; no token is asked here, unlike Twitter's API.
        val text = q["q"].orEmpty()
        // Operators other than OR are taken as words: a -word is looked for rather than excluded,
        // unlike Twitter's search, which leaves out tweets holding it.
        val alternatives = text.split(" OR ").map { alt -> Regex("\"[^\"]*\"|\\S+").findAll(alt).map { it.value.trim('"').lowercase() }.toList() }
        val found = tweets().filter { t ->
            alternatives.any { words -> words.isNotEmpty() && words.all { it in t.str("text").lowercase() || it == "@" + t.str("by").lowercase() } }
        }
        val (page, more) = page(found, q, 15)
        val words = URLEncoder.encode(text, "UTF-8")
        val top = page.firstOrNull()?.get("id")?.asLong ?: q["since_id"]?.toLong() ?: 0
        return JsonObject().apply {
            add("statuses", array(page.map { status(it, base) }))
            add("search_metadata", JsonObject().apply {
                addProperty("completed_in", 0.001)
                addProperty("max_id", top)
                addProperty("since_id", q["since_id"]?.toLong() ?: 0)
                addProperty("count", q["count"]?.toInt() ?: 15)
                addProperty("query", words)
                addProperty("refresh_url", "?since_id=$top&q=$words&include_entities=1")
                if (more) addProperty("next_results", "?max_id=${page.last().get("id").asLong - 1}&q=$words&count=${q["count"] ?: 15}&include_entities=1")
            })
        }
    }

    /** A user's timeline (the Twitter Kit stand-in's UserTimeline), newest first; 404 for a screen name with no tweets. */
    private fun userTimeline(q: Map<String, String>, base: String): Pair<Int, Any> {
        val own = tweets().filter { it.str("by").equals(q["screen_name"], ignoreCase = true) }
        // A screen name with no tweets gets 404 just like an unknown one, where Twitter answers an
        // existing account without tweets with an empty array.
        if (own.isEmpty()) return 404 to JsonObject().apply {
            add("errors", array(listOf(JsonObject().apply { addProperty("code", 34); addProperty("message", "Sorry, that page does not exist.") })))
        }
        return 200 to array(page(own, q, 20).first.map { status(it, base) })
    }

    /** since_id (exclusive), max_id (inclusive) and count, newest first; the flag tells of older ones left. */
    private fun page(list: List<JsonObject>, q: Map<String, String>, count: Int): Pair<List<JsonObject>, Boolean> {
        val since = q["since_id"]?.toLong() ?: 0
        val max = q["max_id"]?.toLong() ?: Long.MAX_VALUE
        val all = list.filter { it.get("id").asLong in (since + 1)..max }.sortedByDescending { it.get("id").asLong }
        // count is used as given with no upper bound, where Twitter caps a page at 100 for search
        // and 200 for user_timeline.
        val n = q["count"]?.toInt() ?: count
        return all.take(n) to (all.size > n)
    }

    /**
     * Only these fields are sent, where Twitter's tweets also carry entities, retweet_count,
     * favorite_count and a fuller user; source is plain text here, not the HTML link Twitter
     * sends.
     */
    private fun status(t: JsonObject, base: String) = JsonObject().apply {
        val by = t.str("by")
        // created_at is now minus the tweet's hours, so each request dates the tweets afresh,
        // while Twitter gives each tweet a fixed time.
        addProperty("created_at", ZonedDateTime.now(ZoneOffset.UTC).minusHours(t.get("hours").asLong).format(tweetTime))
        addProperty("id", t.get("id").asLong)
        addProperty("id_str", t.str("id"))
        addProperty("text", t.str("text"))
        addProperty("source", "CinemApp")
        addProperty("truncated", false)
        add("user", JsonObject().apply {
            // The user id is the screen name's hash read as an unsigned 32-bit number, so a name
            // always maps to the same id, unlike Twitter's own account ids.
            addProperty("id", by.hashCode().toLong() and 0xffffffffL)
            addProperty("id_str", (by.hashCode().toLong() and 0xffffffffL).toString())
            addProperty("name", by.replace('_', ' '))
            addProperty("screen_name", by)
            addProperty("profile_image_url_https", "${base}posters/$by.png")
        })
    }

    /** A plain poster: a colour taken from the movie id, so each movie looks different. */
    private fun poster(id: String): ByteArray {
        val image = BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(id.hashCode() * 2654435761L.toInt() or 0x404040); fillRect(0, 0, 60, 90); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** The app sends e.g. 2025-05-01T00:00:00+0100; a missing offset means the server's zone. */
    private fun time(text: String, zone: ZoneId): OffsetDateTime {
        val t = zoned.parseBest(text.replace(' ', '+'), OffsetDateTime::from, LocalDateTime::from)
        return t as? OffsetDateTime ?: (t as LocalDateTime).atZone(zone).toOffsetDateTime()
    }

    /** Great-circle distance in km. */
    private fun km(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val (p1, p2) = Math.toRadians(lat1) to Math.toRadians(lat2)
        val h = sin((p2 - p1) / 2).let { it * it } +
            cos(p1) * cos(p2) * sin(Math.toRadians(lon2 - lon1) / 2).let { it * it }
        return 2 * 6371.0 * asin(sqrt(h))
    }

    private fun rating(value: JsonElement, votes: JsonElement) =
        JsonObject().apply { add("value", value); add("vote_count", votes) }

    private fun slug(text: String) = text.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')
    private fun array(items: List<Any>) = JsonArray().apply {
        items.forEach { if (it is JsonElement) add(it) else add(it.toString()) }
    }
    private fun cinemas() = data.getAsJsonArray("cinemas").map { it.asJsonObject }
    private fun movies() = data.getAsJsonArray("movies").map { it.asJsonObject }
    private fun tmdb() = data.getAsJsonArray("tmdb").map { it.asJsonObject }
    private fun itCinemas() = data.getAsJsonArray("it_cinemas").map { it.asJsonObject }
    private fun allMovies() = movies() + data.getAsJsonArray("coming").map { it.asJsonObject }
    private fun tweets() = data.getAsJsonArray("tweets").map { it.asJsonObject }
    private fun JsonObject.str(key: String): String = get(key).asString
    private fun JsonObject.dbl(key: String): Double = get(key).asDouble
}
