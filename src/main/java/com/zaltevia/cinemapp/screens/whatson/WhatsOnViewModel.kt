/*
 * Backs the what's-on screen by loading nearby cinemas, a cinema's schedule and movie search
 * results from ApiRepository, and by tracking the signed-in user's favourite cinemas through
 * helper functions that receive this view model. Results land in LiveData and Compose state fields
 * that the UI observes, with separate ResourceState fields for the cinemas and schedule requests
 * and a StateFlow for search progress. The ITA package takes its own branches: its requests carry
 * extra parameters, and the theaters and movies it returns are remapped into the shared Cinemas
 * and Movies types. setFavStatus and removeFromFavorite only see what favCinemas already holds, so
 * they match nothing while it is null.
 */
package com.zaltevia.cinemapp.screens.whatson

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.zaltevia.cinemapp.account.AccountService
import com.zaltevia.cinemapp.common.UserStore
import com.zaltevia.cinemapp.common.distance
import com.zaltevia.cinemapp.firebase.FirebaseRepository
import com.zaltevia.cinemapp.location.LocationModel
import com.zaltevia.cinemapp.model.LogService
import com.zaltevia.cinemapp.model.classes.State
import com.zaltevia.cinemapp.model.repository.ApiRepository
import com.zaltevia.cinemapp.model.service.getComingTodayDate
import com.zaltevia.cinemapp.model.service.api.Address
import com.zaltevia.cinemapp.model.service.api.AgeLimits
import com.zaltevia.cinemapp.model.service.api.Cast
import com.zaltevia.cinemapp.model.service.api.CinemaShowtime
import com.zaltevia.cinemapp.model.service.api.Cinemas
import com.zaltevia.cinemapp.model.service.api.Crew
import com.zaltevia.cinemapp.model.service.api.FavoriteCinema
import com.zaltevia.cinemapp.model.service.api.FavoriteCinemas
import com.zaltevia.cinemapp.model.service.api.Genre
import com.zaltevia.cinemapp.model.service.api.Location
import com.zaltevia.cinemapp.model.service.api.MovieContainer
import com.zaltevia.cinemapp.model.service.api.MovieShowtimes
import com.zaltevia.cinemapp.model.service.api.Movies
import com.zaltevia.cinemapp.model.service.api.Rating
import com.zaltevia.cinemapp.model.service.api.ReleaseD
import com.zaltevia.cinemapp.model.service.api.ReleaseDate
import com.zaltevia.cinemapp.model.service.api.TMDB
import com.zaltevia.cinemapp.model.service.api.Trailer
import com.zaltevia.cinemapp.model.service.api.TrailerFile
import com.zaltevia.cinemapp.model.service.api.WhatSON
import com.zaltevia.cinemapp.model.service.response.Resource
import com.zaltevia.cinemapp.model.service.response.ResourceState
import com.zaltevia.cinemapp.model.service.response.SearchResponse
import com.zaltevia.cinemapp.modules.AdConfiguration
import com.zaltevia.cinemapp.modules.detectAdConfiguration
import com.zaltevia.cinemapp.screens.CinemappViewModel
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.CancellationException
import java.util.Locale
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

