/*
 * Turns a schedule request day into date-range strings, picks favourite-list limits by
 * subscription tier, and converts a WhatSON schedule response into the app's Movies and Showtimes
 * lists. In setItaResponse, the response's first theater movie list is filtered against the first
 * house's first schedule. Each kept movie is built into a Movies record, with its photo URL from
 * getITPhotos. That same schedule is then flattened into Showtimes rows, and both lists are
 * written back onto the response data.
 */
package com.zaltevia.cinemapp.model.service

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log

import com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel.CurrentSubscription
import com.zaltevia.cinemapp.model.classes.LimitsClass
import com.zaltevia.cinemapp.model.service.api.AgeLimits
import com.zaltevia.cinemapp.model.service.api.Cast
import com.zaltevia.cinemapp.model.service.api.Crew
import com.zaltevia.cinemapp.model.service.api.Genre
import com.zaltevia.cinemapp.model.service.api.Movies
import com.zaltevia.cinemapp.model.service.api.Rating
import com.zaltevia.cinemapp.model.service.api.ReleaseD
import com.zaltevia.cinemapp.model.service.api.ReleaseDate
import com.zaltevia.cinemapp.model.service.api.Showtimes
import com.zaltevia.cinemapp.model.service.api.TMDB
import com.zaltevia.cinemapp.model.service.api.Trailer
import com.zaltevia.cinemapp.model.service.api.TrailerFile
import com.zaltevia.cinemapp.model.service.api.WhatSON
import com.zaltevia.cinemapp.model.service.response.Resource
import com.zaltevia.cinemapp.model.service.response.ResourceState

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import retrofit2.Response

/**
 * Returns three strings: index 0 is the range start at T00:00:00, index 1 the range end at
 * T03:00:00, both with the zone offset, and index 2 the start day as dd-MM-yyyy. With addedDays 3
 * on day D, the start is D+2 and the end is D+3. With addedDays 0 or 1, the start stays today and
 * the end is today or tomorrow.
 */
fun getComingTodayDate(addedDays: Int) : Array<String>{
    var date = Calendar.getInstance().time

    Date()

    // Get DailyDate and DailyDate + 1
    val requestedDate = Calendar.getInstance()
    requestedDate.time = date
    requestedDate.add(Calendar.DATE, addedDays)
    val secondDate = requestedDate.time

    // Start from the day before the requested date
    if (addedDays > 1) {
        requestedDate.add(Calendar.DATE, -1)
        date = requestedDate.time
    }

    //Get timezone
    val tz = SimpleDateFormat("Z", Locale.getDefault())
    // The offset is taken from the start date and reused for the end date, so both carry the same
    // suffix.
    val timezone = tz.format(date)

    // Get dates Formated
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    val sdf1 = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
    // The parts are joined with "?" and split on it. None of the formatted parts contains "?", so
    // the split always yields exactly three elements.
    val currentDate = sdf.format(date) + "T00:00:00" + timezone + "?" + sdf.format(secondDate) + "T03:00:00" + timezone + "?" + sdf1.format(date)
    val listdate = currentDate.split(Regex("\\?")).toTypedArray()

    return listdate

}

fun getMaxFavMovies(subscriptionStatus: CurrentSubscription, limits: LimitsClass):Int{
    // The base plan (monthly) gets the base limits, the full plans (yearly, founder) the full
    // ones; without a plan the no-subscription limits apply.
    return when (subscriptionStatus) {
        CurrentSubscription.BASIC_RENEWABLE -> limits.MaxBaseFavouriteMovies
        CurrentSubscription.PREMIUM_RENEWABLE, CurrentSubscription.FOUNDER_RENEWABLE -> limits.MaxFullFavouriteMovies
        else -> limits.MaxNoSubFavouriteMovies
    }
}
/**
 * Uses the same tier mapping as getMaxFavMovies, applied to the cinema limits.
 */
fun getMaxFavCinemas(subscriptionStatus: CurrentSubscription, limits: LimitsClass):Int{
    return when (subscriptionStatus) {
        CurrentSubscription.BASIC_RENEWABLE -> limits.MaxBaseFavouriteCinemas
        CurrentSubscription.PREMIUM_RENEWABLE, CurrentSubscription.FOUNDER_RENEWABLE -> limits.MaxFullFavouriteCinemas
        else -> limits.MaxNoSubFavouriteCinemas
    }
}

