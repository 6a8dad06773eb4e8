/*
 * Builds a what's-on screen from one WhatSON snapshot: a strip of movie cards, a genre picker, a
 * list of cinemas, and two alternate views for one genre or one cinema. Two flags, genreselected
 * and showCinemaCard, choose among three layouts. genreTitleSelected and cinemaDetailData carry
 * the user's pick into the genre column or the cinema detail. Subscription state from the billing
 * view model, plus limits stored as JSON in UserStore, decide the favourite-cinema limit, which
 * dialog OpendialogResponsToFavCinemas shows, and whether the interstitial and ad-consent prompts
 * run. The plain functions at the end derive genre labels, day labels and per-movie showtimes from
 * the same data.
 */
package com.zaltevia.cinemapp.screens.whatson

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.asFlow
import com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel
import com.zaltevia.cinemapp.common.QuestionBox
import com.zaltevia.cinemapp.common.UserStore
import com.zaltevia.cinemapp.common.getInterstitial
import com.zaltevia.cinemapp.common.composable.AddFavouriteCinemaButton
import com.zaltevia.cinemapp.common.composable.CinemaCard
import com.zaltevia.cinemapp.common.composable.CinemaDetail
import com.zaltevia.cinemapp.common.composable.DirectionButton
import com.zaltevia.cinemapp.common.composable.MovieCard
import com.zaltevia.cinemapp.common.composable.TopNavigationBar
import com.zaltevia.cinemapp.dialogType
import com.zaltevia.cinemapp.model.classes.LimitsClass
import com.zaltevia.cinemapp.model.service.getMaxFavCinemas
import com.zaltevia.cinemapp.model.service.api.Cinemas
import com.zaltevia.cinemapp.model.service.api.Movies
import com.zaltevia.cinemapp.model.service.api.Showtimes
import com.zaltevia.cinemapp.model.service.api.WhatSON
import com.zaltevia.cinemapp.modules.AdConfiguration
import com.zaltevia.cinemapp.modules.SharedPreferencesHelper
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.gson.Gson
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.launch
import unnamed.GetSubscriptionStatus
import com.zaltevia.cinemapp.R

