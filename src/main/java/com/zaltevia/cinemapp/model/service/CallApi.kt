/*
 * Declares the Retrofit calls the app makes to a UK showtimes API, to TMDB and to an Italian
 * cinema API, and keeps their base addresses in constants. Calls with a fixed relative path
 * resolve against the base URL of whichever Retrofit instance runs them. Calls taking @Url get a
 * full address from the caller, so one interface can serve several hosts. Every call suspends and
 * returns a Retrofit Response, so HTTP errors arrive as a response to inspect rather than as an
 * exception.
 */
package com.zaltevia.cinemapp.model.service

import com.zaltevia.cinemapp.model.service.api.MovieContainer
import com.zaltevia.cinemapp.model.service.api.SingleMovie
import com.zaltevia.cinemapp.model.service.api.WhatSON
import com.zaltevia.cinemapp.model.service.api.tmdb.IdFind
import com.zaltevia.cinemapp.model.service.api.tmdb.TmdbMovieDetail

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Each base address ends with a slash, which Retrofit needs so that a relative path such as
 * v5/movies is appended to it; with API_BASEIT a v1/... path ends up under /api/v1/.
 */
const val API_BASEUK = "https://cinemapp-api.internationalshowtimes.com/"
const val API_BASEIT = "https://rest.tamburino.it/api/"
const val API_BASETMDB = "https://api.themoviedb.org/3/"
interface CallApi {

    //UK API used V5
    @GET("v5/movies?fields=id,title,ratings,poster_image_thumbnail,crew,cast,genres,synopsis,age_limits,runtime,trailers,imdb_id,release_dates")
    suspend fun getMoviesByImdbId(
        @Query("apikey") api_key: String,
        @Query("imdb_id") imdb_id: String,
    ): Response<MovieContainer>

    /**
     * There is no fixed path: the caller passes the whole address in url, and the apikey, imdb_id
     * and country queries are appended to it.
     */
    @GET
    suspend fun getMoviesByImdbIdG(
        @Url url: String,
        @Query("apikey") api_key: String,
        @Query("imdb_id") imdb_id: String,
        @Query("country") country: String
    ): Response<MovieContainer>

    /**
     * The options written into the path are kept, and apikey and search_query are appended after
     * them; limit=10 caps the result at ten movies.
     */
    @GET("v5/movies?include_outdated=true&search_field=title&lang=en&fields=id,title,ratings,poster_image_thumbnail,crew,cast,genres,synopsis,age_limits,runtime,trailers,imdb_id,release_dates&limit=10")
    suspend fun getMovieSearch(
        @Query("apikey") api_key: String,
        @Query("search_query") search_query: String
    ): Response<MovieContainer>
    /**
     * Because movie_fields has a default and comes before api_key, callers must pass api_key by
     * name unless they also supply the fields.
     */
    @GET("v5/movies/{id}")
    suspend fun getMovieDetails(
        @Path("id") movie_id: String,
        @Query("fields") movie_fields: String = "id,title,ratings,poster_image_thumbnail,crew,cast,genres,synopsis,age_limits,runtime,trailers,imdb_id,release_dates",
        @Query("apikey") api_key: String
    ): Response<SingleMovie>
    /**
     * encoded = true sends location exactly as given, so the caller must percent-encode it first.
     * The movie_id! default is the text "null", not a Kotlin null, so that parameter is sent
     * unless a caller passes null, in which case Retrofit drops it.
     */
    @GET("v5/showtimes")
    suspend fun getShowTimesWhatsOn(
        @Query(
            value = "location",
            encoded = true
        ) location: String,
        @Query("apikey") api_key: String,
        @Query("distance") distance: Double,
        @Query("append") append: String,
        @Query("time_from") time_from: String,
        @Query("time_to") time_to: String,
        @Query("country") country: String,
        @Query("movie_fields") movie_fields: String = "id,title,ratings,poster_image_thumbnail,crew,cast,genres,synopsis,age_limits,runtime,trailers,imdb_id,release_dates",
        @Query("movie_id!") movie_id: String? = "null"
    ): Response<WhatSON>
    /**
     * This is the same request as getShowTimesWhatsOn, except that it sends no movie_fields
     * parameter.
     */
    @GET("v5/showtimes")
    suspend fun getShowTimesWhatsOnLimited(
        @Query(
            value = "location",
            encoded = true
        ) location: String,
        @Query("apikey") api_key: String,
        @Query("distance") distance: Double,
        @Query("append") append: String,
        @Query("time_from") time_from: String,
        @Query("time_to") time_to: String,
        @Query("country") country: String,
        @Query("movie_id!") movie_id: String? = "null"
    ): Response<WhatSON>
    /**
     * append defaults to cinemas and comes before time_from, so time_from and time_to must be
     * named when append is left out.
     */
    @GET("v5/showtimes")
    suspend fun getMovieTimes(
        @Query(
            value = "location",
            encoded = true
        ) location: String,
        @Query("apikey") api_key: String,
        @Query("movie_id") movie_id: String,
        @Query("distance") distance: Double,
        @Query("append") append: String = "cinemas",
        @Query("time_from") time_from: String,
        @Query("time_to") time_to: String,
        ): Response<WhatSON>