@HiltViewModel
class WhatsOnViewModel
@Inject constructor(
  private val accountService: AccountService,
  internal val firebaseDb: FirebaseRepository,
  internal val whatsOn: ApiRepository,
  private val locationData: LocationModel,
  @ApplicationContext internal val context: Context,
  logService: LogService
) : CinemappViewModel(logService) {
  val whatsOnData: MutableLiveData<WhatSON> = MutableLiveData()
  val whatsOnDataCinema: MutableLiveData<Resource<WhatSON>> = MutableLiveData()
  // Set to true only by setWhatsOn, after the parsed data has been stored.
  val dataReady = mutableStateOf(false)
  val flFavouriteCinema = mutableStateOf(false)
  // Starts true and is cleared only in initializeFavStatus, for a user who is signed in and not
  // anonymous.
  val userGuest = mutableStateOf(true)
  var numberCinemasSaved = mutableStateOf(0)
  val favCinemas: MutableLiveData<ArrayList<FavoriteCinemas>> = MutableLiveData()
  val showTextAction = mutableStateOf(0)
  val gson: Gson = Gson()
  val store: UserStore = UserStore(context)
  val whatsOnDataCinemas: MutableLiveData<Resource<WhatSON>> = MutableLiveData()
  // Both request statuses start at LOADING, so the UI shows a loading state until a request
  // reports SUCCESS or ERROR.
  var statusResScheduleRequest = mutableStateOf(ResourceState.LOADING)
  var statusCinemasRequest = mutableStateOf(ResourceState.LOADING)
  var cinemashowtimes: MutableLiveData<CinemaShowtime> = MutableLiveData()
  val premissionForLocation = mutableStateOf(false)
  var isMarkerToRefresh = mutableStateOf(false)
  // Captured once when the view model is built; getSearchData picks its sort order from this
  // locale's country.
  var currentLocale : Locale = Locale.getDefault()
  val ai: ApplicationInfo = context.packageManager
    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
  // Read once at construction from the manifest meta-data; getITPhotos appends it to photo URLs.
  val apiKeyIta = "${ai.metaData["API_KEY_ITA"]}"
  val movieResultData: MutableLiveData<SearchResponse<MovieContainer>> = MutableLiveData()
  val dataAvailable = mutableStateOf(false)
  val statesearch: MutableStateFlow<State> = MutableStateFlow(State.START)
  val validQuery = mutableStateOf(false)
  var showReward = mutableStateOf(false)
  var adconfi: AdConfiguration = AdConfiguration.UNCLEAR

  internal val TAG = "Fav cinema number call"

  // With no user at all, nothing runs, so userGuest stays true and adconfi stays UNCLEAR. An
  // anonymous user gets the ad configuration but no favourite lookups.
  fun initializeFavStatus() {
    if (accountService.hasUser) {
      if (!accountService.isAnonymous()) {
        userGuest.value = false
        getCinemaFavouriteStatus()
        getNumberCinemasSaved_2()
      }
      getAdConfig()
    }
  }

  fun getAdConfig() {
    adconfi = detectAdConfiguration(context)
  }

  fun getCinemaFavouriteStatus() {
    launchCatching(true) {
      collectCinemaFavouriteStatus()
    }
  }

  fun getNumberCinemasSaved_2() {
    launchCatching(true) {
      getNumberCinemasSavedCollect(this@WhatsOnViewModel)
    }
  }

  fun setWhatsOn(value: String){
    // Drops the first 8 and the last 20 characters and parses the rest as JSON. For example, a
    // 30-character value leaves only characters 8 and 9. A value shorter than 28 characters makes
    // substring throw.
    val son = value.substring(8,value.length - 20)
    whatsOnData.value = gson.fromJson(son, WhatSON::class.java)
    dataReady.value = true
  }

  fun addCinemaToFavs(cinemaId : String, cinemaName : String) {
    // The flag is flipped before acting, so its new value decides between insert and remove. The
    // inserted FavoriteCinema gets an empty first field, with the name and id after it.
    flFavouriteCinema.value = !flFavouriteCinema.value
    if(flFavouriteCinema.value){
      insertIntoFavorite(
        FavoriteCinema(
          "",cinemaName,cinemaId
        )
      )
    } else {
      removeFromFavorite(cinemaId)
    }
  }

  private fun removeFromFavorite(houseId : String) {
    var cinKey = ""
    // forEach does not stop at the first hit, so if several entries share the houseId, the id of
    // the last one is used.
    favCinemas.value?.forEach {
      if(it.favoriteCinema.houseId == houseId){
        cinKey = "${it.id}"
      }
    }

    launchCatching(true) {
      removeFromFavoriteCollect(this@WhatsOnViewModel, cinKey)
    }
  }

  private fun insertIntoFavorite(favMov: FavoriteCinema) {
    launchCatching(true) {
      insertIntoFavoriteCollect(this@WhatsOnViewModel, favMov)
    }
  }

  fun setFavStatus(cinemaId: String){
    // Resets to false first, so the flag ends true only if some saved favourite has this houseId.
    flFavouriteCinema.value = false
    favCinemas.value?.forEach {
      if(it.favoriteCinema.houseId == cinemaId){
        flFavouriteCinema.value = true
      }
    }
  }
  fun saveToMovieStore(movieShowtime: MovieShowtimes?) {
    // A null showtime launches the coroutine but saves nothing.
    launchCatching {
      movieShowtime?.let { saveMovieShowtime(it) }
    }
  }

  fun getWhatsOnData(daySelected : MutableState<Int>, latitude : Double, longitude : Double, radius : Double) {
    statusCinemasRequest.value = ResourceState.LOADING

    // The helper is given the selected day plus one, so day 0 becomes 1. The ITA branch passes
    // only element 2 of the result, while the other branch passes elements 0 and 1.
    val comingTodayDate = getComingTodayDate(daySelected.value+1)
    launchCatching(true) {
      if(context.applicationInfo.processName == "com.zaltevia.cinemappITA"){
        val response = whatsOn.getWhatsOn(
        "$latitude,$longitude", radius, "", comingTodayDate[2], "", "IT", "com.zaltevia.cinemappITA"
        )
        whatsOnDataCinemas.value =
          Resource(ResourceState.SUCCESS, response.body()!!, null)

        // Must run after whatsOnDataCinemas is set, because it reads that response and replaces
        // its cinemas list. The status check below therefore sees the filtered list.
        setItaData(latitude,longitude)

        if (whatsOnDataCinemas.value?.data?.cinemas?.isNotEmpty() == true) {
          statusCinemasRequest.value = ResourceState.SUCCESS
        } else {
          statusCinemasRequest.value = ResourceState.ERROR
        }

      } else {

        val response = whatsOn.getWhatsOnCinemas(
          "$latitude,$longitude", radius, "cinemas", comingTodayDate[0], comingTodayDate[1], "GB"
        )
        whatsOnDataCinemas.value =
          Resource(ResourceState.SUCCESS, response.body()!!, null)
        // The status is SUCCESS only when at least one cinema came back, and ERROR for an empty
        // list.
        if (whatsOnDataCinemas.value?.data?.cinemas?.size!! > 0) {

          statusCinemasRequest.value = ResourceState.SUCCESS
        } else {
          statusCinemasRequest.value = ResourceState.ERROR
        }
      }

    }
  }

  // Uses only the first theater group of the response. It keeps a house only if its first schedule
  // has at least one movie and that first movie's id does not contain "it_-". A null id makes the
  // comparison with -1 false, so that house is skipped too.
  private fun setItaData(latitude: Double, longitude: Double) {
    val listCinemas = ArrayList<Cinemas>()

    this.whatsOnDataCinemas.value!!.data?.contentMovieTheaters?.radius?.theaters?.get(0)?.house?.forEach {
      if (it.schedule[0].movie.size > 0) {
        val movieId = it.schedule[0].movie[0].movieId
        if (movieId?.indexOf("it_-") == -1) {
          // Distance runs from the house's first geolocation to the searched point and is stored
          // on the Cinemas entry.
          val distance = distance(
            it.geolocation[0].lat?.toDouble(),
            it.geolocation[0].lon?.toDouble(),
            latitude,
            longitude
          )
          listCinemas.add(
            Cinemas(
              it.houseId,
              "",
              it.name,
              "",
              it.address[0].phone,
              it.address[0].street,
              Location(
                it.geolocation[0].lat?.toDouble(),
                it.geolocation[0].lon?.toDouble(),
                Address(
                    it.address[0].street,
                    it.address[0].street,
                    city = it.address[0].city,
                    county = "Italia",
                    country = "IT"
                )
              ),
              "",
              distance
            )
          )
        }
      }

    }
    this.whatsOnDataCinemas.value!!.data?.cinemas = listCinemas

  }

  // Returns the first photo whose text contains "LO", with the API key added as a query parameter.
  // If no photo matches, it returns an empty string.
  internal fun getITPhotos(photo: ArrayList<String>): String {
    photo.forEach {
      if(it.indexOf("LO") != -1) return "$it?apikey=$apiKeyIta"
    }

    return ""
  }

  // Marks the schedule request as LOADING before the loader starts.
  fun getCinemaShedule(cinema_id: String, daySelected : MutableState<Int>) {
    statusResScheduleRequest.value = ResourceState.LOADING
    launchCatching(true) {
      loadCinemaSchedule(daySelected,cinema_id)
    }
  }

  fun checkLocationPermission(context: Context): Boolean {
    launchCatching(true) {
      premissionForLocation.value = locationData.checkUserPermission(context)
    }

    return premissionForLocation.value
  }

  fun getSearchData(query: String){
    dataAvailable.value = true
    // The query needs at least one ASCII letter and must also pass a length test. After every
    // lowercase "the" is removed, it must be longer than 2 characters, or else be exactly "it".
    // For example, "them" leaves "m" and is rejected, "thematic" leaves "matic" and passes, and
    // "The" is unchanged by the case-sensitive replace, so it passes with length 3.
    if(isValidSearchText(query)!! &&  (query.replace("the","").length > 2 || query == "it")){
      // postValue publishes LOADING, and the result is later set directly with value from inside
      // the coroutine.
      movieResultData.postValue(SearchResponse(ResourceState.LOADING, data = null, error = null))
      validQuery.value = true
      launchCatching(true) {
        statesearch.value = State.LOADING
        try {
          val isItaPackage = context.packageName == "com.zaltevia.cinemappITA"
          val response = if (isItaPackage)
              whatsOn.getSearchMovies(query,"com.zaltevia.cinemappITA")
            else
              whatsOn.getSearchMovies(query)

          movieResultData.value = SearchResponse(state = ResourceState.SUCCESS, data = response.body()!!, error = null)

          if(isItaPackage){
            // For ITA, the stream results are rebuilt as Movies and then replace data.movies. Each
            // movie uses only the first actor group, first director, first genre, first photo set
            // and first release-date group. Ids containing "it_-", or null ids, are skipped.
            if (movieResultData.value?.data?.contentMovieStream?.movies?.movie?.size!! > 0) {
              val listMovies = ArrayList<Movies>()
              movieResultData.value?.data?.contentMovieStream?.movies?.movie?.forEach { movie ->
                val arrayCast = ArrayList<Cast>()
                val arrayCrew = ArrayList<Crew>()
                movie.actors[0].actor?.forEach {
                  arrayCast.add(Cast(name = it))
                }
                arrayCrew.add(Crew(job = "director", name = movie.directors[0].director[0]))

                if(movie.movieId?.indexOf("it_-") == -1){
                  listMovies.add(
                    Movies(
                      movie.movieId,
                      "",
                      movie.name,
                      getITPhotos(movie.hiphotos[0].photo),
                      arrayOf(Genre("0",movie.genres[0].genre)),
                      arrayOf(Trailer("","",arrayOf(TrailerFile("",null,"")))),
                      Rating(TMDB(0.0,0),TMDB(0.0,0)),
                      AgeLimits(
                        null,null,"${movie.advisory}"
                      ),
                      ReleaseDate(
                        arrayOf(ReleaseD("")),
                        arrayOf(ReleaseD("")),
                        arrayOf(ReleaseD(movie.releaseDates[0].release?.get(0)?.values))
                      ),
                      movie.movieImdb,
                      movie.synopsis,
                      arrayCast.toTypedArray(),
                      arrayCrew.toTypedArray()
                    )
                  )
                }

              }
              movieResultData.value?.data?.movies = listMovies
            }
          }
          // Success needs at least one movie after any ITA filtering. Otherwise the search state
          // becomes FAILURE and dataAvailable is cleared.
          if (movieResultData.value?.data?.movies?.size!! > 0) {
            statesearch.value = State.SUCCESS
            // GB and IT each sort by their own release date, and every other country sorts by the
            // US date. All three sorts put the newest first.
            when(currentLocale.country){
              "GB" -> {
                // Newest GB release first. Lists of 0 or 1 entries are left alone.
                movieResultData.value?.data?.movies?.let { if(it.size > 1) it.sortWith(WhatsOnViewModelGetSearchDataSortByGbReleaseDescending<Movies>())
                   }
              }
              "IT" -> {
                // Lists of 0 or 1 entries are left alone, as in the GB branch.
                movieResultData.value?.data?.movies?.let { if(it.size > 1) it.sortWith(WhatsOnViewModelGetSearchDataSortByItReleaseDescending<Movies>())
                }
              }
              else -> {
                movieResultData.value?.data?.movies?.let { if(it.size > 1) it.sortWith(WhatsOnViewModelGetSearchDataSortByUsReleaseDescending<Movies>())
                }
              }
            }

          } else {

            statesearch.value = State.FAILURE
            dataAvailable.value = false
          }

        } catch (e: CancellationException) {
          print(e.message)
          // Rethrown so coroutine cancellation still propagates after the message is printed.
          throw e
        }
      }
    } else {
      // A rejected query never reaches the network; the search state becomes FAILURE and
      // validQuery is cleared.
      statesearch.value = State.FAILURE
      validQuery.value = false
    }
  }

  // Returns true if any ASCII letter appears anywhere in the query, so "4k" passes and "123" does
  // not.
  fun isValidSearchText(query: String): Boolean {
    val pattern: Pattern = Pattern.compile(
      "[A-Za-z]",
      Pattern.CASE_INSENSITIVE
    )

    val match = pattern.matcher(query)

    return match.find()
  }

  fun getMovieByImdbId(imdbId: String?, movieData: MutableState<Double>) {
    launchCatching(false) {
      getMovieByImdbIdLambda(imdbId,movieData,this@WhatsOnViewModel)
    }

  }

}
