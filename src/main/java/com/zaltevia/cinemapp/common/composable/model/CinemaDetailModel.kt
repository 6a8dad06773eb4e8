/*
 * Holds the state for a cinema's detail view on a chosen day: the movie list, the per-movie
 * showtimes and two visibility flags. Day 0 is filled straight from a WhatSON the caller already
 * has. Later days are fetched through the repository inside launchCatching, using one of two
 * request shapes chosen by the app's package name, and are then applied the same way.
 * setCinemaShowtime turns a schedule into one entry per titled movie, with its start times sorted
 * and joined into a display string.
 */
package com.zaltevia.cinemapp.common.composable.model

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.zaltevia.cinemapp.model.LogService
import com.zaltevia.cinemapp.model.repository.ApiRepository
import com.zaltevia.cinemapp.model.service.api.CinemaShowtime
import com.zaltevia.cinemapp.model.service.api.Movies
import com.zaltevia.cinemapp.model.service.api.WhatSON
import com.zaltevia.cinemapp.model.service.getComingTodayDate
import com.zaltevia.cinemapp.model.service.response.Resource
import com.zaltevia.cinemapp.model.service.response.ResourceState
import com.zaltevia.cinemapp.model.service.setItaResponse
import com.zaltevia.cinemapp.screens.CinemappViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import com.zaltevia.cinemapp.model.service.api.MovieShowtimes

class CinemaDetailModel @Inject constructor(
    private val movieScheduledFuture: ApiRepository,
    logService: LogService,
    @ApplicationContext val context: Context
): CinemappViewModel(logService) {

    /**
     * showData and showNoData are set as a pair after each load, so only one of them is true;
     * setVisibility may clear showData by itself.
     */
    val showData: MutableState<Boolean> = mutableStateOf(false)
    val showNoData: MutableState<Boolean> = mutableStateOf(false)
    private val whatsOnData = MutableLiveData<Resource<WhatSON>>()
    private var cinemadetaildata = MutableLiveData<ArrayList<Movies>>()
    var cinemashowtimes = MutableLiveData<CinemaShowtime>()
    var indexDay = mutableStateOf(0)

    /**
     * When value is 0, the given whatSON is used as is; any other value fetches a fresh schedule
     * using dates from getComingTodayDate(value + 1).
     */
    fun getDataForCinemaDetail(value: Int, cinema_id: String, whatSON: WhatSON) {
        if (value == 0) {
            cinemadetaildata.value = whatSON.movies
            showData.value = true
            showNoData.value = false
            indexDay.value = value
            cinemashowtimes.value = setCinemaShowtime(whatSON, cinema_id)
        } else {
            launchCatching(true) {
                val dates = getComingTodayDate(value + 1)
                // The Italian build fetches the schedule with its package name and converts the raw response
                if (context.packageName == "com.zaltevia.cinemappITA") {
                    val packageName = context.packageName
                    val response = movieScheduledFuture.getCinemaSchedule(cinema_id, dates[2], dates[1], packageName)
                    whatsOnData.value = setItaResponse(response, cinema_id, context)
                } else {
                    val response = movieScheduledFuture.getCinemaSchedule(cinema_id, dates[0], dates[1])
                    whatsOnData.value = Resource(ResourceState.SUCCESS, response.body()!!, null)
                }
                // When the fetched movie list is empty, only the no-data flag is shown, and
                // indexDay, the movie list and the showtimes keep their previous values.
                if (whatsOnData.value!!.data?.movies?.size!! > 0) {
                    cinemadetaildata.value = whatsOnData.value!!.data?.movies
                    showData.value = true
                    showNoData.value = false
                    indexDay.value = value
                    cinemashowtimes.value = setCinemaShowtime(whatsOnData.value!!.data, cinema_id)
                } else {
                    showNoData.value = true
                    showData.value = false
                }
            }
        }
    }

    /**
     * indexDay is the last day that loaded with movies. For example, with indexDay 0 and dayIn 2,
     * showData turns false until a load for day 2 sets it again.
     */
    fun setVisibility(dayIn: Int) {
        if(dayIn != indexDay.value)
            showData.value = false
    }

}

fun setCinemaShowtime(data: WhatSON?, cinema_id: String,packageName : String = "com.zaltevia.cinemapp"): CinemaShowtime {
    val cinemaShowtime = CinemaShowtime()
    val movieShowtime = MovieShowtimes()

    // Only showtimes for this cinema that have a start time are kept; grouping them by movieId
    // turns, for example, three showtimes of two movies into two groups.
    data?.showtimes?.filter { it.cinemaId == cinema_id && it.startAt != null }?.let {
        val showtimesByMovie = it.groupBy { showtime -> showtime.movieId }
        var index = 0
        showtimesByMovie.forEach { (movieId, showtimes) ->
            movieShowtime.singleList = ""
            val movie = data.movies.filter { movie -> movie.id == movieId && movie.title != null }
            val list =
                showtimesByMovie[movieId]!!.sortedWith { o1, o2 -> compareValues(o1.startAt, o2.startAt) }

            movieShowtime.showtimes = list
            movieShowtime.showtimes?.forEach {
                // Starts of 16 or more characters are cut to characters 11–15, the hh:mm after the
                // date part; shorter ones are kept whole.
                if(it.startAt?.length!! <16)
                movieShowtime.singleList += it.startAt + " "
            else
                movieShowtime.singleList += (it.startAt?.substring(11, 16)) + " "
            }
            // Groups with no matching titled movie are skipped, and index advances only when an
            // entry is added, so entry ids run 0, 1, 2 without gaps and each add goes at the end.
            if (movie.isNotEmpty()) {
                cinemaShowtime.movies_showtimes.add(
                    index, MovieShowtimes(index.toString(), movie[0], list, movieShowtime.singleList)
                )
                index++
            }
        }
    }
    return cinemaShowtime
}
