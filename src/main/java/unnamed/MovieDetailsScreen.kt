/*
 * Builds the movie details screen from MovieDetailsViewModel state and values kept in UserStore.
 * The first LaunchedEffect loads the movie, either from the copy kept in the store or from the
 * API. The second runs on each change of the load status and, once it is SUCCESS, fetches the
 * showtimes around the stored position and the user's interest, favourite and trailer data. The
 * third passes every new subscription state to the view model. The body draws according to
 * statcallMovieDetails, and a QuestionBox drawn after it answers the guest and favourite-limit
 * cases the favourite button opens.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.telephony.TelephonyManager
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.google.gson.Gson
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel
import com.zaltevia.cinemapp.common.QuestionBox
import com.zaltevia.cinemapp.common.UserStore
import com.zaltevia.cinemapp.common.composable.AddFavouriteButton
import com.zaltevia.cinemapp.common.composable.ButtonGenre
import com.zaltevia.cinemapp.common.composable.ButtonOverlayingImage
import com.zaltevia.cinemapp.common.composable.ErrorImageTicket
import com.zaltevia.cinemapp.common.composable.InterestButton
import com.zaltevia.cinemapp.common.composable.RatingBar
import com.zaltevia.cinemapp.common.composable.ShowTimeMovieCard
import com.zaltevia.cinemapp.common.composable.TabItem
import com.zaltevia.cinemapp.common.composable.WaitingCircle
import com.zaltevia.cinemapp.dialogType
import com.zaltevia.cinemapp.model.classes.InterestData
import com.zaltevia.cinemapp.model.classes.LimitsClass
import com.zaltevia.cinemapp.model.service.api.MovieShowtimes
import com.zaltevia.cinemapp.model.service.api.Movies
import com.zaltevia.cinemapp.model.service.getMaxFavMovies
import com.zaltevia.cinemapp.model.service.response.ResourceState
import com.zaltevia.cinemapp.screens.cinemas.getStringDay
import com.zaltevia.cinemapp.screens.moviedetails.MovieDetailsViewModel
import com.zaltevia.cinemapp.screens.moviedetails.statusCallMovieDetails
import com.zaltevia.cinemapp.screens.whatson.getListDays
import java.util.Locale
import kotlinx.coroutines.flow.first

/**
 * Details of one movie: poster, title, genres, rating, favourite and interest buttons, then the
 * tabs Info (synopsis, cast, director), Trailers (the trailer preview) and Screens (a day row,
 * then that day's showtimes in the cinemas around the user). moviedata is the id from the route:
 * an IMDb id ("tt…"), a showtimes id or an ITA id.
 */
