/*
 * Drives the splash screen by making sure an account exists, getting coordinates and loading
 * cinema and movie listings for them. onAppStart creates an anonymous account if there is none and
 * reopens the splash; otherwise it either sends the user to the permission screen or calls
 * requestLocation. Coordinates come from a device fix or from a "lat,lon" map string, and either
 * one starts getWhatsOnData_2, which chooses between two response formats by process name. That
 * fetch doubles the search radius until enough results arrive, then setreadydata saves the results
 * to UserStore and starts a countdown that sets goToWhatsOn. Screens read the progress through
 * shared Compose MutableState and LiveData fields.
 */
package com.zaltevia.cinemapp.screens.splash

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.Schedule
import com.zaltevia.cinemapp.account.AccountService
import com.zaltevia.cinemapp.billing.BillingRepository
import com.zaltevia.cinemapp.billing.SubscriptionStatus
import com.zaltevia.cinemapp.common.UserStore
import com.zaltevia.cinemapp.common.distance
import com.zaltevia.cinemapp.firebase.FirebaseRepository
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import com.zaltevia.cinemapp.location.LocationData
import com.zaltevia.cinemapp.location.LocationModel
import com.zaltevia.cinemapp.model.LogService
import com.zaltevia.cinemapp.model.classes.CinemAppUser
import com.zaltevia.cinemapp.model.classes.User
import com.zaltevia.cinemapp.model.repository.ApiRepository
import com.zaltevia.cinemapp.model.service.getComingTodayDate
import com.zaltevia.cinemapp.model.service.api.AgeLimits
import com.zaltevia.cinemapp.model.service.api.Cast
import com.zaltevia.cinemapp.model.service.api.Cinemas
import com.zaltevia.cinemapp.model.service.api.Crew
import com.zaltevia.cinemapp.model.service.api.Genre
import com.zaltevia.cinemapp.model.service.api.Location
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
import com.zaltevia.cinemapp.screens.CinemappViewModel
import com.google.firebase.auth.FirebaseAuthException
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import retrofit2.Response
import java.util.Locale
import javax.inject.Inject

/**
 * Hilt builds this view model with the account, Firebase, location, listings and billing services.
 * The application Context is used for the permission check, the process name, the manifest
 * metadata and UserStore.
 */
