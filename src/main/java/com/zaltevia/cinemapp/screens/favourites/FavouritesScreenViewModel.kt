/*
 * Backs the favourites screen: it keeps the signed-in user's favourite cinemas with one day's
 * schedules, and their favourite movies. initialize starts two Firebase listeners for a signed-in,
 * non-anonymous user. Each favourite-cinema emission clears the schedule list and zeroes
 * dataReady, then starts one schedule request per named cinema. Each request appends one
 * CinemaShowtime and raises dataReady; dataState turns SUCCESS once the count matches the named
 * favourites. Removals only delete Firebase documents, and the listener's next emission rebuilds
 * the list.
 */
package com.zaltevia.cinemapp.screens.favourites

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.account.AccountService
import com.zaltevia.cinemapp.common.composable.model.setCinemaShowtime
import com.zaltevia.cinemapp.firebase.FirebaseRepository
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import com.zaltevia.cinemapp.model.LogService
import com.zaltevia.cinemapp.model.repository.ApiRepository
import com.zaltevia.cinemapp.model.service.getComingTodayDate
import com.zaltevia.cinemapp.model.service.setItaResponse
import com.zaltevia.cinemapp.model.service.api.CinemaShowtime
import com.zaltevia.cinemapp.model.service.api.FavoriteCinemas
import com.zaltevia.cinemapp.model.service.api.FavoriteMovies
import com.zaltevia.cinemapp.model.service.api.WhatSON
import com.zaltevia.cinemapp.model.service.response.Resource
import com.zaltevia.cinemapp.model.service.response.ResourceState
import com.zaltevia.cinemapp.screens.CinemappViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job

/**
 * Hilt builds this with the application Context, which is used for the package-name branch and
 * passed to setItaResponse.
 */