@Composable
fun MovieDetailsScreen(
    navigate: (String) -> Unit,
    moviedata: String,
    navController: NavHostController,
    subscriptionStatusViewModel: SubscriptionStatusViewModel,
    viewModel: MovieDetailsViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Remembered, so one UserStore serves the whole composition instead of a new one on each
    // recomposition.
    val store = remember { UserStore(context) }
    val gson = remember { Gson() }

    // Holds LOADING until the subscription flow first emits, and that value also reaches
    // setSubscriptionStat and getMaxFavMovies.
    val currentSubscription by subscriptionStatusViewModel.currentSubscription.collectAsState(initial = SubscriptionStatusViewModel.CurrentSubscription.LOADING)
    // Starts as "", which the limits block below treats as "use the defaults".
    val cinemAppLimits by store.getCinemAppLimits.collectAsState(initial = "")
    // Goes into InterestData with the interest votes; it is "" until the store answers.
    val userName by store.getUserNameString.collectAsState(initial = "")

    // The limits JSON is parsed only once it is non-empty; until then the defaults apply.
    val limits = remember(cinemAppLimits) {
        // Keyed on the JSON string, so it is parsed again only when the stored limits change.
        if (cinemAppLimits != "") gson.fromJson(cinemAppLimits, LimitsClass::class.java) else LimitsClass()
    }

    // The day of the Screens tab: 0 is today, then the next four days of getListDays.
    val daySelected = rememberSaveable { mutableStateOf(0) }
    // Remembered with no key, so the day list is worked out once and isn't refreshed while the
    // screen stays composed.
    val days = remember { getListDays() }
    // tabSelected is an index into this list: 0 Info, 1 Trailers, 2 Screens.
    val tabs = listOf(TabItem.Info, TabItem.Trailers, TabItem.Screens)
    // rememberSaveable keeps the chosen tab across configuration changes and a return to this
    // screen.
    val tabSelected = rememberSaveable { mutableStateOf(0) }
    // openDialog shows the QuestionBox at the end of the screen; dialogBoxType picks which one and
    // is set before each opening.
    val openDialog = remember { mutableStateOf(false) }
    val dialogBoxType = remember { mutableStateOf(dialogType.GUEST_USER) }

    // Used only for the network country code in InterestData.
    @Suppress("DEPRECATION") val tMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    // The movie is loaded once: from the one the What's On cards saved just before navigating
    // here, when it is this movie, otherwise from the API. START means nothing has been asked yet,
    // so coming back to this screen does not load it again.
    LaunchedEffect(moviedata) {
        // Runs again for each new moviedata, so the view model always holds the current navigate
        // callback.
        viewModel.SetNavControllerToModel(navigate)
        if (viewModel.statcallMovieDetails.value == statusCallMovieDetails.START) {
            // first() reads the stored value once instead of collecting it.
            val stored = store.getMoviShowtime.first()
            val movieShowtimes = if (stored != "") gson.fromJson(stored, MovieShowtimes::class.java) else null
            val details = movieShowtimes?.movieDetails
            // The stored movie is reused only if either of its ids equals the route id. Example:
            // route "tt123" and stored imdb_id "tt123" reuse it; a movie stored from another card
            // goes to the API instead.
            if (details != null && (details.imdb_id == moviedata || details.id == moviedata)) {
                viewModel.movieData.value = movieShowtimes
                // Setting SUCCESS here also starts the second LaunchedEffect, which is keyed on
                // this status.
                viewModel.statcallMovieDetails.value = statusCallMovieDetails.SUCCESS
            } else {
                viewModel.getMovieDataFromAPI(moviedata)
            }
        }
    }

    // Once the movie is there: the showtimes around the saved position (location stays "" until
    // this has run once), and the user's interest and favourite state and the trailer, read again
    // when another user is signed in on coming back (a guest back from sign-in).
    val userRead = rememberSaveable { mutableStateOf("") }
    // Reruns on every status change, but both blocks act only at SUCCESS.
    LaunchedEffect(viewModel.statcallMovieDetails.value) {
        if (viewModel.statcallMovieDetails.value == statusCallMovieDetails.SUCCESS && viewModel.location.value == "") {
            val lat = store.getUserLatitude.first()
            val lon = store.getUserLongitude.first()
            viewModel.user_lat.value = lat
            viewModel.user_lon.value = lon
            // Example: stored latitude 51.5 and longitude -0.12 give "51.5,-0.12". A non-empty
            // value also stops this block from fetching the showtimes again.
            viewModel.location.value = "$lat,$lon"
            // The day state itself is passed, not its value, so the view model reads whichever day
            // is chosen.
            viewModel.getDataForCinemaDetail(daySelected, viewModel.location.value)
        }
        // userRead starts as "", so the first success always reads the user data. After that it is
        // read again only when the signed-in id differs from the one last read.
        if (viewModel.statcallMovieDetails.value == statusCallMovieDetails.SUCCESS && userRead.value != viewModel.accountService.currentUserId) {
            userRead.value = viewModel.accountService.currentUserId
            // Favourites are matched on the IMDb id.
            viewModel.initializeUser(viewModel.movieData.value.movieDetails?.imdb_id ?: moviedata, viewModel.movieData.value)
        }
    }

    // Keyed on the subscription state, so each new state is sent, starting with the initial
    // LOADING.
    LaunchedEffect(currentSubscription) {
        viewModel.setSubscriptionStat(currentSubscription)
    }

    // The whole screen scrolls, so on a small screen the tab content below the header can still
    // be reached; the tabs themselves therefore use no vertical lazy lists.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Null until the movie has loaded; the SUCCESS branch checks for this before drawing.
        val movie = viewModel.movieData.value.movieDetails

        // '+' in the title is shown as a space, so "Star+Wars" reads "Star Wars"; before SUCCESS
        // the title is blank.
        TopAppBar(
            title = {
                Text(
                    text = if (viewModel.statcallMovieDetails.value == statusCallMovieDetails.SUCCESS) "${movie?.title}".replace("+", " ") else "",
                    maxLines = 1,
                    fontFamily = FontFamily(Font(R.font.amplesoft))
                )
            },
            modifier = Modifier.fillMaxWidth(),
            navigationIcon = {
                IconButton(
                    onClick = { navController.popBackStack() },
                    content = {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "back"
                        )
                    }
                )
            }
        )

        // START and LOADING share the spinner, so nothing flashes between the screen opening and
        // the load starting.
        when (viewModel.statcallMovieDetails.value) {
            statusCallMovieDetails.START, statusCallMovieDetails.LOADING -> {
                WaitingCircle()
            }
            statusCallMovieDetails.NODATA -> {
                ErrorImageTicket(noData = true)
            }
            statusCallMovieDetails.SUCCESS -> {
                // A successful call with no movie details is shown like NODATA.
                if (movie == null) {
                    ErrorImageTicket(noData = true)
                } else {
                    MovieHeader(movie, viewModel)

                    /////////////////////////////////////Buttons////////////////////////////////////////
                    val buttonWidth = configuration.screenWidthDp.dp * 0.45f
                    // The same fallback id as initializeUser, so interest votes and favourites use
                    // one key.
                    val movieId = movie.imdb_id ?: moviedata
                    // Locale.ROOT makes the upper-casing independent of the device language, so
                    // "gb" always becomes "GB". An empty country code stays "".
                    val interestData = InterestData("${tMgr.networkCountryIso}".uppercase(Locale.ROOT), userName, viewModel.user_lat.value, viewModel.user_lon.value)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(3.dp),
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {
                        AddFavouriteButton(buttonWidth, viewModel.flFavouriteMovie.value) {
                            // A guest is asked to sign in. The limit applies only to a movie that is
                            // not saved yet, so a saved one can always be removed.
                            if (viewModel.userGuest.value) {
                                dialogBoxType.value = dialogType.GUEST_USER
                                openDialog.value = true
                            } else if (!viewModel.flFavouriteMovie.value &&
                                viewModel.numberMoviesSaved.value >= getMaxFavMovies(currentSubscription, limits)) {
                                // Example: a limit of 10 with 10 movies saved opens this dialog
                                // for a new movie. A movie that is already a favourite goes on to
                                // setIntoFavorite.
                                dialogBoxType.value = dialogType.MAX_MOVIES
                                openDialog.value = true
                            } else {
                                viewModel.setIntoFavorite(movie)
                            }
                        }
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(3.dp),
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {
                        // The third argument marks the button: true for interest, false for no
                        // interest.
                        InterestButton(buttonWidth, viewModel.userInterest.value, true) {
                            viewModel.setInterest(movieId, interestData)
                        }
                        InterestButton(buttonWidth, viewModel.userNoInterest.value, false) {
                            viewModel.setNoInterest(movieId, interestData)
                        }
                    }
                    // The three counts fill interest_stats in the order yes, no, total.
                    Text(
                        text = stringResource(R.string.interest_stats, viewModel.totYesInterest.value, viewModel.totNoInterest.value, viewModel.totInterest.value),
                        color = colorResource(id = R.color.grey_500),
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.amplesoft))
                    )

                    /////////////////////////////////////Tabs////////////////////////////////////////
                    TabRow(selectedTabIndex = tabSelected.value) {
                        tabs.forEachIndexed { index, tab ->
                            Tab(
                                selected = tabSelected.value == index,
                                onClick = { tabSelected.value = index },
                                icon = { Icon(painter = painterResource(id = tab.icon), contentDescription = stringResource(id = tab.title)) },
                                text = { Text(text = stringResource(id = tab.title)) }
                            )
                        }
                    }
                    // The tab is looked up by the saved index, so the order of tabs decides what
                    // each index shows.
                    when (tabs[tabSelected.value]) {
                        TabItem.Info -> MovieInfo(movie)
                        TabItem.Trailers -> {
                            // "" means no trailer was found, "null" that its address was empty.
                            val trailer = viewModel.trailerAddress.value
                            if (trailer != "" && trailer != "null") {
                                ButtonOverlayingImage(videoid = trailer) {
                                    // Uri.encode stops characters such as '/' or '?' in the id
                                    // from changing the route.
                                    navigate("FullScreenView/videoid=" + Uri.encode(trailer))
                                }
                            } else {
                                ErrorImageTicket(noData = true)
                            }
                        }
                        TabItem.Screens -> {
                            LazyRow(
                                modifier = Modifier.fillMaxWidth(),
                                contentPadding = PaddingValues(horizontal = 2.dp, vertical = 0.dp)
                            ) {
                                // The row index is what daySelected stores, so index 0 is the
                                // first entry of getListDays.
                                itemsIndexed(days) { index, day ->
                                    Text(
                                        text = getStringDay(day),
                                        modifier = Modifier
                                            .padding(start = 5.dp, top = 5.dp, end = 5.dp)
                                            .clickable {
                                                // LOADING first, so the list waits for the new
                                                // day's answer instead of showing the last one.
                                                if (daySelected.value != index) {
                                                    daySelected.value = index
                                                    viewModel.statusResScheduleRequest.value = ResourceState.LOADING
                                                    viewModel.getDataForCinemaDetail(daySelected, viewModel.location.value)
                                                }
                                            },
                                        color = if (daySelected.value == index) colorResource(id = R.color.cinemapp_orange_700) else MaterialTheme.colors.secondary,
                                        fontFamily = FontFamily(Font(R.font.amplesoft))
                                    )
                                }
                            }
                            // Any state but SUCCESS, including a failed request, shows the
                            // spinner.
                            if (viewModel.statusResScheduleRequest.value == ResourceState.SUCCESS) {
                                val whatsOn = viewModel.whatsOnData.value?.data
                                // Nearest cinema first. sortedBy puts cinemas with a null distance
                                // before all the others.
                                val cinemas = whatsOn?.cinemas?.sortedBy { it.distance } ?: listOf()
                                if (cinemas.isEmpty()) {
                                    ErrorImageTicket(noData = true)
                                } else {
                                    // Each cinema gets its own showtimes by cinemaId; a cinema
                                    // with none still gets a card with an empty list.
                                    cinemas.forEach { cinema ->
                                        ShowTimeMovieCard(
                                            dataCinema = whatsOn?.showtimes?.filter { it.cinemaId == cinema.id } ?: listOf(),
                                            cinemaName = "${cinema.name}",
                                            distance = (cinema.distance ?: 0.0).toString()
                                        )
                                    }
                                }
                            } else {
                                WaitingCircle()
                            }
                        }
                    }
                }
            }
        }
    }

    // Drawn after the Column, so the dialog appears over the screen content.
    if (openDialog.value) {
        if (dialogBoxType.value == dialogType.GUEST_USER) {
            QuestionBox(
                titleAlert = stringResource(R.string.guest_session),
                textAlert = stringResource(R.string.text_why_sign_in),
                openDialog = openDialog,
                buttonOne = R.string.close,
                buttonTwo = R.string.login_register,
                onAccept = { openDialog.value = false },
                onClickTwo = {
                    openDialog.value = false
                    navigate("UserSettingView")
                },
                onClickThree = {}
            )
        } else {
            QuestionBox(
                titleAlert = stringResource(R.string.max_fav_movies_title),
                textAlert = stringResource(R.string.max_fav_movies_text, getMaxFavMovies(currentSubscription, limits)),
                openDialog = openDialog,
                buttonOne = R.string.cancel,
                buttonTwo = R.string.subscriptions,
                onAccept = { openDialog.value = false },
                onClickTwo = {
                    openDialog.value = false
                    viewModel.navigateToSubscription()
                },
                onClickThree = {}
            )
        }
    }
}

