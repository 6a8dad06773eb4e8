/*
 * Fetches one cinema's schedule for the selected day and publishes it through three view-model
 * states: the raw response in whatsOnDataCinema, the derived showtimes in cinemashowtimes, and the
 * outcome in statusResScheduleRequest. Only SUCCESS or ERROR is ever written here. The ITA package
 * takes a second path that rebuilds movies and showtimes from a nested theater structure, then
 * feeds the same setCinemaShowtime call.
 */
package com.zaltevia.cinemapp.screens.whatson

import androidx.compose.runtime.MutableState
import com.zaltevia.cinemapp.common.composable.model.setCinemaShowtime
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
import com.zaltevia.cinemapp.model.service.getComingTodayDate
import com.zaltevia.cinemapp.model.service.response.Resource
import com.zaltevia.cinemapp.model.service.response.ResourceState

internal suspend fun WhatsOnViewModel.loadCinemaSchedule(daySelected: MutableState<Int>,
                                                         cinemaId: String) {
    // Elements 0 and 1 are used as a from/to range on the default path; element 2 is used as both
    // ends on the ITA path.
    val weekDates = getComingTodayDate((daySelected.value + 1))

    // The ITA app variant gets the schedule in a different format and maps it into movies and showtimes
    if (context.packageName != "com.zaltevia.cinemappITA"){

        // The return inside run exits the whole function, so a null body sets ERROR and leaves
        // whatsOnDataCinema holding its previous value.
        whatsOnDataCinema.value =
            Resource(ResourceState.SUCCESS, whatsOn.getCinemaSchedule(cinemaId, weekDates[0],weekDates[1]).body()
                ?: run { statusResScheduleRequest.value = ResourceState.ERROR; return }, null)
        // Showtimes are derived only when at least one movie came back; zero movies reports ERROR.
        if (whatsOnDataCinema.value!!.data?.movies?.size!! > 0){
            cinemashowtimes.value = setCinemaShowtime(whatsOnDataCinema.value!!.data, cinemaId)
            statusResScheduleRequest.value = ResourceState.SUCCESS
        } else{
            statusResScheduleRequest.value = ResourceState.ERROR
        }

    }else{
        whatsOnDataCinema.value =
            Resource(ResourceState.SUCCESS, whatsOn.getCinemaSchedule(
                cinemaId, weekDates[2],weekDates[2],"com.zaltevia.cinemappITA").body()
                ?: run { statusResScheduleRequest.value = ResourceState.ERROR; return }, null)

        // Only the first movies entry of the response is read.
        if(whatsOnDataCinema.value!!.data?.contentMovieTheaters?.theaters?.movies?.get(0)?.movie?.size!! >0){

            val moviesList= ArrayList<Movies>()
            var castList: ArrayList<Cast>
            var crewList:ArrayList<Crew>
            whatsOnDataCinema.value!!.data?.contentMovieTheaters?.theaters?.movies?.get(0)?.movie?.forEach { i ->

                castList = ArrayList<Cast>()
                crewList = ArrayList<Crew>()

                // Only the first actors group is used, and each name becomes a Cast with just its
                // name set.
                i.actors[0].actor?.forEach { j ->
                    val actor = Cast(name = j)
                    castList.add(actor)
                }

                // Each movie gets exactly one crew member: the first director of the first
                // directors group.
                val director = Crew(job = "director", name = i.directors[0].director[0])
                crewList.add(director)

                // IDs containing "it_-" are skipped, for example "it_-12" gives 0 and is dropped
                // while "12" gives -1 and is kept. A null movieId yields null and is also dropped.
                // The showtime loop applies the same filter.
                if(i.movieId?.indexOf("it_-") == -1) {

                    // Besides the id, name, first photo set, first genre, advisory, IMDb id,
                    // synopsis, cast and crew, every field is set to empty strings, nulls or zero
                    // ratings. Only the third release-date slot receives a value.
                    val movie = Movies(
                        i.movieId,
                        "",
                        i.name,
                        getITPhotos(i.hiphotos[0].photo),
                        arrayOf(Genre("0", i.genres[0].genre)),
                        arrayOf(Trailer("", "", arrayOf(TrailerFile("", null, ""))
                        )),
                        Rating(TMDB(0.0, 0), TMDB(0.0, 0)),
                        AgeLimits(null, null, "${i.advisory}"),
                        ReleaseDate(
                            arrayOf(ReleaseD("")),
                            arrayOf(ReleaseD("")),
                            arrayOf(ReleaseD(i.releaseDates[0].release?.get(0)?.values))
                        ),
                        i.movieImdb,
                        i.synopsis,
                        castList.toTypedArray(),
                        crewList.toTypedArray()
                    )
                    moviesList.add(movie)
                }
            }

            // Overwriting movies gives setCinemaShowtime the same data shape as the default path.
            whatsOnDataCinema.value?.data?.movies = moviesList
            val showtimesList = ArrayList<Showtimes>()

            // Showtimes come only from the first house's first schedule.
            whatsOnDataCinema.value!!.data?.contentMovieTheaters?.theaters?.house?.get(0)?.schedule?.get(0)?.movie?.forEach { i ->
                if(i.movieId?.indexOf("it_-") == -1){
                    // Entries with no showtime list add nothing.
                    if(!(i.showtimes[0].showtime == null)){
                        for(j in i.showtimes[0].showtime!!){
                            // The id joins movieId and the time text, so movie "12" at "20:30"
                            // gives "1220:30".
                            val showtime = Showtimes(i.movieId + j, cinemaId, i.movieId, "$j")
                            showtimesList.add(showtime)
                        }
                    }
                }
            }

            whatsOnDataCinema.value!!.data?.showtimes = showtimesList
            // Both movies and showtimes must be assigned before this call, because it reads them
            // from the response data.
            cinemashowtimes.value = setCinemaShowtime(whatsOnDataCinema.value!!.data, cinemaId)
            statusResScheduleRequest.value = ResourceState.SUCCESS

        } else {
            // The rebuilt response stays in whatsOnDataCinema, but the request is still reported
            // as failed.
            statusResScheduleRequest.value = ResourceState.ERROR
        }
    }
}