    /**
     * The defaults ask for movies and cinemas with a short list of movie fields; time_from and
     * time_to follow those defaults, so they need named arguments.
     */
    @GET("v5/showtimes")
    suspend fun getCinemaTimes(
        @Query("apikey") api_key: String,
        @Query("cinema_id") cinema_id: String,
        @Query("append") append: String = "movies,cinemas",
        @Query("movie_fields") movie_fields: String = "title,id,imdb_id,age_limits,poster_image_thumbnail,ratings",
        @Query("time_from") time_from: String,
        @Query("time_to") time_to: String,
        @Query("movie_id!") movie_id: String? = "null"
    ): Response<WhatSON>

    /**
     * TMDB takes its key under api_key rather than apikey, and url carries the full lookup
     * address.
     */
    @GET
    suspend fun getMovieTmdbId(
        @Url url: String,
        @Query("api_key") api_key: String,
        @Query("external_source") external_source: String
    ): Response<IdFind>

//This is for TMDB's API
    @GET
    suspend fun getMovieDetailsTmdb(
        @Url url: String,
        @Query("api_key") api_key: String,
        @Query("language") language: String,
        @Query("append_to_response") append_to_response: String
    ): Response<TmdbMovieDetail>


    //IT APIs
    @GET("v1/movietheaters/programming/near/37")
    suspend fun getShowTimesWhatsOnIT(
        @Query(
            value = "lon",
            encoded = true
        ) lon: String,
        @Query("lat") lat: String,
        @Query("apikey") api_key: String,
        @Query("distance") distance: Double,
        @Query("date") date: String,
        @Query("format") format: String = "json",
    ): Response<WhatSON>

    /**
     * The Italian responses are parsed into the same WhatSON model as the UK showtimes, and format
     * defaults to json.
     */
    @GET("v1/movietheaters/detail/36")
    suspend fun getCinemaDataIT(
        @Query("apikey") api_key: String,
        @Query("movietheater_id" ) movietheater_id: String,
        @Query("date") date: String,
        @Query("format") format: String = "json",
    ): Response<WhatSON>

    /**
     * Italian search results decode into the UK MovieContainer model.
     */
    @GET("v1/movietheaters/movie/search/42")
    suspend fun getSearchITFilms(
        @Query("apikey") api_key: String,
        @Query("title" ) title: String,
        @Query("format") format: String = "json",
    ):Response<MovieContainer>

    @GET("v1/movietheaters/movie/detail/38")
    suspend fun getMovieDetailITA(
        @Query("apikey") api_key: String,
        @Query("movie_id" ) movie_id: String,
        @Query("format") format: String = "json",
    ): Response<SingleMovie>
}