@HiltViewModel
class SplashViewModel @Inject constructor(
    internal val accountService: AccountService,
    internal val firebaseDb : FirebaseRepository,
    private val locationData: LocationModel,
    private val whatsOn:ApiRepository,
    internal val subscriptionRemote:BillingRepository,
    @ApplicationContext application: Context,
    logService: LogService
) : CinemappViewModel(logService) {

    private val context=application
    val showError = mutableStateOf(false)
    /**
     * Starts as a "Guest" user at 0,0. addDataToUser reads its value with !!, so this initial
     * value must never be null, and "Guest" is the name it tests for.
     */
    private val cinemAppUser = MutableLiveData<CinemAppUser>(CinemAppUser(display_name = "Guest", location_lat = 0.0, location_lon = 0.0))
    internal var statusUser = mutableStateOf(false)
    private var premissionForLocation = mutableStateOf(false)
    /**
     * Stays null until requestLocation parses a map string or LocationCollector stores a device
     * fix. getWhatsOnData_2 returns early while it is null.
     */
    internal var locationCohordinates= MutableLiveData<LocationData>()
    private val whatsOnData=MutableLiveData<Resource<WhatSON>>()
    internal var statusData = mutableStateOf(false)
    /**
     * The search radius for the listings request. Starting at 2.5 and doubling gives 5, 10, 20,
     * then 40, where the "< 40" test stops further widening. The cap to 50 in the fetch paths only
     * takes effect if this public field was set above 40 from outside.
     */
    var user_distance =2.5
    internal var isguestSession=mutableStateOf(true)
    internal var showLogo= mutableStateOf(false)
    private var locationinfo= mutableStateOf(false)
    internal val nmovies= MutableLiveData<String>()
    internal val ncinemas= MutableLiveData<String>()
    private val nocinemas_and_movies= mutableStateOf(false)
    /**
     * minusOneSecond counts this down to zero and then resets it to 3000.
     */
    var secondsLeft = 3000
    internal val bckCarousel= arrayOf(R.drawable.startmovie1,R.drawable.startmovie2,R.drawable.startmovie3)
    /**
     * The countdown index: updateTextTask lowers it once per second from 3, and minusOneSecond
     * raises it and wraps it to 0.
     */
    var ind= mutableStateOf(3)
    /**
     * Bound to the main looper, so updateTextTask always runs on the UI thread, where it writes
     * Compose state.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    internal val show_num_start_movie= mutableStateOf(false)
    internal val subscriptionStatus = MutableLiveData<List<SubscriptionStatus>>()
    internal val goToWhatsOn = mutableStateOf(false)
    /**
     * The country code and region name are captured from the default locale once, at construction.
     * The setters below change each value on its own and do not keep them in step.
     */
    private var currentLocale= Locale.getDefault()
    private var countryCode =currentLocale.country
    private var regionName= currentLocale.displayCountry
    internal var firebase_user= MutableLiveData<User>()
    /**
     * GET_META_DATA is needed for metaData to be filled in. The key is read once, here, and
     * getITPhotos appends it to photo URLs.
     */
    private  val ai: ApplicationInfo = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    private val apiKeyIta= ai.metaData["API_KEY_ITA"].toString()
    /**
     * Only the default request path writes this, storing the text form of the response body.
     */
    private var jsonString=MutableLiveData<String>()
    internal val store=UserStore(context)
    internal val gson=Gson()
    /**
     * A read-only view of _user. addDataToUser reads it to get the display name when cinemAppUser
     * is still the Guest placeholder.
     */
    val user: LiveData<CinemAppUser>
        get()=_user
    internal val _user = MutableLiveData<CinemAppUser>()


    /**
     * Starts as Success(false). Each Firebase write in addDataToUser replaces it, so
     * getAddDataToDB returns only the result of the latest write.
     */
    private val addDataToDBState= mutableStateOf<ResourceFirebase<Boolean>>(ResourceFirebase.Success(false))
    fun getAddDataToDB(): ResourceFirebase<Boolean>{
        return addDataToDBState.value
    }
    private fun setAddDataToDB(firebase: ResourceFirebase<Boolean>){
        addDataToDBState.value=firebase
    }

    internal val TAG = "DB get user call"




/** Called when the application is started (the SplashScreen reacts to the resulting state).
 * If there's no user, it creates an anonymous account;
 * if there's a user, it checks the location permission, requests the location and loads the user data.
*/
    fun onAppStart(openAndPopUp: (String, String) -> Unit) {
        // This stores the permission state before the branch below chooses between the permission
        // screen and requestLocation.
        premissionForLocation.value = checkUserPermissionGive(context)
        // After an anonymous account is created, the splash screen is opened again so this method
        // runs a second time, now with a user.
        if (!accountService.hasUser) {
            createAnonymousAccount(openAndPopUp)
        } else {
            showLogo.value = true
            // The permission screen is shown only when permission is missing and no map coordinate
            // string exists. The account branch below runs in either case.
            if (!premissionForLocation.value && locationData.choordinateFromMap.value == "") {
                openAndPopUp("RequestPermissionScreen", "SplashScreen")
            } else {
                requestLocation(context)
            }
            // A signed-in, non-anonymous user is collected and loaded from the database. For an
            // anonymous user, statusUser is set to true at once and the limits are loaded instead.
            if (!accountService.isAnonymous()) {
                launchCatching(snackbar=true) {
                    accountService.currentUser.collect(OnAppStartCollector(this@SplashViewModel))
                }
                getUserFromDB()
            }else{
                statusUser.value=true
                getCinemAppLimits()
            }
        }
    }


private fun getCinemAppLimits(){
    launchCatching {
        LimitsLoader(this@SplashViewModel).load()
    }
}


    private fun getSubscriptionStatus_2(){
        launchCatching(snackbar=true) {
            SubscriptionStatusUpdater(this@SplashViewModel).update()
        }

    }



    private fun checkUserPermissionGive(context:Context):Boolean{
        launchCatching(snackbar=true) {
            premissionForLocation.value= locationData.checkUserPermission(context)

        }
        return premissionForLocation.value
    }



    /**
     * A device fix is requested only when permission is granted and accountService.locationString
     * is empty. Otherwise a non-empty map string is parsed and used. When neither case applies, no
     * coordinates are set here and no fetch starts.
     */
    private fun requestLocation(context: Context){
        launchCatching(snackbar=true) {
            premissionForLocation.value= locationData.checkUserPermission(context)
            if(premissionForLocation.value&&accountService.locationString==""){
                getLocation()
            }else if(locationData.choordinateFromMap.value!=""){
                // Splits "lat,lon" on the comma, so "45.46,9.19" becomes LocationData(45.46,
                // 9.19). A string with no comma, or with text that is not a number, throws inside
                // launchCatching.
                locationCohordinates.value= LocationData(locationData.choordinateFromMap.value.split(",")[0].toDouble(),locationData.choordinateFromMap.value.split(",")[1].toDouble())
                getWhatsOnData_2()
            }
        }
    }

/**
 * First posts LOADING so observers know a fetch is running. A retry with a wider radius calls this
 * method again, which posts LOADING again.
 */
public fun getWhatsOnData_2(){
    whatsOnData.postValue(Resource(ResourceState.LOADING,null,null))
    launchCatching(snackbar=true) {
        var response:Response<WhatSON>
        // The default path sends entries 0 and 1 of this array, and ITAApiCollect sends entries 2
        // and 1.
        var dateForApi= getComingTodayDate(1)
        if(locationCohordinates.value==null){
            return@launchCatching
        }else if((context.applicationInfo.processName=="com.zaltevia.cinemappITA")) {
            ITAApiCollect(dateForApi)
            return@launchCatching
        }else{
            if(user_distance>40.0){
                user_distance=50.0}
            // Sends "lat,lon", the radius, the fields "cinemas,movies", two date entries, "GB" and
            // the package id. A null body makes the !! on the next lines throw inside
            // launchCatching.
            response= whatsOn.getWhatsOn("${locationCohordinates.value?.latitude},${locationCohordinates.value?.longitude}",user_distance,"cinemas,movies",dateForApi[0],dateForApi[1],"GB","com.zaltevia.cinemapp")
            jsonString.value=response.body().toString()
            whatsOnData.value= Resource(ResourceState.SUCCESS,response.body()!!, null)
            // At least 15 movies and 10 cinemas are accepted as they are. Fewer than that, while
            // the radius is under 40, doubles the radius and starts a new request: 8 movies at 2.5
            // leads to a retry at 5. At 40 the results are used however few they are. A null movie
            // or cinema list throws at the !!.
            if((getWhatsOnData().value!!.data?.movies?.size!! >=15) && (getWhatsOnData().value!!.data?.cinemas?.size!! >=10)){
                // enough movies and cinemas in range
            } else if(user_distance<40.0){
                user_distance=user_distance*2
                getWhatsOnData_2()
                return@launchCatching
            }

            // With at least one movie, the counts are published and each cinema gets its distance
            // from the searched point. With no movies, nocinemas_and_movies and statusData are
            // both set, so the screen stops waiting.
            if((getWhatsOnData().value!!.data?.movies?.size!!>0) ){
                Log.d("Movie Number",getWhatsOnData().value?.data?.movies?.size.toString())
                Log.d("User Distance",user_distance.toString())
                nmovies.value= getWhatsOnData().value?.data?.movies?.size.toString()
                ncinemas.value= getWhatsOnData().value?.data?.cinemas?.size.toString()
                ncinemas.value
                // Distances are measured from the searched position, locationCohordinates.
                getWhatsOnData().value?.data?.cinemas?.forEach { cinema ->    //distance between the user and each cinema
                    cinema.distance= distance(cinema.location!!.lat,cinema.location!!.lon,locationCohordinates.value!!.latitude,locationCohordinates.value!!.longitude)
                }
                setreadydata() //all data to display is set, start the display



            }else{
                Log.d("Movie Number",getWhatsOnData().value?.data?.movies?.size.toString())
                Log.d("User Distance",user_distance.toString())
                nocinemas_and_movies.value=true
                statusData.value=true

            }


        }
    }
}
/**
 * Marks the data as ready and starts the countdown. When this runs on the main thread, the posted
 * task runs only after this method returns, so show_num_start_movie is already true when the task
 * first checks it.
 */
private fun setreadydata(){
     statusData.value=true
    showLogo.value=false
    mainHandler.post(updateTextTask)
    show_num_start_movie.value=true
    // Saves the coordinates and radius, then sorts the cinemas nearest-first in place before
    // serialising. As a result, the saved JSON and the live whatsOnData list share the sorted
    // order.
    viewModelScope.launch {
        store.saveUserLongitude(getLocationCohordinates().value?.longitude.toString())     //Saving on the Datastore: Longitude, latitude, distance
        store.saveUserLatitude(getLocationCohordinates().value?.latitude.toString())
        store.saveUserDistance(user_distance.toString())
        if(getWhatsOnData().value?.data?.cinemas!=null&&getWhatsOnData().value?.data?.cinemas!!.size>1){
            getWhatsOnData().value?.data?.cinemas!!.sortBy { it.distance }
        }
        store.saveWhatsonString(gson.toJson(getWhatsOnData().value))
    }
}
/**
 * Handles the second response format, where the listings sit under contentMovieTheaters.radius. It
 * uses the same widening rule, and its retry goes back through getWhatsOnData_2, which returns
 * here because the process name has not changed.
 */
private suspend fun ITAApiCollect(dateForApi:Array<String>){
    if(user_distance>40.0){
        user_distance=50.0}
    var response= whatsOn.getWhatsOn("${locationCohordinates.value?.latitude},${locationCohordinates.value?.longitude}",user_distance,"cinemas,movies",dateForApi[2],dateForApi[1],"GB","com.zaltevia.cinemappITA")
    whatsOnData.value= Resource(ResourceState.SUCCESS,response.body()!!, null)
    // This format needs at least 15 distinct movies, counted by getnummovies, and at least 15
    // houses in the first theater group before it stops widening.
    if((getnummovies()>=15) && (whatsOnData.value!!.data?.contentMovieTheaters?.radius?.theaters?.get(0)?.house?.size!! >=15)){
        // enough movies and cinemas in range
    } else if(user_distance<40.0){
        user_distance=user_distance*2
        getWhatsOnData_2()
        return
    }
    if((getnummovies()>0) ){
        Log.d("Movie Number",getnummovies().toString())
        Log.d("User Distance",user_distance.toString())
        nmovies.value= getnummovies().toString()
        ncinemas.value= whatsOnData.value!!.data?.contentMovieTheaters?.radius?.theaters?.get(0)?.house?.size.toString()
        var itita_nimalImg=ArrayList<Movies>()
        var list_of_cinemas=ArrayList<Cinemas>()
        var list_of_showtimes=ArrayList<Showtimes>()




        // Converts each movie in the first movie group. Cast members are built from the actor
        // names, and the first director name becomes the only crew entry.
        whatsOnData.value!!.data?.contentMovieTheaters?.radius?.movies?.get(0)?.movie?.forEach movies@{  movie ->
            var listactors=ArrayList<Cast>()
            var listdirectors=ArrayList<Crew>()
            movie.actors.get(0).actor?.forEach { actor ->
                listactors.add(Cast(null,null,actor))
            }
            listdirectors.add(Crew(null,"director", movie.directors.get(0).director[0]))
            // Movies whose id contains "it_-" are left out. A null id is left out too, because
            // null?.indexOf gives null, which is not -1.
            if((movie.movieId?.indexOf("it_-")!=-1)){
                return@movies
            }else {
                // The format has no rating or trailer, so these fields are filled with zero values
                // and empty placeholders.
                var tmdb=TMDB(0.0,0)


                itita_nimalImg.add(
                    Movies( movie.movieId,"",movie.name, getITPhotos(movie.hiphotos.get(0).photo),
                        arrayOf(Genre("0",movie.genres.get(0).genre)),
                        arrayOf(Trailer("","",arrayOf(TrailerFile("",null,""))))
                    , Rating(TMDB(0.0,0),tmdb),
                    AgeLimits(null, null, movie.advisory.toString()),
                        ReleaseDate(arrayOf(ReleaseD("")), arrayOf(ReleaseD("")), arrayOf(ReleaseD(movie.releaseDates.get(0).release?.get(0)?.values))),movie.movieImdb,movie.synopsis, listactors.toTypedArray(),listdirectors.toTypedArray())




                )
                // Takes back the movie just added when getITPhotos found no "LO" photo and so
                // returned an empty poster URL.
                if(itita_nimalImg.last().posterImageThumbnail!!.length<=0){
                    itita_nimalImg.remove(itita_nimalImg.last())
                }

            }
        }
        whatsOnData.value?.data?.movies = itita_nimalImg
        // If anything throws while mapping cinemas or showtimes, the error is logged. The cinemas
        // and showtimes collected before the failure are still stored below.
        try {
            whatsOnData.value!!.data?.contentMovieTheaters?.radius?.theaters?.get(0)?.house?.forEach cinemas@{ house ->
                if(house.schedule.get(0).movie.size>0) {

                    // Skips a house whose schedule has only excluded or null movie ids. Otherwise
                    // the schedule's movie list is replaced by the filtered list, so the loop
                    // below sees only kept movies.
                    if ((house.schedule.get(0).movie.filter {
                            (it.movieId!=null)&&
                                    (it.movieId?.indexOf("it_-")==-1)
                        }
                            .isEmpty())) {
                        return@cinemas
                    }
                    (house.schedule.get(0) as Schedule).movie = house.schedule.get(0).movie.filter {
                        (it.movieId!=null)&&
                                (it.movieId?.indexOf("it_-")==-1)
                    } as ArrayList<com.zaltevia.cinemapp.Movie>

                    // Stays null when there are no coordinates. In that case this house's
                    // showtimes are still collected, but no cinema is added for it.
                    var cinemas: Cinemas? = null
                    if (locationCohordinates.value != null) {
                        var userLongitude = locationCohordinates.value!!.longitude
                        var cinemaDistance =
                            distance(
                                house.geolocation.get(0).lat?.toDouble(),
                                house.geolocation.get(0).lon?.toDouble(),
                                locationCohordinates.value?.latitude,
                                userLongitude
                            )
                        Log.d("logApiIta", "adding : cinema" + house.houseId)
                        // The street is placed in both address lines, and the country is fixed to
                        // Italia/IT.
                        cinemas = Cinemas(
                            house.houseId,
                            "",
                            house.name,
                            "",
                            house.address.get(0).phone,
                            house.website,
                            Location(
                                house.geolocation.get(0).lat?.toDouble(),
                                house.geolocation.get(0).lon?.toDouble(),
                                com.zaltevia.cinemapp.model.service.api.Address(
                                    house.address.get(0).street,
                                    house.address.get(0).street,
                                    null,
                                    null,
                                    house.address.get(0).city,
                                    null,
                                    null,
                                    "Italia",
                                    "IT"
                                )
                            ),
                            "",
                            cinemaDistance
                        )

                    }

                    // Each showtime id joins house id, movie id and time: house "H1", movie "M2"
                    // and time "20:30" give "H1M220:30".
                    house.schedule.get(0).movie.forEach {
                        var showtime = arrayListOf<Showtimes>()
                        it.showtimes.get(0).showtime?.forEach { time ->
                            showtime.add(
                                Showtimes(
                                    house.houseId + it.movieId + time,
                                    house.houseId,
                                    it.movieId,
                                    time
                                )
                            )
                        }


                        showtime.forEach {
                            try {
                                Log.d("logApiIta", "adding : sht" + cinemas?.id + " " + it.movieId)
                                list_of_showtimes.add(it)

                            }catch (e:Throwable){
                                Log.d("ErrApisht",e.message.toString())
                            }
                        }
                    }



                    // A cinema is kept only if the collected showtimes include one with its id.
                    // The showtimes for this house were added just above, so this amounts to
                    // checking that the house had at least one time.
                    cinemas?.let { cinema ->
                        Log.d("logApiIta", "adding :" + cinema.id)
                        try {
                            if ((list_of_showtimes.filter { it.cinemaId == cinema.id }.isNotEmpty())) {
                                list_of_cinemas.add(cinema)
                            }
                        }catch (e: Throwable){
                            Log.d("ErrApiMov",e.message.toString())
                        }
                    }
                }

            }
        }catch (e:Throwable){
            Log.d("ErrApi",e.message.toString())
        }
        whatsOnData.value!!.data?.cinemas=list_of_cinemas
        whatsOnData.value!!.data?.showtimes=list_of_showtimes
        setreadydata()



    }else{
        Log.d("Movie Number",whatsOnData.value?.data?.movies?.size.toString())
        Log.d("User Distance",user_distance.toString())
        nocinemas_and_movies.value=true
        statusData.value=true
    }
}


    /**
     * Returns the first URL containing "LO", with the API key added as a query parameter. For
     * ["a/SM.jpg", "a/LO.jpg"] it returns "a/LO.jpg?apikey=" followed by the key, and with no such
     * URL it returns "".
     */
    public fun getITPhotos(get: ArrayList<String>): String {
        get.forEach {
            if (it.indexOf("LO") != -1) {
                return it + "?apikey=" + apiKeyIta
            }
        }
        return ""

    }

    /**
     * Appends each movie id to a text that starts as "s", skipping ids already found in it and
     * null ids, then counts the 'i' characters. Ids "it_1" and "it_2" give "sit_1it_2", which
     * counts 2. The count equals the number of distinct ids only when each id holds exactly one
     * 'i'.
     */
    private fun getnummovies(): Int {
        var string = "s"
        whatsOnData.value!!.data?.contentMovieTheaters?.radius?.theaters?.get(0)?.house?.forEach { cinema ->
            cinema.schedule.get(0).movie.forEach {
                if (it.movieId?.let { id -> string.indexOf(id) } == -1) {
                    string += it.movieId
                }
            }
        }
        return string.filter { it.toString() == "i" }.length
    }


    /**
     * These getters return the mutable holders themselves, so any caller can both observe and
     * write the screen state.
     */
    public fun getCinemAppUser(): MutableLiveData<CinemAppUser> {
        return cinemAppUser
    }

    public fun getStatusUser(): MutableState<Boolean> {
        return statusUser
    }

    public fun getPremissionForLocation(): MutableState<Boolean> {
        return premissionForLocation
    }

    public  fun getLocationCohordinates(): MutableLiveData<LocationData> {
        return locationCohordinates
    }

    public fun getWhatsOnData(): MutableLiveData<Resource<WhatSON>> {
        return whatsOnData
    }

    public fun getStatusData(): MutableState<Boolean> {
        return statusData
    }

    public fun getIsguestSession(): MutableState<Boolean> {
        return isguestSession
    }

    public fun getShowLogo(): MutableState<Boolean> {
        return showLogo
    }
    public fun getLocationinfo(): MutableState<Boolean> {
        return locationinfo
    }

    public fun getNmovies(): MutableLiveData<String> {
        return nmovies
    }

    public fun getNcinemas(): MutableLiveData<String> {
        return ncinemas
    }

    public fun getNocinemas_and_movies(): MutableState<Boolean> {
        return nocinemas_and_movies
    }

    /**
     * The first loop brings secondsLeft to 0 at once. The do-while body then runs exactly once,
     * because it resets secondsLeft to 3000 before the condition is tested. Moving ind from 2 to 3
     * wraps it to 0 and sets goToWhatsOn, while moving from 0 to 1 only shows the number.
     */
    public fun minusOneSecond() {
        while (secondsLeft > 0) {
            --secondsLeft
        }
        do {
            show_num_start_movie.value=true
            secondsLeft = 3000
        ++ind.value
        if(ind.value==3){
            ind.value=0
            Log.d("CountDown pics", ind.value.toString())
            mainHandler.removeCallbacksAndMessages(updateTextTask)
            goToWhatsOn.value=true
        }
        }while(secondsLeft==0)

    }


    /**
     * Runs once a second while show_num_start_movie is true. Starting from 3, ind becomes 2, then
     * 1 a second later, then 0, which sets goToWhatsOn and clears the flag. The run queued after
     * that finds the flag false and does not post again.
     */
    private val updateTextTask = object : Runnable {

        override fun run() {
            if(show_num_start_movie.value){
                --ind.value
                Log.d("CountDown pics", ind.value.toString())
                if(ind.value==0){
                    goToWhatsOn.value=true
                    show_num_start_movie.value=false
                }
                mainHandler.postDelayed(this, 1000)
            }

        }
    }
    public fun getShow_num_start_movie(): MutableState<Boolean> {
        return show_num_start_movie
    }

    public fun getSubscriptionStatus(): MutableLiveData<List<SubscriptionStatus>> {
        return subscriptionStatus
    }
    public fun getGoToWhatsOn(): MutableState<Boolean>{
        return goToWhatsOn}

    fun getBckCarousel(): Array<Int> {
        return bckCarousel
    }

    /**
     * Clears the saved movie showtime in a coroutine and navigates without waiting for it. The
     * route placeholders are replaced with the radius and coordinates, so radius 10.0 gives
     * "radius=10.0".
     */
    fun goToWhatsOn(navigate: (String) -> Unit){
        viewModelScope.launch {
            store.saveMoviShowtime("")
        }
        navigate("WhatsOnScreen/radius={radius}&longitude={longitude}&latitude={latitude}\"".replace("{radius}",user_distance.toString()).replace("{longitude}",locationCohordinates.value?.longitude.toString()).replace("{latitude}",locationCohordinates.value?.latitude.toString()))
    }

    public fun getCurrentLocale(): Locale {
        return currentLocale
    }
    public fun setCurrentLocale(locale: Locale) {
        currentLocale=locale
    }
    public fun getCountryCode(): String {
        return countryCode
    }
    public fun setCountryCode(countryCode: String) {
         this.countryCode=countryCode
    }
    public fun getRegionName(): String {
        return regionName
    }
    public fun setRegionName(regionName: String) {
         this.regionName=regionName
    }

    public fun getFirebase_user(): MutableLiveData<User>{
        return firebase_user
    }

    public fun getAi(): ApplicationInfo {
        return ai}
    public fun getApiKeyIta(): String {
        return apiKeyIta}

   public fun getJsonString(): MutableLiveData<String> {
        return jsonString
    }

   public fun getStore(): UserStore {
        return store
    }

   public fun getGson(): Gson {
        return gson
    }

    public fun get_user(): MutableLiveData<CinemAppUser> {
        return _user
    }






    private fun getLocation(){
        viewModelScope.launch {
            // Only the first fix is used: LocationCollector stores it, stops this collection and
            // starts the fetch.
            locationData.getLocationData().cancellable().collect(LocationCollector(this@SplashViewModel, this))

        }
    }

    private fun getUserFromDB() {
        launchCatching(snackbar = true) {
            UserLoader(this@SplashViewModel).load()
        }
    }

    /**
     * Writes display_name only when firebase_user and its displayed_name are both non-null.
     * DisplayNameCollector receives the result flow.
     */
    private fun addDisplayNameToDB(){
        viewModelScope.launch {
            firebase_user.value?.let {
                it.displayed_name?.let { name ->
                    firebaseDb.addSingleDataToUser("display_name", name,true).collect(DisplayNameCollector(this@SplashViewModel))
                }
            }}
    }
    /**
     * Writes only location_lon, as a string, and LocationLonCollector receives the result.
     */
    private fun addLocationToFirebaseUser(){
        viewModelScope.launch {
            firebaseDb.addSingleDataToUser("location_lon", locationCohordinates.value?.longitude.toString(),true).collect(LocationLonCollector(this@SplashViewModel))
        }
    }


    /**
     * On a FirebaseAuthException, showError is set before the exception is thrown again so
     * launchCatching also handles it. Other exceptions leave showError unchanged.
     */
    private fun createAnonymousAccount(openAndPopUp: (String, String) -> Unit) {
        launchCatching(snackbar=true) {
            try {
                accountService.createAnonymousAccount()
                openAndPopUp("SplashScreen", "SplashScreen")
            } catch (ex: FirebaseAuthException) {
                showError.value = true
                throw (ex)
            }
        }
    }

    /**
     * Longitude and latitude are written one after the other, and only when a longitude exists.
     * Each write's result replaces addDataToDBState, so it ends up holding the latitude write's
     * result.
     */
    fun addDataToUser(){
        viewModelScope.launch {
            if(locationCohordinates.value?.longitude!=null){
                setAddDataToDB(firebaseDb.addSingleDataToUserNN("location_lon", locationCohordinates.value?.longitude.toString(),true))
                setAddDataToDB(firebaseDb.addSingleDataToUserNN("location_lat", locationCohordinates.value?.latitude.toString(),true))
            }

            // cinemAppUser is the "Guest" placeholder until a name is known; while it is, the
            // signed-in user's name is written to Firebase and saved locally below.
            if(cinemAppUser.value!!.display_name!="Guest"){
                cinemAppUser.value?.let {
                    store.saveUserNameString(it.display_name)
                }

                return@launch
            }else if(user.value!=null){
                val currentUser = user.value!!
                setAddDataToDB(firebaseDb.addSingleDataToUserNN("display_name", currentUser.display_name,true))
                getStore().saveUserNameString(currentUser.display_name)

            }
        }
    }
}