@Composable
fun WhatsONShowData(navigateTo: (String) -> Unit, whatsonData: WhatSON, subscriptionStatusViewModel: SubscriptionStatusViewModel,
                    viewModel: WhatsOnViewModel = hiltViewModel(), modifier: Modifier) {

    // remember has no key here, so movies and cinemas keep the lists of the first whatsonData for
    // as long as this call stays in composition.
    val movies = remember { whatsonData.movies }
    val cinemas = remember { whatsonData.cinemas }
    // Holds the cinema last tapped in the cinema list. It starts as an empty Cinemas, and the
    // detail branch only appears after a tap replaces it.
    val cinemaDetailData = remember {
        mutableStateOf(Cinemas())
    }
    // Genre labels are computed once from the first genre of each movie; see getListGenre for the
    // de-duplication and the '+' to space rule.
    val genres = remember { getListGenre(whatsonData.movies) }
    // Five labels, "Today" then four dates, so indices 0 to 4. The tapped index is what
    // CinemaDetail receives as daySelected.
    val days = remember {
        getListDays()
    }
    // When true, the movie column for one genre is shown, while the title row, movie strip and
    // cinema list are hidden.
    val genreselected = remember {
        mutableStateOf(false)
    }
    // daySelected and buttonDaySelected are always written together on a day tap. The second
    // drives the highlight colour and the first is passed to CinemaDetail.
    val daySelected = remember {
        mutableStateOf(0)
    }
    val buttonDaySelected = remember {
        mutableStateOf(0)
    }
    val showCinemaCard = remember {
        mutableStateOf(false)
    }
    // The sentinel "noselection" means no genre is chosen. The genre label's click and the close
    // action both test or restore it.
    val genreTitleSelected = remember {
        mutableStateOf("noselection")
    }
    val todaySelected = remember {
        mutableStateOf("Today")
    }
    val filteredMovies  = remember {
        mutableStateListOf<Movies>()
    }

    val configuration = LocalConfiguration.current

    val lazyListState = rememberLazyListState()

    val coroutineScope = rememberCoroutineScope()

    // Chooses which title, body and buttons OpendialogResponsToFavCinemas builds. The favourite
    // button sets it before setting openDialog to true.
    val dialogBoxType = remember(){mutableStateOf(dialogType.GUEST_USER)}

    val gson = Gson()
    val context = LocalContext.current

    val store = UserStore(context)
    // Until the store emits, whatsOnString is "" and the coordinates below are 0.0, so the first
    // composition sees these placeholders.
    val whatsOnString by store.getWhatsONString.collectAsState(initial = "")

    // Starts as LOADING; GetSubscriptionStatus copies the value into subscriptionStatus, which the
    // ad, consent and favourite-limit checks read.
    val currentSubscription by subscriptionStatusViewModel.currentSubscription.collectAsState(initial = SubscriptionStatusViewModel.CurrentSubscription.LOADING)
    val openDialog = remember() { mutableStateOf(false) }
    var subscriptionStatus = remember() { mutableStateOf(SubscriptionStatusViewModel.CurrentSubscription.LOADING)}
    var limits = remember(){mutableStateOf(LimitsClass())}
    val interstitialShown = remember(){ mutableStateOf(false) }
    val showConsentDialog = remember() { mutableStateOf(false) }
    // Limits arrive as a JSON string. While it is "", limits keeps a default-constructed
    // LimitsClass.
    val cinemAppLimits by store.getCinemAppLimits.collectAsState(initial = "")

    GetSubscriptionStatus(currentSubscription,subscriptionStatus)

    // Parsing runs again on each recomposition while the string is non-empty. A malformed string
    // would make fromJson throw here.
    if(cinemAppLimits != ""){
        limits.value = gson.fromJson(cinemAppLimits, LimitsClass::class.java)
    }

    val userLat by store.getUserLatitude.collectAsState(initial = 0.0)
    val userLon by store.getUserLongitude.collectAsState(initial = 0.0)

    // Read once from SharedPreferencesHelper and compared as a number. A value of 3 passes the
    // interstitial check (>2) but not the consent check (>3); 4 passes both.
    val firstRunCount = remember{ mutableStateOf(SharedPreferencesHelper.isFirstRun(context)) }

    // The remembered subscriptionStatus and interstitialShown are handed over, so every
    // recomposition passes the same state objects.
    if(firstRunCount.value>2) {
        getInterstitial(context, subscriptionStatus, interstitialShown)
    }

    // The consent prompt needs three things. The ad configuration must be neither ALL nor UNCLEAR,
    // the user must have exactly NONE (not LOADING), and the run count must be above 3.
    if(viewModel.adconfi != AdConfiguration.ALL && viewModel.adconfi != AdConfiguration.UNCLEAR) {
        if(subscriptionStatus.value == SubscriptionStatusViewModel.CurrentSubscription.NONE && firstRunCount.value>3) {
            // Accepting resets and re-requests consent through showRequestConsent. The second
            // button opens the subscriptions screen instead.
            QuestionBox(
                titleAlert = stringResource(id = R.string.ad_consent_title),
                textAlert = stringResource(id = R.string.ad_consent_text),
                openDialog = showConsentDialog,
                buttonOne = R.string.give_consent,
                buttonTwo = R.string.subscribe,
                onAccept = { showRequestConsent(context, navigateTo) },
                onClickTwo = { navigateTo("SubscriptionsScreen") }
            ){
            }
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        /////////////////////////////////////Top Bar////////////////////////////////////////
        AnimatedVisibility(
            visible = !showCinemaCard.value,
            enter = scaleIn(transformOrigin = TransformOrigin(0f, 0f)) + fadeIn() +
                    expandIn(expandFrom = Alignment.TopStart),
            exit = scaleOut(transformOrigin = TransformOrigin(0f, 0f)) + fadeOut() +
                    shrinkOut(shrinkTowards = Alignment.TopStart)
        ) {
            TopNavigationBar(navigateTo, modifier)
        }

        if (whatsOnString.isNotEmpty()) {
        }

        Divider(
            color = MaterialTheme.colors.secondary,
            thickness = 0.5.dp
        )
        /////////////////////////////////////Title Row////////////////////////////////////////
        AnimatedVisibility(
            visible = !genreselected.value,
            enter = scaleIn(transformOrigin = TransformOrigin(0f, 0f)) + fadeIn() +
                    expandIn(expandFrom = Alignment.TopStart),
            exit = scaleOut(transformOrigin = TransformOrigin(0f, 0f)) + fadeOut() +
                    shrinkOut(shrinkTowards = Alignment.TopStart)
        ) {
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(start = 5.dp, top = 2.dp, bottom = 2.dp), // styles your container
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    color = MaterialTheme.colors.secondary,
                    text = stringResource(R.string.whatson),
                    fontSize = 18.sp,
                    fontWeight = FontWeight(5),
                    fontFamily = FontFamily(Font(R.font.amplesoft))
                )
                showSubscriptioStatus(currentSubscription = currentSubscription)
            }
        }

        Divider(
            color = MaterialTheme.colors.secondary,
            thickness = 0.5.dp
        )

        // The horizontal movie strip only shows in the default view, with neither a genre nor a
        // cinema open.
        AnimatedVisibility(
            visible = !genreselected.value && !showCinemaCard.value,
            enter = scaleIn(transformOrigin = TransformOrigin(0f, 0f)) + fadeIn() +
                    expandIn(expandFrom = Alignment.TopStart),
            exit = scaleOut(transformOrigin = TransformOrigin(0f, 0f)) + fadeOut() +
                    shrinkOut(shrinkTowards = Alignment.TopStart)
        ) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 2.dp, vertical = 3.dp)
            )
            {
                // Each card gets its own showtimes filtered by movie id. A null id becomes "",
                // which only matches showtimes whose movieId is also "".
                items(movies) { movie ->
                    MovieCard(movie = movie, showtimes = getMovieShowtime(whatsonData, movie.id ?: ""), modifier = modifier, navigate = navigateTo)
                }
            }
        }
        ///////////////////////////////////////Genre selection and List/////////////////////////////////////////
        if(!showCinemaCard.value) {
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(start = 3.dp, top = 0.dp, bottom = 0.dp), // styles your container
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The orange label only toggles the genre view when genreTitleSelected holds a
                // real genre. With "noselection" the tap does nothing.
                if (!genreselected.value) {
                    Text(
                        text = stringResource(R.string.genre),
                        fontFamily = FontFamily(Font(R.font.amplesoft)),
                        color = colorResource(id = R.color.cinemapp_orange_700),
                        modifier = modifier
                            .padding(top = 15.dp)
                            .clickable {
                                if (genreTitleSelected.value != "noselection") {
                                    genreselected.value = !genreselected.value
                                }
                            }
                    )
                } else {
                    Text(
                        text = stringResource(R.string.close_gen),
                        fontFamily = FontFamily(Font(R.font.amplesoft)),
                        color = colorResource(id = R.color.black_alpha_70),
                        modifier = modifier
                            .padding(top = 15.dp)
                            .clickable {
                                // Closing clears both view flags and the genre pick, then scrolls
                                // the shared row back to its first item.
                                genreselected.value = !genreselected.value
                                showCinemaCard.value = false
                                genreTitleSelected.value = "noselection"
                                // scrollToItem is a suspend call, so it runs in the remembered
                                // coroutine scope rather than in the click handler itself.
                                coroutineScope.launch {
                                    lazyListState.scrollToItem(index = 0)
                                }
                            }
                    )
                }
                Spacer(modifier = modifier.width(3.dp))
                // The same lazyListState is given to the day row in the else branch. Only one of
                // the two rows is in composition at a time.
                LazyRow(
                    modifier = modifier
                        .fillMaxWidth(),
                    state = lazyListState,
                    contentPadding = PaddingValues(horizontal = 2.dp, vertical = 0.dp)
                ) {
                    items(genres) { genre ->
                        Text(
                            text = genre,
                            modifier = modifier
                                .padding(start = 5.dp, top = 15.dp, end = 5.dp)
                                .clickable {
                                    // Picking a genre opens its movie column at once. The
                                    // highlight below compares each label with this stored value.
                                    genreTitleSelected.value = genre
                                    genreselected.value = true
                                },
                            color = if (genreTitleSelected.value == genre) colorResource(id = R.color.cinemapp_orange_700) else MaterialTheme.colors.secondary,
                            fontFamily = FontFamily(Font(R.font.amplesoft))
                        )
                    }
                }
            }
        } else {
            // The favourite flag is cleared and set again for this cinema each time it or the saved
            // list changes. A cinema with a null id therefore shows as not favourite, since
            // setFavStatus is skipped for it.
            val favCinemas by remember(viewModel) { viewModel.favCinemas.asFlow() }.collectAsState(initial = null)
            LaunchedEffect(cinemaDetailData.value.id, favCinemas) {
                viewModel.flFavouriteCinema.value = false
                cinemaDetailData.value.id?.let {
                    viewModel.setFavStatus(it)
                }
            }
            // Tapping the cinema card closes the detail view and brings back the default layout.
            CinemaCard(cinemaDetailData.value, modifier.clickable { showCinemaCard.value = false })
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                // Each button is half the screen width, so on a 360dp-wide screen both get 180dp
                // and fill the row.
                AddFavouriteCinemaButton(
                    LocalConfiguration.current.screenWidthDp.dp * 0.5f,
                    viewModel.flFavouriteCinema.value
                ) {
                    // The checks run in a fixed order: guest first, then the saved-cinema limit,
                    // and only then the add. A guest always gets the login dialog, whatever the
                    // count.
                    if (viewModel.userGuest.value) {
                        dialogBoxType.value = dialogType.GUEST_USER
                        openDialog.value = true
                    } else if (viewModel.numberCinemasSaved.value >= getMaxFavCinemas(subscriptionStatus.value, limits.value)
                        && !viewModel.flFavouriteCinema.value) {
                        // Limit reached: pick the dialog that matches the current plan
                        if (subscriptionStatus.value != SubscriptionStatusViewModel.CurrentSubscription.NONE) {
                            // PREMIUM_RENEWABLE gets MAX_MOVIES. Every other non-NONE value,
                            // including BASIC_RENEWABLE, FOUNDER_RENEWABLE and LOADING, gets
                            // UPGRADE.
                            if (subscriptionStatus.value == SubscriptionStatusViewModel.CurrentSubscription.PREMIUM_RENEWABLE) {
                                dialogBoxType.value = dialogType.MAX_MOVIES
                            } else {
                                dialogBoxType.value = dialogType.UPGRADE
                            }
                        } else {
                            dialogBoxType.value = dialogType.SUBSCRIBE
                        }
                        openDialog.value = true
                    } else {
                        // The add only happens when both name and id are non-null; otherwise the
                        // tap changes nothing.
                        cinemaDetailData.value.name?.let { name ->
                            cinemaDetailData.value.id?.let { id ->
                                viewModel.addCinemaToFavs(id, name)
                            }
                        }
                    }
                }
                val uriHandler = LocalUriHandler.current
                DirectionButton(LocalConfiguration.current.screenWidthDp.dp * 0.5f) {
                    // The query is the latitude and longitude joined by a comma after the q=
                    // prefix, then opened through the platform URI handler.
                    val navAdd = Uri.parse("google.navigation:q=" + cinemaDetailData.value.location?.lat + "," + cinemaDetailData.value.location?.lon)
                    uriHandler.openUri(navAdd.toString())
                }
            }
            // showTextAction holds a string resource id, with 0 meaning nothing to show. Resetting
            // it to 0 after the toast shows each message once per value set.
            if (viewModel.showTextAction.value != 0) {
                Toast.makeText(context, stringResource(viewModel.showTextAction.value), Toast.LENGTH_SHORT).show()
                viewModel.showTextAction.value = 0
            }
            // Called on every composition of this branch; it draws the dialog only while
            // openDialog is true.
            OpendialogResponsToFavCinemas(openDialog, dialogBoxType, navigateTo, limits)
            LazyRow(
                modifier = modifier
                    .fillMaxWidth(),
                state = lazyListState,
                contentPadding = PaddingValues(horizontal = 2.dp, vertical = 0.dp)
            ) {
                // The index comes from indexOf(day). The labels are distinct, "Today" plus four
                // different dates, so each label maps to its own position.
                items(days) { day ->
                    Text(
                        text = day,
                        modifier = modifier
                            .padding(start = 5.dp, top = 5.dp, end = 5.dp)
                            .clickable {
                                // Both indices are updated together so the highlight and the day
                                // sent to CinemaDetail stay in step. todaySelected keeps the label
                                // text.
                                buttonDaySelected.value = days.indexOf(day)
                                daySelected.value = days.indexOf(day)
                                todaySelected.value = day
                            },
                        color = if (buttonDaySelected.value == days.indexOf(day)) colorResource(id = R.color.cinemapp_orange_700) else MaterialTheme.colors.secondary,
                        fontFamily = FontFamily(Font(R.font.amplesoft))
                    )
                }
            }
        }
        // The cinema detail takes 76% of the screen height, so an 800dp-tall screen gives it
        // 608dp.
        AnimatedVisibility(
            visible = showCinemaCard.value,
            enter = scaleIn(transformOrigin = TransformOrigin(0f, 0f)) + fadeIn() +
                    expandIn(expandFrom = Alignment.TopStart),
            exit = scaleOut(transformOrigin = TransformOrigin(0f, 0f)) + fadeOut() +
                    shrinkOut(shrinkTowards = Alignment.TopStart)
        ) {
            Column(
                modifier = modifier.height((configuration.screenHeightDp * 0.76).dp)
            ) {
                // CinemaDetail receives the whole WhatSON plus the tapped cinema and day index,
                // and derives what it shows from them.
                CinemaDetail(
                    cinemaDetailData= cinemaDetailData.value,
                    whatsOnData = whatsonData,
                    modifier = modifier,
                    daySelected = daySelected.value,
                    navigateTo = navigateTo
                )
            }
        }
        // The genre column recomputes its movies with getMovieWithGenre on each recomposition of
        // this block, reading genreTitleSelected directly.
        AnimatedVisibility(
            visible = genreselected.value,
            enter = scaleIn(transformOrigin = TransformOrigin(0f, 0f)) + fadeIn() +
                    expandIn(expandFrom = Alignment.TopStart),
            exit = scaleOut(transformOrigin = TransformOrigin(0f, 0f)) + fadeOut() +
                    shrinkOut(shrinkTowards = Alignment.TopStart)
        ) {
            Column(
                modifier = modifier.height((configuration.screenHeightDp * 0.76).dp)
            ) {
                LazyColumn(
                    modifier = modifier.fillMaxHeight(),
                    contentPadding = PaddingValues(horizontal = 2.dp, vertical = 3.dp)
                ) {
                    items(getMovieWithGenre(genreTitleSelected, movies)) { movie ->
                        MovieCard(movie = movie, showtimes = getMovieShowtime(whatsonData, movie.id ?: ""), modifier = modifier, navigate = navigateTo)
                    }
                }
                // A fixed 175dp spacer follows the list inside the sized column.
                Spacer(modifier = modifier.height(175.dp))
            }
        }
        // The default cinema list; the 55dp bottom padding keeps its end clear of whatever sits
        // below this screen.
        AnimatedVisibility(
            visible = !genreselected.value && !showCinemaCard.value,
            enter = scaleIn(transformOrigin = TransformOrigin(0f, 0f)) + fadeIn() +
                    expandIn(expandFrom = Alignment.TopStart),
            exit = scaleOut(transformOrigin = TransformOrigin(0f, 0f)) + fadeOut() +
                    shrinkOut(shrinkTowards = Alignment.TopStart)
        ) {
            Column(
                modifier = modifier.padding(0.dp, 0.dp, 0.dp, 55.dp)
            ) {
                LazyColumn(
                    modifier = modifier.fillMaxHeight(),
                    contentPadding = PaddingValues(horizontal = 2.dp, vertical = 3.dp)
                ) {
                    items(cinemas) { cinema ->
                        CinemaCard(
                            cinema,
                            modifier.clickable {
                                // Tapping a cinema makes sure the genre view is closed, opens the
                                // detail view, and stores this cinema for CinemaCard, the
                                // favourite check and CinemaDetail.
                                genreselected.value = false
                                showCinemaCard.value = true
                                cinemaDetailData.value = cinema
                            }
                        )
                    }
                }
                Spacer(modifier = modifier.height(175.dp))
            }
        }
        // The constant key means initializeFavStatus runs once when this effect first enters
        // composition, not on each recomposition.
        LaunchedEffect(true) {
            viewModel.initializeFavStatus()
        }
    }

    // Compares the first genre name as stored, without the '+' to space substitution used by
    // getListGenre and getMovieWithGenre. It refills the list once each time the genre changes.
    LaunchedEffect(genreTitleSelected.value) {
        filteredMovies.clear()
        if (genreTitleSelected.value != "noselection") {
            movies.forEach {
                if (it.genres?.isNotEmpty() == true) {
                    if (it.genres?.get(0)?.name == genreTitleSelected.value) {
                        filteredMovies.add(it)
                    }
                }
            }
        }
    }
}