/**
 * Poster beside the genres, age limit, release date and rating. Age limit and release date are
 * the device country's (GB, US or IT), else the first one given.
 */
@Composable
private fun MovieHeader(movie: Movies, viewModel: MovieDetailsViewModel) {
    // The device locale's country, not the network country that goes into InterestData.
    val country = Locale.getDefault().country
    // The device country is tried first, then GB, US and IT in that order. Example: a French
    // device uses GB. On an Italian device with no IT age limit but a GB "15", "15" is shown.
    val ageLimit = when (country) {
        "IT" -> movie.age_limits?.IT
        "US" -> movie.age_limits?.US
        else -> movie.age_limits?.GB
    } ?: movie.age_limits?.GB ?: movie.age_limits?.US ?: movie.age_limits?.IT
    val releaseDates = movie.release_dates
    // Takes the first date listed for the device country. If that list is empty or has no date, it
    // uses the first date found in the GB, US and IT lists, in that order.
    val releaseDate = when (country) {
        "IT" -> releaseDates?.IT
        "US" -> releaseDates?.US
        else -> releaseDates?.GB
    }?.firstOrNull()?.date ?: listOfNotNull(releaseDates?.GB, releaseDates?.US, releaseDates?.IT)
        .firstNotNullOfOrNull { it.firstOrNull()?.date }
    // A missing rating counts as 0.0, which hides the bar unless ratingAvailable is set.
    val rating = movie.ratings?.imdb?.value ?: 0.0

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        AsyncImage(
            model = movie.posterImageThumbnail,
            contentDescription = movie.title,
            modifier = Modifier
                .width(100.dp)
                .height(150.dp),
            placeholder = painterResource(R.drawable.movie_placeholder),
        )
        Spacer(modifier = Modifier.width(5.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            LazyRow {
                // Genres without a name are dropped.
                items(movie.genres?.mapNotNull { it.name } ?: listOf()) { genre ->
                    ButtonGenre(genre.replace("+", " "), Modifier.padding(2.dp))
                }
            }
            // The literal text "null" is left out too, as well as a missing or empty value.
            if (ageLimit != null && ageLimit != "" && ageLimit != "null") {
                Text(
                    text = ageLimit,
                    color = MaterialTheme.colors.secondary,
                    fontSize = 16.sp,
                    fontFamily = FontFamily(Font(R.font.amplesoft))
                )
            }
            if (releaseDate != null && releaseDate != "") {
                Text(
                    text = releaseDate,
                    color = MaterialTheme.colors.secondary,
                    fontSize = 16.sp,
                    fontFamily = FontFamily(Font(R.font.amplesoft))
                )
            }
            // The rating is out of 10; the bar shows it out of 5. ratingAvailable turns true when
            // the TMDB rating has been written into the movie.
            if (viewModel.ratingAvailable.value || rating > 0.0) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Example: 7.4 out of 10 draws 3.7 out of 5 stars, while the number beside it
                    // stays 7.4.
                    RatingBar(rating = rating / 2)
                    Text(
                        text = "$rating",
                        color = MaterialTheme.colors.secondary,
                        fontSize = 16.sp,
                        fontFamily = FontFamily(Font(R.font.amplesoft))
                    )
                }
            }
        }
    }
}

/** Synopsis, cast and director of the movie. */
@Composable
private fun MovieInfo(movie: Movies) {
    // Unnamed cast members are dropped; no cast gives "", which hides the section.
    val cast = movie.cast?.mapNotNull { it.name }?.joinToString(", ") ?: ""
    // The job is matched regardless of case, so "Director" and "DIRECTOR" both count; several
    // directors are joined with commas.
    val directors = movie.crew?.filter { it.job.equals("director", ignoreCase = true) }?.mapNotNull { it.name }?.joinToString(", ") ?: ""

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(5.dp)
    ) {
        // A missing synopsis still lays out an empty text.
        Text(
            text = movie.synopsis ?: "",
            fontSize = 16.sp
        )
        InfoSection(R.string.cast, cast)
        InfoSection(R.string.director, directors)
    }
}

/** A titled line of the Info tab, left out when its text is empty. */
@Composable
private fun InfoSection(title: Int, text: String) {
    // An empty text hides the section title as well.
    if (text != "") {
        Text(
            text = stringResource(title),
            color = colorResource(id = R.color.cinemapp_orange_700),
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily(Font(R.font.amplesoft)),
            modifier = Modifier.padding(top = 5.dp)
        )
        Text(text = text, fontSize = 16.sp)
    }
}
