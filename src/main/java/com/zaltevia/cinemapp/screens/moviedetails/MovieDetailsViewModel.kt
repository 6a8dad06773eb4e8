/*
 * Backs the movie details screen. It loads a movie's details, its trailer id, the signed-in user's
 * interest and favourite state, and nearby cinema schedules, and exposes each as Compose state or
 * LiveData. Work runs in launchCatching coroutines, and several of them hand this view model to
 * loader classes or collect functions that write its fields back. The app package name, or whether
 * a movie id contains "it", selects the Italian endpoints, whose nested responses are rebuilt into
 * the shared Movies, Cinemas and Showtimes types. The schedule search widens rangeSearchTicket
 * step by step, and SetNavControllerToModel must run before navigateToSubscription.
 */
package com.zaltevia.cinemapp.screens.moviedetails

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.zaltevia.cinemapp.account.AccountService
import com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel
import com.zaltevia.cinemapp.common.distance
import com.zaltevia.cinemapp.firebase.FirebaseRepository
import com.zaltevia.cinemapp.model.LogService
import com.zaltevia.cinemapp.model.classes.InterestData
import com.zaltevia.cinemapp.model.repository.ApiRepository
import com.zaltevia.cinemapp.model.service.getComingTodayDate
import com.zaltevia.cinemapp.model.service.api.Address
import com.zaltevia.cinemapp.model.service.api.AgeLimits
import com.zaltevia.cinemapp.model.service.api.Cast
import com.zaltevia.cinemapp.model.service.api.Cinemas
import com.zaltevia.cinemapp.model.service.api.Crew
import com.zaltevia.cinemapp.model.service.api.FavoriteMovie
import com.zaltevia.cinemapp.model.service.api.Genre
import com.zaltevia.cinemapp.model.service.api.Location
import com.zaltevia.cinemapp.model.service.api.MovieContainer
import com.zaltevia.cinemapp.model.service.api.MovieShowtimes
import com.zaltevia.cinemapp.model.service.api.Movies
import com.zaltevia.cinemapp.model.service.api.Rating
import com.zaltevia.cinemapp.model.service.api.ReleaseD
import com.zaltevia.cinemapp.model.service.api.ReleaseDate
import com.zaltevia.cinemapp.model.service.api.Showtimes
import com.zaltevia.cinemapp.model.service.api.SingleMovie
import com.zaltevia.cinemapp.model.service.api.TMDB
import com.zaltevia.cinemapp.model.service.api.Trailer
import com.zaltevia.cinemapp.model.service.api.TrailerFile
import com.zaltevia.cinemapp.model.service.api.WhatSON
import com.zaltevia.cinemapp.model.service.response.Resource
import com.zaltevia.cinemapp.model.service.response.ResourceState
import com.zaltevia.cinemapp.screens.CinemappViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlin.jvm.internal.Ref
import retrofit2.Response
import javax.inject.Inject

/**
 * Hilt injects the dependencies. movieScheduledFuture is the API repository behind every movie and
 * schedule request here.
 */