/**
 * Resets stored consent, asks the User Messaging Platform for fresh consent information, and then
 * loads and shows the form if one is required. The context must be an Activity, or the cast
 * throws. Navigation to SplashScreen happens only on the success path of the info request; a
 * failed request is only logged.
 */
fun showRequestConsent(context: Context, navigateTo: (String) -> Unit) {
    val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context)
    // Resetting first means the following update starts from no recorded consent, so the form can
    // be required again.
    consentInformation.reset()
    // Create a ConsentRequestParameters object.
    val params = ConsentRequestParameters
        .Builder()
        .setTagForUnderAgeOfConsent(false)
        .build()
    // Takes two callbacks: the first runs once the info is updated, and the second runs with the
    // error if the update fails.
    consentInformation.requestConsentInfoUpdate(
        context as Activity,
        params,
        {
            // The form callback gets a null error on success. Any error is logged, and execution
            // then continues to the navigation either way.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(context) { loadAndShowError ->
                if (loadAndShowError != null) {
                    // Consent gathering failed.
                    Log.w(
                        "BillingViewModel", String.format(
                            "%s: %s",
                            loadAndShowError.errorCode,
                            loadAndShowError.message
                        )
                    )
                }
                // Reached after the form closes, after an error has been logged, or when no form
                // was required.
                navigateTo("SplashScreen")
            }
        },
        { requestConsentError ->
            // Consent gathering failed.
            Log.w(
                "BillingViewModel", String.format(
                    "%s: %s",
                    requestConsentError.errorCode,
                    requestConsentError.message
                )
            )
        })
}

