/*
 * Wraps the showtime, cinema, movie-detail and search calls of `CallApi` in suspend functions that
 * each run on `Dispatchers.IO` and return the Retrofit `Response` unchecked. API keys are read
 * once from the app manifest metadata when this singleton is built. The two TMDB calls and the
 * IMDb lookup build their URL from preference hosts read on every call. Several methods pick the
 * Italian endpoint and `apiKeyIta` only when `packageName` equals the ITA package string;
 * otherwise they use the default endpoint and `apiKey`.
 */
package com.zaltevia.cinemapp.model.repository

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.zaltevia.cinemapp.PreferenceHelper
import com.zaltevia.cinemapp.PreferenceHelper.isp_base
import com.zaltevia.cinemapp.PreferenceHelper.tmdb_base
import com.zaltevia.cinemapp.model.service.CallApi
import com.zaltevia.cinemapp.model.service.api.MovieContainer
import com.zaltevia.cinemapp.model.service.api.SingleMovie
import com.zaltevia.cinemapp.model.service.api.WhatSON
import com.zaltevia.cinemapp.model.service.api.tmdb.IdFind
import com.zaltevia.cinemapp.model.service.api.tmdb.TmdbMovieDetail
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

@Singleton
class ApiRepository @Inject constructor(
    private val appService: CallApi,
    @ApplicationContext val applicationContext: Context
) {
    /**
     * Manifest metadata is fetched once here, so the three key fields below are fixed for the life
     * of the singleton.
     */
    val ai: ApplicationInfo =
        applicationContext.packageManager.getApplicationInfo(
            applicationContext.packageName,
            PackageManager.GET_META_DATA)
    /**
     * `toString()` on a missing entry gives the text "null" instead of throwing, so a missing key
     * surfaces only as a failed request.
     */
    val apiKey: String = ai.metaData["ISP_KEY"].toString()
    val apiKeyIta: String = ai.metaData["API_KEY_ITA"].toString()
    val apiKeyTmdb: String = ai.metaData["API_KEY_TMDB"].toString()
    /** The TMDB_URL and ISP_URL settings are read on each call. */
    private val prefs get() = PreferenceHelper.defaultPreference(applicationContext)

    /**
     * `location` must contain a comma in the ITA branch, or `split(',')[1]` throws. That branch
     * forwards only `location`, `distance` and `time_from`, and drops `append`, `time_to` and
     * `country`.
     */
    suspend fun getWhatsOn(location: String, distance: Double, append: String, time_from: String, time_to: String, country: String, packageName: String): Response<WhatSON> = withContext(Dispatchers.IO){
        if (packageName== "com.zaltevia.cinemappITA"){
            val timeFrom = time_from.toString()
            // location holds two comma-separated coordinates, passed to the Italian API in reverse order
            appService.getShowTimesWhatsOnIT(location.split(',')[1], location.split(',')[0], apiKeyIta, distance, timeFrom)
        }else {
            appService.getShowTimesWhatsOn(
                location,
                apiKey,
                distance,
                append,
                time_from,
                time_to,
                country
            )
        }
    }

    /**
     * The ITA branch ignores `location` and `distance` and passes a fixed "2" where
     * `getCinemaSchedule` passes a cinema id. The other branch makes the same call as
     * `getWhatsOn`'s default branch.
     */
    suspend fun getWhatsOnCinemas(location: String, distance: Double, append: String, time_from: String, time_to: String, country: String, packageName: String = "com.zaltevia.cinemapp"): Response<WhatSON> = withContext(Dispatchers.IO){
    if (packageName == "com.zaltevia.cinemappITA"){
        appService.getCinemaDataIT(apiKeyIta, "2", time_from)
    }else {
        appService.getShowTimesWhatsOn(
            location,
            apiKey,
            distance,
            append,
            time_from,
            time_to,
            country
        )
    }
    }

    /**
     * Has no ITA branch and always uses `apiKey`.
     */
    suspend fun getWhatsOnLimited(location: String, distance: Double, append: String, time_from: String, time_to: String, country: String): Response<WhatSON> = withContext(Dispatchers.IO){
        appService.getShowTimesWhatsOnLimited(location, apiKey, distance, append, time_from, time_to, country)
    }

    /**
     * The ITA branch sends only `cinema_id` and `time_from`; `time_to` is used only by the default
     * endpoint.
     */
    suspend fun getCinemaSchedule(cinema_id: String, time_from: String, time_to: String, packageName: String = "com.zaltevia.cinemapp"): Response<WhatSON> = withContext(Dispatchers.IO){
        if(packageName == "com.zaltevia.cinemappITA"){
            appService.getCinemaDataIT(apiKeyIta, cinema_id, time_from)
        }else {
            appService.getCinemaTimes(apiKey, cinema_id, time_from = time_from, time_to = time_to)
        }
    }

    /**
     * Always uses the default endpoint and key, whatever the app variant.
     */
    suspend fun getMovieSchedule(movie_id: String, time_from: String, time_to: String, distance: Double, location: String): Response<WhatSON>  = withContext(Dispatchers.IO){
        appService.getMovieTimes(location, apiKey, movie_id, distance, time_from = time_from, time_to = time_to)
    }

    /**
     * The default `packageName` selects the non-Italian detail endpoint, so ITA callers must pass
     * their package name explicitly.
     */
    suspend fun getMovieInfo(movie_id: String, packageName: String = "com.zaltevia.cinemapp"): Response<SingleMovie> = withContext(Dispatchers.IO){
        if(packageName == "com.zaltevia.cinemappITA"){
            appService.getMovieDetailITA(apiKeyIta, movie_id)
        }else{
            appService.getMovieDetails(movie_id, api_key = apiKey)
        }

    }

    /**
     * The query is forwarded unchanged; each branch pairs its endpoint with its own key.
     */
    suspend fun getSearchMovies(query: String, packageName: String = "com.zaltevia.cinemapp"): Response<MovieContainer> = withContext(Dispatchers.IO){
        if(packageName == "com.zaltevia.cinemappITA"){
            appService.getSearchITFilms(apiKeyIta, query)
        }else{
            appService.getMovieSearch(apiKey, query)
        }

    }

    suspend fun getMoviesByImdbId(imdb_id: String):Response<MovieContainer> = withContext(Dispatchers.IO){
        appService.getMoviesByImdbId(apiKey, imdb_id)
    }

    suspend fun getMoviesByImdbIdG(imdb_id: String, country: String = ""):Response<MovieContainer> = withContext(Dispatchers.IO){
        val localCountry = Locale.getDefault().country
        // An empty `country` falls back to the device locale. For example, `country = ""` on a
        // device set to en_US gives "US".
        val countryCode = if(country.isNotEmpty()){country}else{localCountry}
        // The host comes from ISP_URL; the path fixes the returned fields, and only the key, IMDb id
        // and country vary.
        appService.getMoviesByImdbIdG(prefs.isp_base + "v5/movies?fields=ratings,poster_image_thumbnail,trailers,imdb_id"
            , apiKey, imdb_id, countryCode)
    }

    suspend fun getTmdbId(imdb_id: String):Response<IdFind> = withContext(Dispatchers.IO){
        // For `imdb_id` "tt0111161" the URL becomes the TMDB base followed by "find/tt0111161", so
        // `tmdb_base` is expected to end with a slash.
        val url = prefs.tmdb_base.plus("find/").plus(imdb_id)
        appService.getMovieTmdbId(url, apiKeyTmdb, "imdb_id" )
    }

    suspend fun getMovieDetailFromTMDB(id_number: Int, language: String = "EN"): Response<TmdbMovieDetail> = withContext(Dispatchers.IO) {
        // For `id_number` 550 the URL ends in "movie/550". `language` defaults to "EN", and
        // "videos" is always passed along.
        val url = prefs.tmdb_base.plus("movie/").plus(id_number)
        appService.getMovieDetailsTmdb(url, apiKeyTmdb, language, "videos")
    }
}