/**
 * Reads API_KEY_ITA from the app's manifest meta-data. It returns the first link containing "LO"
 * with the key added as an apikey query parameter, or an empty string when no link matches.
 */
@Throws(PackageManager.NameNotFoundException::class)
fun getITPhotos(photo:ArrayList<String>, context: Context):String{
    val info: ApplicationInfo = context.packageManager.getApplicationInfo(
        context.packageName,
        PackageManager.GET_META_DATA)
    val apiKey = info.metaData["API_KEY_ITA"].toString()

    for (link in photo) {
        if (link.indexOf("LO") != -1) {
            return "$link?apikey=$apiKey"
        }
    }
    return ""
}

fun setItaResponse(cinemaSchedule: Response<WhatSON>, houseId: String, context: Context): Resource<WhatSON> {
    // The result is built before the try block, so a null body throws out of the function.
    // Failures inside the try only stop the conversion, and the unchanged or partly filled result
    // is still returned.
    val result = Resource(ResourceState.SUCCESS, cinemaSchedule.body()!!, null)
    try {
        // The !! makes a missing theater, movie list or first entry throw. The catch below absorbs
        // that, leaving movies and showtimes unset.
        if (result.data?.contentMovieTheaters?.theaters?.movies?.get(0)?.movie?.size!! > 0) {
            val movieList = ArrayList<Movies>()
            result.data?.contentMovieTheaters?.theaters?.movies?.get(0)?.movie?.forEach { movie ->
                val allShowtimes = result.data?.contentMovieTheaters?.theaters?.house?.get(0)?.schedule?.get(0)?.movie
                    ?.firstOrNull { mSch -> (mSch.movieId == movie.movieId) }?.showtimes?.get(0)?.showtime
                // Get showtimes movie
                if (allShowtimes != null&&allShowtimes.isNotEmpty()) {
                    //Get data
                    val actorList = ArrayList<Cast>()
                    val crewList = ArrayList<Crew>()
                    movie.actors[0].actor?.forEach { actor ->
                        actorList.add(Cast(name = actor))
                    }
                    // Only the first director of the first directors entry becomes crew.
                    crewList.add(Crew(job = "director", name = movie.directors[0].director[0]))
                    // Ids containing "it_-" are skipped here and again when building showtimes, so
                    // both lists exclude the same movies.
                    if (movie.movieId?.indexOf("it_-") == -1) {
                        // Fields the response does not supply get empty strings, an empty trailer
                        // and zero ratings.
                        movieList.add(
                            Movies(
                                movie.movieId,
                                "",
                                movie.name,
                                getITPhotos(movie.hiphotos[0].photo,context),
                                arrayOf(
                                    Genre("0", movie.genres[0].genre)
                                ),
                                arrayOf(
                                    Trailer("", "",
                                        arrayOf(TrailerFile("", null, ""))
                                    )
                                ),
                                Rating(
                                    TMDB(
                                        0.0,
                                        0
                                    ),
                                    TMDB(
                                        0.0,
                                        0
                                    )
                                ),
                                AgeLimits(null, null, movie.advisory.toString()),
                                ReleaseDate(arrayOf(ReleaseD("")), arrayOf(ReleaseD("")), arrayOf(ReleaseD(movie.releaseDates[0].release?.get(0)?.values))),
                                movie.movieImdb,
                                movie.synopsis,
                                actorList.toTypedArray(),
                                crewList.toTypedArray()
                            )
                        )
                    }
                }
            }
            // Assigned only after the whole loop finishes, so an exception in any movie leaves the
            // movies field as it was.
            result.data!!.movies = movieList
            val cinemaShowtimes = ArrayList<Showtimes>()
            result.data?.contentMovieTheaters?.theaters?.house?.get(0)?.schedule?.get(0)?.movie?.forEach { movie ->
                if (movie.movieId?.indexOf("it_-") == -1) {
                    // Each Showtimes id is movieId followed by the showtime text. For example,
                    // movie "123" at "20:30" gives "12320:30".
                    movie.showtimes[0].showtime?.forEach { stime ->
                        cinemaShowtimes.add(
                            Showtimes(
                                movie.movieId + stime,
                                houseId,
                                movie.movieId,
                                stime.toString()
                            )
                        )
                    }
                }
            }
            result.data?.showtimes = cinemaShowtimes
        }
    } catch (ex: Throwable) {
        // Only the message is logged, under the setItaResponse tag, and execution continues to
        // return the result.
        Log.d("setItaResponse", ex.message.toString())
    }
    return result
}