/**
 * Fills the dialog title, body, buttons and actions from dialogBoxType. The saved-cinema count in
 * the body comes from the limit that matches the plan: MaxNoSubFavouriteCinemas for SUBSCRIBE,
 * MaxBaseFavouriteCinemas for UPGRADE, and MaxFullFavouriteCinemas for MAX_MOVIES.
 */
@Composable
fun OpendialogResponsToFavCinemas(openDialog: MutableState<Boolean>,
                                  dialogBoxType: MutableState<dialogType>, navigateTo: (String) -> Unit,
                                  varCinemAppLimits: MutableState<LimitsClass>
) {
    // Defaults stay in place when dialogBoxType matches no branch: empty actions, resource id 0
    // for both buttons and empty texts.
    var funToDo: () -> Unit = {}
    var onClickTwo: () -> Unit = {}
    // The third button action is always a no-op in this dialog.
    val onClickThree: () -> Unit = {}
    var body: String = ""
    var btntxttwo = 0
    var btntxtone = 0
    var bodyTxtOne = ""
    when(dialogBoxType.value){
        dialogType.GUEST_USER -> {
            funToDo = { openDialog.value = false }
            onClickTwo = {navigateTo("UserSettingView")}
            btntxttwo = R.string.login_register
            btntxtone = R.string.close
            body = "To save it on your list you have to login or register"
            bodyTxtOne = "Guest Session"
        }
        // Each limit branch inserts its LimitsClass field straight into the English body text.
        // With MaxNoSubFavouriteCinemas of 3, the body starts "You have a 3 cinemas to save".
        dialogType.SUBSCRIBE -> {
            body = "You have a " + varCinemAppLimits.value.MaxNoSubFavouriteCinemas + " cinemas to save. Subscribe to get more from CinemApp"
            funToDo = { openDialog.value = false }
            onClickTwo = {navigateTo("SubscriptionsScreen")}
            btntxttwo = R.string.subscriptions
            btntxtone = R.string.cancel
            bodyTxtOne = "Free version limit"
        }
        dialogType.UPGRADE -> {
            body = "You have a " + varCinemAppLimits.value.MaxBaseFavouriteCinemas + " cinemas to save. Upgrade to get more from CinemApp"
            funToDo = { openDialog.value = false }
            onClickTwo = {navigateTo("SubscriptionsScreen")}
            btntxttwo = R.string.subscriptions
            btntxtone = R.string.cancel
            bodyTxtOne = "Subscription limit"
        }
        dialogType.MAX_MOVIES -> {
            body = "You have a " + varCinemAppLimits.value.MaxFullFavouriteCinemas + " cinemas to save. Review your list of favourites"
            funToDo = { openDialog.value = false }
            onClickTwo = {navigateTo("FavouritesScreen")}
            btntxttwo = R.string.favorite
            btntxtone = R.string.cancel
            bodyTxtOne = "Favourite cinemas limit reached"
        }
        else -> {
        }
    }
    // The accept button only closes the dialog by setting openDialog to false. The second button
    // navigates to the screen the branch chose.
    if(openDialog.value) {
        QuestionBox(
            titleAlert = bodyTxtOne,
            textAlert = body,
            openDialog = openDialog,
            buttonOne = btntxtone,
            buttonTwo = btntxttwo,
            onAccept = funToDo,
            onClickTwo = onClickTwo,
            onClickThree = onClickThree
        )
    }
}