@HiltViewModel
class FavouritesScreenViewModel @Inject constructor(
    private val whatsOn: ApiRepository,
    private val firebaseDb: FirebaseRepository,
    private val accountService: AccountService,
    @ApplicationContext val context: Context,
    logService: LogService
) : CinemappViewModel(logService) {

    /**
     * Stays LOADING until initialize picks NOTANONIMOUS or GUEST.
     */
    val user_status = mutableStateOf(FavStatus.LOADING)

    /**
     * The latest favourites from Firebase; its count of entries with a non-null cinemaName is the
     * target that dataReady must reach.
     */
    val favCinemas = MutableLiveData<ArrayList<FavoriteCinemas>>()

    /** Reproduce Response<WhatsOn></WhatsOn> data */
    private val whatsOnData = MutableLiveData<Resource<WhatSON>>()

    /**
     *  State that represent flow, hold if data from firebase or
     *  data from rest api are ready to us.
     */
    val dataState = mutableStateOf(ResourceState.LOADING)

    /** Index of the selected day. */
    var indexDay = mutableStateOf(0)

    /**
     * Holds the hashCode argument of the last getCinemaFavouriteStatus call as given; this class
     * never interprets it.
     */
    var buttonDaySelected = mutableStateOf(0)

    /** Array that hold rest api response */
    var cinemashowtimes = MutableLiveData<ArrayList<CinemaShowtime>>()

    /** Reproduce cinemashowtime.data object */
    var cinemashowtime = MutableLiveData<CinemaShowtime>()

    /** Value to counts firebase favourites loaded data. */
    var dataReady = mutableStateOf(0)

    /**
     * A string resource id set after each delete attempt, starting at 0 before any attempt.
     */
    val showTextAction = mutableStateOf(0)

    /**
     * Null until the first favourite-movie emission; initialize reads that null as "listeners not
     * started yet".
     */
    var flFavouriteMovie = MutableLiveData<ArrayList<FavoriteMovies>>()
    /**
     * Set to SUCCESS on the first Success emission; an Error emission is only logged and leaves
     * this value as it is.
     */
    val favMovieStatus = mutableStateOf(ResourceState.LOADING)

    val tabSeleted = mutableStateOf(true)

    /**
     * Single log tag shared by every Log.w call in this class.
     */
    private val TAG: String = "Fav cinema number call"

    /** The favourite cinemas' listener of the day shown; another day's load replaces it. */
    private var favouriteCinemasJob: Job? = null

    fun initialize() {
        if (accountService.hasUser && !accountService.isAnonymous()) {
            // Once movies have arrived, a later call only restores the status, so repeat calls
            // from the screen do not open more listeners.
            if (flFavouriteMovie.value == null) {
                user_status.value = FavStatus.NOTANONIMOUS
                // Starts on day offset 0 with a hashCode of 0.
                getCinemaFavouriteStatus(0, 0)
                getMovieFavoriteStatus()
            } else {
                user_status.value = FavStatus.NOTANONIMOUS
            }
        } else {
            user_status.value = FavStatus.GUEST
        }
    }

    /**
     * daySelected is the day offset used for the schedule window. The previous listener is
     * cancelled before a new one starts, so only one day's load feeds the shared list and
     * counters.
     */
    fun getCinemaFavouriteStatus(daySelected: Int, hashCode: Int) {
        dataReady.value = 0
        indexDay.value = daySelected
        buttonDaySelected.value = hashCode
        favouriteCinemasJob?.cancel()
        favouriteCinemasJob = launchCatching(true) {
            // collect keeps running until favouriteCinemasJob is cancelled, so every later change
            // in Firebase reruns the load below.
            firebaseDb.getUserFavoriteCinemaStatus().collect { resourceFavourite ->
                if (resourceFavourite is ResourceFirebase.Success) {
                    // Cleared on every Firebase emission so schedules from an earlier emission
                    // or day are not kept; results are appended through a safe call, so they
                    // are dropped while this list is null. Each emission is a new load: the
                    // count starts again and the screen waits for it (a removal's too).
                    cinemashowtimes.value = ArrayList()
                    dataReady.value = 0
                    dataState.value = ResourceState.LOADING
                    favCinemas.value = resourceFavourite.data!!
                    // Unnamed favourites get no request, so they must not count toward the target.
                    // For example, three favourites with one unnamed start two requests, and
                    // SUCCESS waits for dataReady to reach 2.
                    if (favCinemas.value!!.any { it.favoriteCinema.cinemaName != null }) {
                        for (cinemas in favCinemas.value!!) {
                            cinemas.favoriteCinema.cinemaName?.let {
                                getCinemasWhatsOn(
                                    cinemas.favoriteCinema.houseId,
                                    daySelected,
                                    it
                                )
                            }
                        }
                    } else {
                        // With no named favourites no schedule call runs, so nothing would raise
                        // dataReady; SUCCESS is set here instead.
                        dataState.value = ResourceState.SUCCESS
                    }
                } else if (resourceFavourite is ResourceFirebase.Error) {
                    // An Error whose message is null leaves dataState unchanged.
                    resourceFavourite.error?.let { error ->
                        dataState.value = ResourceState.ERROR
                        Log.w(TAG, error)
                    }
                }
            }
        }

    }

    /**
     * Make a rest call to retrieve cinema data given
     * cinema house id
     *
     * @param [houseId]
     */
    private fun getCinemasWhatsOn(houseId: String?, daySelected: Int, cinemaName : String) {
        // Requests for the same load all set the same day here, so indexDay agrees with the day
        // the listener was started for.
        indexDay.value = daySelected
        // Indexes 0, 1 and 2 of the returned dates are used below. The ITA branch starts at index
        // 2 and the other starts at index 0; both end at index 1.
        val comingDates = getComingTodayDate(daySelected + 1)
        // The list of the load that asks; when a later emission or day has replaced it, this
        // answer is dropped instead of joining the new load.
        val load = cinemashowtimes.value
        launchCatching(true) {
            try {
                houseId?.let {
                    // The branch is chosen by whether the package name contains "ITA". That path
                    // converts its response with setItaResponse, and the other wraps the raw body
                    // in a SUCCESS Resource.
                    if (context.packageName.indexOf("ITA") != -1) {
                        whatsOnData.value =
                            setItaResponse(
                                whatsOn.getCinemaSchedule(
                                    cinema_id = it,
                                    time_from = comingDates[2],
                                    time_to = comingDates[1],
                                    packageName = context.packageName
                                ), it, context
                            )
                    } else {
                        val whatsOnResponse =
                            whatsOn.getCinemaSchedule(
                                cinema_id = houseId,
                                time_from = comingDates[0],
                                time_to = comingDates[1],
                            )

                        // body() being null throws here; the catch below then marks the load as
                        // ERROR.
                        whatsOnData.value = Resource(
                            ResourceState.SUCCESS,
                            whatsOnResponse.body()!!,
                            null
                        )
                    }
                }
                // A null houseId skips the request but still passes this check, so the cinema is
                // listed with an empty schedule and still counted. The identity check drops
                // answers from a load that has since been replaced.
                if ((houseId == null || whatsOnData.value?.data != null) && load === cinemashowtimes.value) {
                    // A cinema with no movies still gets an entry carrying its name and id, so it
                    // appears on the screen.
                    if (houseId != null && whatsOnData.value!!.data?.movies?.size!! > 0) {
                        cinemashowtime.value =
                            houseId?.let { setCinemaShowtime(whatsOnData.value!!.data, it) }
                        cinemashowtime.value!!.cinema_name = cinemaName
                        cinemashowtime.value!!.cinema_id = houseId
                        cinemashowtimes.value?.add(cinemashowtime.value!!)
                    } else {
                        cinemashowtime.value = CinemaShowtime()
                        cinemashowtime.value!!.cinema_name = cinemaName
                        cinemashowtime.value!!.cinema_id = houseId
                        cinemashowtimes.value?.add(cinemashowtime.value!!)
                    }
                    // Counts finished schedule calls for the current load;
                    // each favourites emission in getCinemaFavouriteStatus resets it to 0.
                    dataReady.value++
                    if (dataReady.value == favCinemas.value!!.count { it.favoriteCinema.cinemaName != null }) {
                        // Requests can finish in any order; only the one that brings the count to
                        // the target sets SUCCESS.
                        dataState.value = ResourceState.SUCCESS
                    }
                }
            } catch (e: Exception) {
                // A cancellation, or a failure from a replaced load, must not flag the current
                // load as failed.
                if (e !is CancellationException && load === cinemashowtimes.value) {
                    dataState.value = ResourceState.ERROR
                }
                // Rethrown so launchCatching still receives the failure or cancellation.
                throw e
            }
        }
    }

    /**
     * This listener is not kept in a Job, so nothing here cancels it; each Success replaces the
     * whole movie list.
     */
    private fun getMovieFavoriteStatus() {
        launchCatching(true) {
            firebaseDb.getUserFavoriteMovieStatus().collect { resourceMovieCinema ->
                if (resourceMovieCinema is ResourceFirebase.Success) {
                    flFavouriteMovie.value = resourceMovieCinema.data!!
                    favMovieStatus.value = ResourceState.SUCCESS
                } else if (resourceMovieCinema is ResourceFirebase.Error) {
                    resourceMovieCinema.error?.let { error -> Log.w(TAG, error) }
                }
            }
        }
    }

    /** Removes every favourite cinema beyond the first [maxFavMovies]. */
    fun removeEtraCinemas(maxFavMovies: Int) {
        // counter follows list order. With maxFavMovies = 2 and four favourites, the entries at
        // positions 2 and 3 are deleted, each in its own coroutine.
        var counter = 0
        if (favCinemas.value != null) {
            for (favCinema in favCinemas.value!!) {
                if (counter >= maxFavMovies) {
                    launchCatching(true) {
                        // An entry with a null id is skipped without any message.
                        favCinema.id?.let { id ->
                            firebaseDb.removeUserFavoriteCinema(id).collect { response ->
                                if (response is ResourceFirebase.Success) {
                                    // Each successful delete also makes the favourites listener
                                    // emit, which starts a fresh load of the cinemas that remain.
                                    Log.w(TAG, "Favorite deleted")
                                    showTextAction.value = R.string.favourite_deleted
                                } else if (response is ResourceFirebase.Error) {
                                    showTextAction.value = R.string.favourite_error
                                    response.error?.let { error -> Log.w(TAG, error) }
                                } else {
                                    // Responses that are neither Success nor Error are only
                                    // logged.
                                    Log.w(TAG, "No call to DB")
                                }
                            }
                        }
                    }
                }
                counter++
            }
        }
    }

    /**
     * Deletes every favourite whose houseId equals cinemaId; a null cinemaId matches entries whose
     * houseId is null.
     */
    fun removeCinemaFromList(cinemaId: String?) {
        if (favCinemas.value != null) {
            for (favCinema in favCinemas.value!!) {
                if (favCinema.favoriteCinema.houseId == cinemaId) {
                    launchCatching(true) {
                        // Set before the delete so the screen shows loading until Firebase
                        // answers; a successful delete reaches the favourites listener, whose
                        // reload of the remaining cinemas sets SUCCESS.
                        val previousState = dataState.value
                        dataState.value = ResourceState.LOADING
                        favCinema.id?.let { id ->
                            firebaseDb.removeUserFavoriteCinema(id).collect { response ->
                                if (response is ResourceFirebase.Success) {
                                    Log.w(TAG, "Favorite deleted")
                                    showTextAction.value = R.string.favourite_deleted
                                } else if (response is ResourceFirebase.Error) {
                                    showTextAction.value = R.string.favourite_error
                                    response.error?.let { error -> Log.w(TAG, error) }
                                    // On failure no listener emission follows, so the state from
                                    // before the delete is restored by hand.
                                    dataState.value = previousState
                                } else {
                                    // Responses that are neither Success nor Error leave the state
                                    // at LOADING until a later emission or load changes it.
                                    Log.w(TAG, "No call to DB")
                                }
                            }
                        } ?: run { dataState.value = previousState }
                    }
                }
            }
        }

    }

}
