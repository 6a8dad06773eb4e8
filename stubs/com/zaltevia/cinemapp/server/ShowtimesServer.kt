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
 */
package com.zaltevia.cinemapp.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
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
                add("movie_results", array(hits.map { tmdbMovie(it, false) }))
                listOf("person_results", "tv_results", "tv_episode_results", "tv_season_results").forEach { add(it, JsonArray()) }
            }
            parts.size == 4 && path.startsWith("tmdb/3/movie/") -> tmdb().find { it.str("id") == parts[3] }
                ?.let { 200 to tmdbMovie(it, "videos" in (q["append_to_response"] ?: "").split(',')) }
                ?: (404 to JsonObject().apply {
                    addProperty("status_code", 34)
                    addProperty("status_message", "The resource you requested could not be found.")
                })
            parts.size == 2 && parts[0] == "posters" -> 200 to poster(parts[1].substringBefore('.'))
            parts.size == 3 && parts[0] == "vi" -> 200 to poster(parts[1])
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
    private fun JsonObject.str(key: String): String = get(key).asString
    private fun JsonObject.dbl(key: String): Double = get(key).asDouble
}