class MovieDetailsViewModel @Inject constructor(
    internal val movieScheduledFuture: ApiRepository,
    internal val firebaseDb : FirebaseRepository,
    internal val accountService: AccountService,
    @ApplicationContext val applicationContext: Context,
    logService: LogService

) : CinemappViewModel(logService) {

    /**
     * Set only through SetNavControllerToModel. Because it is lateinit, reading it before then
     * throws.
     */
    private lateinit var navigateView: (String) -> Unit
    val ratingAvailable = mutableStateOf(false)

    val user_lat = mutableStateOf("")
    val user_lon = mutableStateOf("")

    var showVideo= mutableStateOf(false)
    val userInterest= mutableStateOf(false)
    val userNoInterest= mutableStateOf(false)
    /**
     * Starts true and is cleared only in initializeUser, for an account that exists and is not
     * anonymous.
     */
    val userGuest= mutableStateOf(true)
    val flinterestToMovie= mutableStateOf(false)
    val flFavouriteMovie= mutableStateOf(false)
    val  favMoviesKey = mutableStateOf("")
    val totInterest = mutableStateOf(0)
    val totNoInterest = mutableStateOf(0)
    val totYesInterest = mutableStateOf(0)
    val trailerAddress = mutableStateOf("")
    val movieData = mutableStateOf(MovieShowtimes())
    /**
     * Holds the schedule response. Both schedule branches store it here and then edit its lists in
     * place.
     */
    internal val whatsOnData = MutableLiveData<Resource<WhatSON>>()
    var location= mutableStateOf("")
    /**
     * Search radius passed to both schedule APIs. It starts at 2.5 and the schedule search doubles
     * it until enough results appear. The shown code never resets it, so a later search starts
     * from the widened value.
     */
    var rangeSearchTicket = mutableStateOf(2.5)

    /**
     * Stays LOADING while the radius is still being widened. It is set to SUCCESS by whichever
     * search call stops widening.
     */
    var statusResScheduleRequest  = mutableStateOf(ResourceState.LOADING)
    var numberMoviesSaved = mutableStateOf(0)
    /**
     * getMovieDataFromAPI moves this from START to LOADING, then to SUCCESS or NODATA.
     */
    var statcallMovieDetails = mutableStateOf(statusCallMovieDetails.START)
    var subscriptionStauts = MutableLiveData<SubscriptionStatusViewModel.CurrentSubscription>()

    /**
     * Read once at construction with GET_META_DATA, so the manifest meta-data bundle is available
     * for apiKeyIta.
     */
    val ai: ApplicationInfo = applicationContext.packageManager
        .getApplicationInfo(applicationContext.packageName, PackageManager.GET_META_DATA)
    /**
     * The string template turns a missing entry into the text "null" rather than failing.
     * getITPhotos appends this value to photo addresses.
     */
    val apiKeyIta: String = "${ai.metaData["API_KEY_ITA"]}"
    internal val TAG = "Get Favourite"


    /**
     * Starts all per-movie lookups. A signed-in user gets interest, favourite status and
     * saved-movie count fetched; with no user both flags are set true instead. Interest statistics
     * are fetched in every case. Finally the trailer id is taken from the first file of the first
     * trailer.
     */
    fun initializeUser(
        movieId: String,
        movieDetailData: MovieShowtimes
    ) {

        // hasUser is true for anonymous accounts too, so they also load interest and favourites
        // but keep userGuest true.
        if (accountService.hasUser) {
            if(!accountService.isAnonymous())
                userGuest.value=false
            getUserMovieInterest(movieId)
            getMovieFavoriteStatus(movieId)
            getNumberMoviesSaved_2()
        }
        else {
            flinterestToMovie.value=true
            flFavouriteMovie.value=true
        }

        getStatOnInterestMovie(movieId)

        //INITIALIZE TRAILER

        if (movieDetailData.movieDetails?.trailers?.get(0)?.trailer_files?.get(0)?.url != null) {

            if (movieDetailData.movieDetails?.trailers?.get(0)?.trailer_files?.get(0)?.url?.length!! > 0) {

                // Keeps the text after the first "=", so "x=abc123" gives "abc123". With no "=",
                // indexOf returns -1, the start becomes 0 and the whole url is kept.
                val linktrailer =
                    movieDetailData.movieDetails?.trailers?.get(0)?.trailer_files?.get(0)?.url?.substring(
                        (movieDetailData.movieDetails?.trailers?.get(0)?.trailer_files?.get(0)?.url!!.indexOf("=") + 1)
                    )

                trailerAddress.value = "$linktrailer"
            }

            else{

                // An empty url leads to a further lookup only for ids containing "it". Any other
                // id returns and leaves trailerAddress as it was.
                if(movieDetailData.movieDetails?.id?.contains("it")==false){
                    return
                }

                else {
                    var videoid = Trailer()

                    val videoTrailerL = ArrayList<Trailer>()

                    launchCatching(false) {
                        // The Trailer is wrapped in a Ref.ObjectRef so the loader can replace it.
                        // The loader also receives the empty list and this view model.
                        InitializeUserTrailerLoader(movieDetailData, this@MovieDetailsViewModel, videoTrailerL, Ref.ObjectRef<Trailer>().also { it.element = videoid }).load()
                    }


                }

            }
        }



    }

    /**
     * Each helper from here to getUserMovieInterest starts one launchCatching coroutine and passes
     * this view model to a loader or collect function, which writes results into the state fields.
     */
    private fun getStatOnInterestMovie(movieId: String) {

        launchCatching(true) {
            StatOnInterestLoader(this@MovieDetailsViewModel, movieId).load()
        }
    }

    private fun getMovieFavoriteStatus(movieId: String) {

        launchCatching(true) {
            collectMovieFavoriteStatus(this@MovieDetailsViewModel, movieId)
        }
    }


    private fun getNumberMoviesSaved_2() {
        launchCatching(true) {
            collectNumberMoviesSaved(this@MovieDetailsViewModel)
        }

    }

    internal fun getNotUserMovieInterest(movieId: String) {

        launchCatching(true) {
            collectNotUserMovieInterest(this@MovieDetailsViewModel, movieId)
        }
    }


    private fun getUserMovieInterest(movieId: String) {

        launchCatching(true){
            UserInterestLoader(this@MovieDetailsViewModel, movieId).load()
        }

    }


    /**
     * Toggles interest before any write finishes. Turning it on stores an "interest" record and
     * deletes any "notInterest" one, so choosing interest clears an earlier opposite choice.
     * Turning it off only deletes "interest".
     */
    fun setInterest(movieId: String, interestData: InterestData) {
        userInterest.value = !userInterest.value


        if (userInterest.value) {
            setUserInterest(movieId, interestData, "interest" )
            deleteUserInterest(movieId, "notInterest")

        } else
            deleteUserInterest(movieId, "interest")

    }



    private fun setUserInterest(movid: String, interest: InterestData, interestToMovie: String) {

        launchCatching(true) {
            // The argument order differs from this method, so this resolves to another
            // setUserInterest overload rather than calling itself.
            setUserInterest(movid, interestToMovie, interest)
        }


    }


    /**
     * Same as setInterest with the two record names swapped.
     */
    fun setNoInterest(movieId: String, interestData: InterestData) {

        userNoInterest.value = !userNoInterest.value


        if (userNoInterest.value) {
            setUserInterest(movieId, interestData, "notInterest")
            deleteUserInterest(movieId, "interest")

        } else
            deleteUserInterest(movieId, "notInterest")


    }

    /**
     * direction is the record name to delete, "interest" or "notInterest" as passed by the callers
     * above.
     */
    fun deleteUserInterest(movieId:String, direction : String){

        launchCatching(true) {
            collectDeleteUserInterest(this@MovieDetailsViewModel, movieId, direction )
        }


    }


    /**
     * Flips the favourite flag first. When it becomes true a FavoriteMovie is built and inserted;
     * when false, the current favourite is removed.
     */
    fun setIntoFavorite(movieData: Movies) {

        flFavouriteMovie.value = !flFavouriteMovie.value

        if (flFavouriteMovie.value){

            // Prefers a video thumbnail address built from the trailer id, otherwise the poster
            // thumbnail. "null" is tested as text because trailerAddress can be set through a
            // string template.
            val image =
                if (trailerAddress.value != "null" && trailerAddress.value != "")
                    "https://img.youtube.com/vi/${trailerAddress.value}/hqdefault.jpg"
                else
                    "${movieData.posterImageThumbnail}"

            // Only the first genre is kept, and "+" in the genre and title becomes a space.
            val favMovie = FavoriteMovie(
                "",
                movieData.imdb_id,
                image,
                movieData.genres?.get(0)?.name?.replace("+", " "),
                "MOVIEWON",
                "${movieData.title}".replace("+", " "),
                movieData.id,
                false
            )
            insertIntoFavorite(favMovie)

        }
        else
            removeFromFavorite()

    }

    private fun removeFromFavorite() {
        launchCatching(true) {
            loadRemoveFromFavorite()
        }
    }

    private fun insertIntoFavorite(favMov: FavoriteMovie) {

        launchCatching(true) {
            InsertFavoriteLoader(this@MovieDetailsViewModel, favMov).load()
        }
    }


    /**
     * A null id is ignored, so the existing address is kept.
     */
    fun setTraileAddress(videoid: String?) {
        if (videoid != null) {
            trailerAddress.value = videoid
        }
    }


    /**
     * Loads cinemas and showtimes for the selected day around location, a "lat,lon" string.
     * "0.0,0.0" skips the search. Ids that are null or contain "it" go to GetItalianSchedule; the
     * rest use getMovieSchedule.
     */
    fun getDataForCinemaDetail(daySelected: MutableState<Int>, location: String) {


        if (location != "0.0,0.0") {

            // One is added to the selected day index. Entries 0 and 1 of the result go to
            // getMovieSchedule and entry 2 to the Italian request.
            val dateForApi = getComingTodayDate(daySelected.value + 1)


            if (movieData.value.movieDetails?.id == null || movieData.value.movieDetails?.id?.contains("it") == true)
                GetItalianSchedule(dateForApi, location, daySelected)
            else {
                launchCatching(true) {

                    var resu : Response<WhatSON>? = null


                        // With no id, resu stays null and the stored Resource carries null data.
                        if (movieData.value.movieDetails?.id != null)
                            resu =
                                movieScheduledFuture.getMovieSchedule(
                                    movieData.value.movieDetails?.id!!,
                                    dateForApi[0],
                                    dateForApi[1],
                                    rangeSearchTicket.value,
                                    location
                                )

                    whatsOnData.value = Resource( ResourceState.SUCCESS, resu?.body(), null)

                    // Gives each cinema its distance from the user, using the two halves of
                    // location parsed as doubles.
                    whatsOnData.value!!.data?.cinemas?.forEach {
                        val lat = it.location!!.lat
                        val lon = it.location!!.lon
                        it.distance = distance(lat, lon, location.split(",")[0].toDouble(), location.split(",")[1].toDouble())
                    }



                    // Trace from 2.5: while five or fewer cinemas return, the radius goes to 5,
                    // 10, 20 and 40. At 40 the first test fails even with many cinemas, so it
                    // doubles to 80 and searches again. At 80 the else branch ends with SUCCESS.
                    // Each retry is a fresh call to this method.
                    if (whatsOnData.value?.data?.cinemas?.size!! > 5 && rangeSearchTicket.value < 40.0) {
                        statusResScheduleRequest.value = ResourceState.SUCCESS
                    } else {

                        if (rangeSearchTicket.value< 41.0) {
                            rangeSearchTicket.value = rangeSearchTicket.value * 2
                            getDataForCinemaDetail(daySelected, location)
                        } else
                            statusResScheduleRequest.value = ResourceState.SUCCESS

                    }
                }
            }

        }

    }



    /**
     * Queries the Italian service with the radius and the date at entry 2. It widens the radius
     * much like the other branch, then rebuilds the nested response into movies, cinemas and
     * showtimes.
     */
    private fun GetItalianSchedule(dateForApi: Array<String>, location: String,daySelected: MutableState<Int>) {

        launchCatching(true) {
        val result = movieScheduledFuture.getWhatsOn(location, rangeSearchTicket.value, "", dateForApi[2],"","IT", "com.zaltevia.cinemappITA")

            whatsOnData.value = Resource( ResourceState.SUCCESS, result.body()!!, null)

            val movieTeater = ArrayList<Movies>()
            val cinemas  = ArrayList<Cinemas>()
            val showtimes= ArrayList<Showtimes>()

            var count = 0

            // The radius only widens when the first theaters group has more than one house and the
            // radius is under 41. Otherwise the current result is accepted at once.
            if (whatsOnData.value?.data?.contentMovieTheaters?.radius?.theaters?.get(0)?.house!!.count() > 1 && rangeSearchTicket.value<41.0 ){

                // Adds up, across all houses, the entries in each house's first schedule whose id
                // equals this movie's id.
                whatsOnData.value?.data?.contentMovieTheaters?.radius?.theaters?.get(0)?.house?.forEach { theater ->

                    count +=  theater.schedule[0].movie.count {
                        it.movieId == movieData.value.movieDetails?.id
                    }
                }

                // Trace from 2.5 with two or fewer matches: the radius goes to 5, 10, 20 and 40.
                // At 40 it is set to 50, and the next call accepts because 50 is not under 41.
                if (count > 2) {
                    statusResScheduleRequest.value = ResourceState.SUCCESS
                }
                else if (rangeSearchTicket.value < 40.0) {
                    rangeSearchTicket.value = rangeSearchTicket.value * 2
                    getDataForCinemaDetail(daySelected, location)
                }
                else {
                    rangeSearchTicket.value = 50.0
                    getDataForCinemaDetail(daySelected, location)
                }

            }
            else{
                statusResScheduleRequest.value = ResourceState.SUCCESS
            }




            // Only the call that accepted the result rebuilds the data. A call that started a
            // retry skips this block.
            if (statusResScheduleRequest.value==ResourceState.SUCCESS) {

                // Skips movie ids containing "it_-". The rest become Movies with placeholder
                // trailer, ratings and release dates, keeping only the first photo group, genre
                // and release value.
                whatsOnData.value!!.data?.contentMovieTheaters?.radius?.movies?.get(0)?.movie?.forEach { mov ->

                    if (mov.movieId?.contains("it_-") == false) {

                        val movie = Movies(
                            mov.movieId,
                            "",
                            mov.name,
                            getITPhotos(mov.hiphotos[0].photo),
                            arrayOf(Genre("0", mov.genres[0].genre)) ,
                            arrayOf(
                                Trailer(
                                    "",
                                    "",
                                    arrayOf(TrailerFile("", null, "" ))
                                )
                            ),
                            Rating(TMDB(	0.0 , 0), TMDB(0.0, 0)),
                            AgeLimits(null, null, "${mov.advisory}"),
                            ReleaseDate(arrayOf(ReleaseD("")), arrayOf(ReleaseD("")), arrayOf(
                                ReleaseD(mov.releaseDates[0].release?.get(0)?.values))) ,
                            mov.movieImdb,
                            mov.synopsis,
                            null,
                            null
                        )

                        movieTeater.add(movie)
                    }
                }

                // Overwrites the response's movie list with the rebuilt one.
                whatsOnData.value?.data?.movies = movieTeater

                // A house is used only if its first schedule has movies and the first movie id
                // lacks "it_-".
                whatsOnData.value!!.data?.contentMovieTheaters?.radius?.theaters?.get(0)?.house?.forEach { house ->


                    if (house.schedule[0].movie.count() > 0 && house.schedule[0].movie[0].movieId?.contains("it_-") == false) {

                        // Measured from the house's first geolocation to user_lat and user_lon,
                        // which are parsed here.
                        val cinemadistance = distance(
                            house.geolocation[0].lat?.toDouble(), house.geolocation[0].lon?.toDouble(),
                            user_lat.value.toDouble(), user_lon.value.toDouble()
                        )

                        val houseD =
                            Cinemas(
                                house.houseId,
                                "",
                                house.name,
                                "",
                                house.address[0].phone,
                                house.address[0].street,
                                Location(
                                    house.geolocation[0].lat?.toDouble(),
                                    house.geolocation[0].lon?.toDouble(),
                                    Address(
                                        house.address[0].street,
                                        house.address[0].street,
                                        null,
                                        null,
                                        house.address[0].city,
                                        null,
                                        null,
                                        "Italia",
                                        "IT"
                                    )
                                ),
                                "",
                                cinemadistance
                            )

                        // showQue ends up holding the last showtime built. If no movie matched, it
                        // stays a default Showtimes and the house is not added below.
                        var showQue = Showtimes()

                        house.schedule[0].movie.forEach { movie ->

                            if (movie.movieId == movieData.value.movieDetails?.id){

                                movie.showtimes[0]?.showtime?.forEach {

                                    // Each id joins the house id, movie id and showtime text. A
                                    // house with three showtimes for this movie therefore adds
                                    // three entries.
                                    showQue = Showtimes(
                                        house.houseId.plus(movie.movieId).plus(it.toString()),
                                        house.houseId,
                                        movie.movieId,
                                        "$it"
                                    )
                                    showtimes.add(showQue)
                                }

                            }
                        }
                            // A matching house is added once, however many showtimes it has.
                            if (showQue.movieId == movieData.value.movieDetails?.id)
                                cinemas.add(houseD)
                    }
                }
                // Replaces the response lists so they hold only houses and showtimes for this
                // movie.
                whatsOnData.value!!.data?.cinemas = cinemas
                whatsOnData.value!!.data?.showtimes = showtimes
            }
        }
    }


    /**
     * Returns the first address containing "LO" with apiKeyIta appended as an apikey query
     * parameter, or an empty string when none matches.
     */
    private fun getITPhotos(photo: ArrayList<String>): String {
        photo.forEach {
            if (it.contains("LO"))
                return it + "?apikey=" + apiKeyIta
        }
        return ""
    }



    /**
     * Loads details for an id into movieData.value.movieDetails. The package name selects the
     * Italian endpoint. Otherwise ids containing "tt" use getMoviesByImdbId and the rest use
     * getMovieInfo. Every path that completes sets SUCCESS or NODATA.
     */
    fun getMovieDataFromAPI(movieDetailData: String) {

        statcallMovieDetails.value = statusCallMovieDetails.LOADING

        launchCatching(true) {
        var res : Response<MovieContainer>? = null

        var resu: Response<SingleMovie>? = null

            if (applicationContext.packageName == "com.zaltevia.cinemappITA" ) {

                resu = movieScheduledFuture.getMovieInfo(movieDetailData, "com.zaltevia.cinemappITA")

                val result = Resource(ResourceState.SUCCESS, resu?.body(), null)

                val actors = ArrayList<Cast>()
                val directors = ArrayList<Crew>()

                // Every actor name of the first movie becomes a Cast. Only the first director is
                // kept.
                result.data?.contentMovieStream?.movies?.movie?.get(0)?.actors?.get(0)?.actor?.forEach {

                    actors.add(Cast(null, null, it))
                }

                directors.add(

                    Crew(
                        null, "director",
                        result.data?.contentMovieStream?.movies?.movie?.get(0)?.directors?.get(0)?.director?.get(
                            0
                        )
                    )
                )


                // An id containing "it_-" yields NODATA, as does a missing title below.
                if (result.data?.contentMovieStream?.movies?.movie?.get(0)?.movieId?.contains("it_-") == false) {


                    val mov = Movies(
                        result.data?.contentMovieStream?.movies?.movie?.get(0)?.movieId,
                        "",
                        result.data?.contentMovieStream?.movies?.movie?.get(0)?.name,
                        result.data?.contentMovieStream?.movies?.movie?.get(0)?.hiphotos?.get(
                            0
                        )?.photo?.let {
                            getITPhotos(
                                it
                            )
                        },

                        arrayOf(Genre(
                            "0",
                            result.data?.contentMovieStream?.movies?.movie?.get(0)?.genres?.get(0)?.genre
                              )),
                        arrayOf(
                            Trailer(
                                "",
                                "",
                                arrayOf(TrailerFile("", null, ""))
                            )
                        ),

                        Rating(TMDB(	0.0 , 0), TMDB(0.0, 0)),
                        AgeLimits(null, null, "${result.data?.contentMovieStream?.movies?.movie?.get(0)?.advisory}"),
                        ReleaseDate(
                            arrayOf(ReleaseD("")), arrayOf(ReleaseD("")), arrayOf(ReleaseD(result.data?.contentMovieStream?.movies?.movie?.get(0)?.releaseDates?.get(0)?.release?.get(0)?.values)
                            )
                        ) ,
                        result.data?.contentMovieStream?.movies?.movie?.get(0)?.movieImdb,
                        result.data?.contentMovieStream?.movies?.movie?.get(0)?.synopsis,
                        actors.toTypedArray(),
                        directors.toTypedArray()

                    )

                    if (mov.title!=null) {
                        // Changes a field inside the current MovieShowtimes rather than assigning
                        // movieData.value. Only the status assignment sets a state value.
                        movieData.value.movieDetails = mov
                        statcallMovieDetails.value = statusCallMovieDetails.SUCCESS
                    }
                    else {
                        statcallMovieDetails.value =
                            statusCallMovieDetails.NODATA
                    }
                }
                else{
                    statcallMovieDetails.value = statusCallMovieDetails.NODATA
                }


            }
            else {

                if (movieDetailData.contains("tt")) {
                    res = movieScheduledFuture.getMoviesByImdbId(movieDetailData)
                    // isNullOrEmpty also covers a null body or a null list.
                    if (res?.body()?.movies.isNullOrEmpty())
                        statcallMovieDetails.value = statusCallMovieDetails.NODATA
                    else {
                        movieData.value.movieDetails = res?.body()?.movies?.get(0)
                        statcallMovieDetails.value = statusCallMovieDetails.SUCCESS
                    }
                }
                else{

                    resu = movieScheduledFuture.getMovieInfo(movieDetailData)

                    val result = Resource(ResourceState.SUCCESS, resu?.body(), null)

                    if (result.data?.movie == null)
                        statcallMovieDetails.value = statusCallMovieDetails.NODATA
                    else {
                        movieData.value.movieDetails = result.data?.movie
                        statcallMovieDetails.value = statusCallMovieDetails.SUCCESS
                    }
                }
            }
        }

    }

    fun setSubscriptionStat(value: SubscriptionStatusViewModel.CurrentSubscription) {
            subscriptionStauts.value= value
    }

    fun SetNavControllerToModel(navigateTo: (String) -> Unit) {
            navigateView = navigateTo
    }


    /**
     * Throws if SetNavControllerToModel has not run yet, because navigateView is lateinit.
     */
    fun navigateToSubscription() {
        navigateView.invoke("SubscriptionsScreen")
    }


}