/* Get movie showtime from the whatsOnData local Array
*. @param whatsonData: WhatSON object from the API data
*. @return List<Showtimes> with the showtimes for the selected movie
*/
fun getMovieShowtime(whatsonData: WhatSON, id: String): List<Showtimes>{
    // Keeps every showtime whose movieId equals id, in their original order, and gives an empty
    // list when none match.
    return whatsonData.showtimes.filter { it.movieId == id}
}

/* Get Next four days and today
*. @return List<String> with "Today" followed by the labels of the next four days
*/
fun getListDays(): List<String>{
    // Each label is the first letter of the day-of-week enum name, then its next two letters in
    // lowercase, then the day of the month. A Friday the 7th gives "Fri7".
    val days:MutableList<String> = mutableListOf()
    val dtf: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    // LocalDate.toString already uses the yyyy-MM-dd form, so this parse gives back today's date
    // unchanged.
    val dayAsString = LocalDate.now().toString()
    val dateWithTime = LocalDate.parse(dayAsString, dtf)
    days.add("Today")
    // The range 1..4 is inclusive, so four dates after today are added, making five labels in all.
    for (i in 1..4){
        val dayOfWeekStr = LocalDate.parse(dateWithTime.plusDays(i.toLong()).toString(), dtf)
        // DayOfWeek.toString returns the upper-case enum name, such as FRIDAY, so the labels are
        // English whatever the locale. Only lowercase() uses Locale.getDefault().
        val dayofWeekFirst = dayOfWeekStr.dayOfWeek.toString().substring(0,1)
        val dayofWeekAfterFirst = dayOfWeekStr.dayOfWeek.toString().substring(1,3)
            .lowercase(Locale.getDefault())
        days.add(dayofWeekFirst + dayofWeekAfterFirst + dayOfWeekStr.dayOfMonth)
    }
    return days
}

/**
 * Only the first genre of each movie counts. Its name, with '+' replaced by a space, must equal
 * the selection exactly, so "Science+Fiction" matches the label "Science Fiction". Movies with
 * null or empty genres are skipped, and input order is kept.
 */
fun getMovieWithGenre(genreTitleSelected : MutableState<String>, movies: ArrayList<Movies>): ArrayList<Movies> {
    var moviesList : ArrayList<Movies> = ArrayList()
    movies.forEach{
            if(it.genres?.isNotEmpty() == true) {
                if(it.genres?.get(0)?.name?.replace("+", " ") == genreTitleSelected.value ) {
                    moviesList.add(it)
                }
            }
        }
    return moviesList
}

/**
 * Collects the distinct first-genre names with '+' replaced by spaces, in the order they first
 * appear. For first genres Drama, Action, Drama, it returns [Drama, Action]. A null name is never
 * added.
 */
fun getListGenre(movies: ArrayList<Movies>): ArrayList<String> {
    var genreList : ArrayList<String> = ArrayList()
    movies.forEach{
        if(it.genres?.isNotEmpty() == true)
        {
            // The membership test uses the same substitution as the stored value, so "Sci+Fi" and
            // "Sci Fi" count as one label.
            if(it.genres?.get(0)?.name?.replace("+", " ") !in genreList) {
                it.genres?.get(0)?.name?.let { it1 -> genreList.add(it1.replace("+", " ")) }
            }
        }
    }
    return genreList
}

/**
 * Adds a plan suffix after the title for the three renewable plans. NONE and LOADING draw nothing,
 * so no suffix appears until the subscription is known.
 */
@Composable
fun showSubscriptioStatus(currentSubscription: SubscriptionStatusViewModel.CurrentSubscription) {
    when(currentSubscription){
        SubscriptionStatusViewModel.CurrentSubscription.BASIC_RENEWABLE -> {
            Text(
                color = MaterialTheme.colors.primary,
                text =  " - Start Plan",
                fontSize = 18.sp,
                fontFamily = FontFamily(Font(R.font.amplesoft))
            )
        }
        SubscriptionStatusViewModel.CurrentSubscription.PREMIUM_RENEWABLE -> {
            Text(
                color = MaterialTheme.colors.primary,
                text = " - Smart Plan",
                fontSize = 18.sp,
                fontFamily = FontFamily(Font(R.font.amplesoft))
            )
        }
        SubscriptionStatusViewModel.CurrentSubscription.FOUNDER_RENEWABLE -> {
            Text(
                color = MaterialTheme.colors.primary,
                text = " - Premium Plan",
                fontSize = 18.sp,
                fontFamily = FontFamily(Font(R.font.amplesoft))
            )
        }
        SubscriptionStatusViewModel.CurrentSubscription.NONE -> {
        }
        SubscriptionStatusViewModel.CurrentSubscription.LOADING -> {
        }
    }
}
