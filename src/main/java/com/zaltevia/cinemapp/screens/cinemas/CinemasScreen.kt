/*
 * Shows a Google map of cinemas under a row of day buttons. Tapping a marker opens a schedule
 * panel above the map and a favourite button on it. Markers come from `whatsonData` at first. Once
 * a camera move of more than 5.0 from the last fetch point calls `viewModel.getWhatsOnData`,
 * markers come from `viewModel.whatsOnDataCinemas` instead. Screen state lives in remembered
 * mutable states next to `WhatsOnViewModel` state. `getStringDay` replaces English day names in a
 * label with localized strings.
 */
package com.zaltevia.cinemapp.screens.cinemas

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.asFlow
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel
import com.zaltevia.cinemapp.common.UserStore
import com.zaltevia.cinemapp.common.distance
import com.zaltevia.cinemapp.common.composable.ButtonCinemApp
import com.zaltevia.cinemapp.common.composable.CinemaMovieTimes
import com.zaltevia.cinemapp.common.composable.WaitingCircle
import com.zaltevia.cinemapp.dialogType
import com.zaltevia.cinemapp.model.classes.LimitsClass
import com.zaltevia.cinemapp.model.service.getMaxFavCinemas
import com.zaltevia.cinemapp.model.service.api.WhatSON
import com.zaltevia.cinemapp.model.service.response.ResourceState
import com.zaltevia.cinemapp.screens.whatson.DayButtonLabel
import com.zaltevia.cinemapp.screens.whatson.OpendialogResponsToFavCinemas
import com.zaltevia.cinemapp.screens.whatson.WhatsOnViewModel
import com.zaltevia.cinemapp.screens.whatson.getListDays
import com.zaltevia.cinemapp.theme.Shapes
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberMarkerState
import unnamed.GetSubscriptionStatus

/**
 * `latitude` and `longitute` set both the starting camera target and the first reference point for
 * camera-driven refreshes; `whatsonData` supplies the markers until such a refresh happens.
 */
@Composable
fun CinemasScreen(
    navigateTo: (String) -> Unit,
    latitude: Double,
    longitute: Double,
    whatsonData: WhatSON,
    subscriptionStatusViewModel: SubscriptionStatusViewModel,
    viewModel: WhatsOnViewModel = hiltViewModel()
    ) {
    val context = LocalContext.current
    // Not wrapped in `remember`, so a new `UserStore` is built on each recomposition; here it is
    // only read for the stored cinema limits.
    val store = UserStore(context)
    // Set by the favourite button together with `dialogBoxType` and handed to
    // `OpendialogResponsToFavCinemas` at the end.
    val openDialog = remember { mutableStateOf(false) }
    // The camera opens on the passed coordinates at zoom 13.
    val cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(LatLng(latitude, longitute), 13f)
    }
    // A day button is highlighted when its value equals `selectedDay` or its `hashCode()` equals
    // `buttonDaySelected`; with the initial values ("Today" and 0), only a "Today" entry is
    // highlighted.
    var selectedDay = remember { mutableStateOf("Today") }
    // Passed to `getWhatsOnData` and to both marker click handlers; starts at 0.
    var showMovie = remember { mutableStateOf(0) }
    val listDays = remember { getListDays().toMutableList() }
    val buttonDaySelected = remember { mutableStateOf(0) }
    var movieId = remember { mutableStateOf(0) }

    // Id and name of the clicked cinema, passed into the marker handlers; the favourite button
    // later saves this pair.
    val cinemaIdFromMarker = remember { mutableStateOf("")}
    var cinemaNameFromMarker = remember { mutableStateOf("")}
    val showCinemaSchedule = remember { mutableStateOf(false)}
    var zoomMap = remember { mutableStateOf(1f)}
    val zoomCinema = remember { mutableStateOf(0.1f)}
    // Coordinates of the last camera-driven fetch, starting at the initial camera target, so the
    // first refresh needs a move of more than 5.0 from there.
    var lastLongitude = remember { mutableStateOf(longitute)}
    var lastLatitude = remember { mutableStateOf(latitude ) }
    // Holds `viewModel.premissionForLocation` itself, not a copy, so the map's my-location layer
    // follows updates made by `checkLocationPermission`.
    var isFavouriteEnabled = remember { viewModel.premissionForLocation }
    val dialogBoxType = remember { mutableStateOf(dialogType.GUEST_USER) }

    // Default limits, replaced once the store emits a non-empty JSON string.
    val varCinemAppLimits = remember {
        mutableStateOf(
            LimitsClass()
        )
    }
    // Starts as NONE until the view model's flow emits.
    val currentSubscription by subscriptionStatusViewModel.currentSubscription.collectAsState(
            SubscriptionStatusViewModel.CurrentSubscription.NONE)
        val gson = Gson()
        // The `""` initial value keeps `Gson` from parsing before the store emits; after that the
        // JSON is parsed again on each recomposition.
        val cinAppLimits by store.getCinemAppLimits.collectAsState(initial = "")

        if(cinAppLimits!="") {
            val cinemaAppLimits = gson.fromJson(
                cinAppLimits,
                LimitsClass::class.java
            )
            varCinemAppLimits.value = cinemaAppLimits
        }


    // Passed with `currentSubscription` to `GetSubscriptionStatus`; the favourite button reads it
    // for both the limit and the choice of dialog.
    val subscriptionStat = remember {
        mutableStateOf(SubscriptionStatusViewModel.CurrentSubscription.NONE)
    }
    // Foreground and background colours of the favourite button, written during composition from
    // `flFavouriteCinema`.
    val clFront = remember { mutableStateOf(Color.White ) }
    val clBack = remember { mutableStateOf(Color.White ) }
    GetSubscriptionStatus(currentSubscription, subscriptionStat)
    val iconFavButton = remember { mutableStateOf(Icons.Outlined.Favorite ) }
    var isMapLoaded by remember { mutableStateOf(false) }

    // Used as a layout weight, not as transparency. With the schedule open, the panel weighs 1.5f
    // and the map 1f, so the panel takes 1.5/2.5 = 60% of the height left and the map 40%. With
    // the panel hidden, the map's 0.7f is the only weight, so it fills all remaining space.
    val alphaMap by animateFloatAsState(
        targetValue = if (showCinemaSchedule.value) 1f else 0.7f,
        // Configure the animation duration and easing.
        animationSpec = tween(durationMillis = 400, easing = LinearEasing), label = "showMap"
    )
    // Animates from 0.1f up to 1.5f over 400 ms when a marker opens the schedule, so the panel
    // grows in. On close the panel leaves the composition at once, because it is only composed
    // while `showCinemaSchedule` is true.
    val alphaCinema by animateFloatAsState(
        targetValue = if (showCinemaSchedule.value) 1.5f else 0.1f,
        // Configure the animation duration and easing.
        animationSpec = tween(durationMillis = 400, easing = LinearEasing), label = "showCinema"
    )
    val showDialog = remember { mutableStateOf(false) }
    // The LiveData is turned into a Flow once per view model instance; the value is null until its
    // first emission, which leaves the SUCCESS list empty.
    val cinemaShowtimes by remember(viewModel) { viewModel.cinemashowtimes.asFlow() }.collectAsState(initial = null)
    val dialogOpened = remember { mutableStateOf(false) }

    // The 45.dp bottom padding keeps the content above whatever is drawn under this screen.
    Column(
        Modifier
            .fillMaxSize()
            .padding(0.dp, 0.dp, 0.dp, 45.dp)
    ) {
        LazyRow(
            Modifier
                .fillMaxWidth()
                .padding(0.dp, 0.dp, 0.dp, 0.dp),
            contentPadding = PaddingValues(2.dp, 0.dp)
        ) {
            // A day button as the compiled row had it (DayItemContent): DaySelectClick reloads the
            // open schedule, or the cinemas around the camera, for that day.
            items(listDays) { day ->
                Button(
                    onClick = DaySelectClick(buttonDaySelected, day, selectedDay, listDays, showMovie,
                        showCinemaSchedule, viewModel, cinemaIdFromMarker, cameraPositionState),
                    modifier = Modifier.padding(2.dp),
                    shape = Shapes.medium,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = if (buttonDaySelected.value == day.hashCode() || selectedDay.value == day)
                            colorResource(id = R.color.aluminum) else colorResource(id = R.color.colorPrimary)
                    )
                ) { DayButtonLabel(day) }
            }

        }

        // The panel exists only while a marker click has set `showCinemaSchedule`; its content
        // depends on the schedule request status.
        if(showCinemaSchedule.value) {
            Column(
                modifier = Modifier
                    .fillMaxWidth().weight(alphaCinema)) {
                when (viewModel.statusResScheduleRequest.value) {
                    ResourceState.LOADING -> {
                        WaitingCircle()
                    }

                    ResourceState.SUCCESS -> {
                        LazyColumn(contentPadding = PaddingValues(2.dp, 0.dp)) {
                            // Both whatsOnDataCinema data and cinemashowtimes must be non-null.
                            // Otherwise SUCCESS renders an empty list. The list follows each new
                            // day's cinemashowtimes, also when no LOADING frame came between.
                            viewModel.whatsOnDataCinema.value?.data?.let {

                                cinemaShowtimes?.let {
                                    // One `CinemaMovieTimes` row per entry of the current
                                    // showtimes, each able to navigate through `navigateTo`.
                                    items(it.movies_showtimes) { showtime ->
                                        CinemaMovieTimes(showtime, navigateTo)

                                    }
                                }
                            }
                        }
                    }

                    // ERROR shows a fixed message; any other status, including the initial one,
                    // draws nothing.
                    ResourceState.ERROR -> {
                        Text(text = "No results")
                    }

                    else -> Unit
                }

            }
        }
        // Closing only hides the panel; the selected cinema id and name stay set.
        if(showCinemaSchedule.value) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(5.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                ButtonCinemApp(
                    strText = stringResource(id = R.string.close),
                    icon = Icons.Filled.Close,
                    onClick = { showCinemaSchedule.value = false }
                )
            }

        }

        // The map box shares the column with the panel through the animated weights described
        // above.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .weight(alphaMap),
            contentAlignment = Alignment.TopStart
        ) {
            GoogleMap(
                cameraPositionState = cameraPositionState,
                properties = MapProperties(
                    isMyLocationEnabled = isFavouriteEnabled.value
                ),
                onMapLoaded = {
                    isMapLoaded = true
                }
            ) {
                // Markers are added only after `onMapLoaded` fires.
                if (isMapLoaded) {
                    // Nothing here sets `isMarkerToRefresh` back to false, so after the first
                    // camera-driven fetch the markers always come from the view model. The two
                    // branches also use different click handlers.
                    if (!viewModel.isMarkerToRefresh.value) {
                        whatsonData.cinemas.forEach { cinema ->
                            val lt = cinema.location?.let { location ->
                                val latitude = location.lat
                                val longitude = location.lon
                                // A cinema with no location, or with either coordinate null, gets
                                // no marker.
                                if (latitude != null && longitude != null) {
                                    LatLng(latitude, longitude)
                                } else {
                                    null
                                }
                            }
                            // The state is remembered by its position in the loop, and `position`
                            // is only used when that state is first created.
                            var state = lt?.let { rememberMarkerState(position = it) }
                            state?.let {
                                Marker(
                                    state = it, title = cinema.name,
                                    onClick = MarkerClickToggle(showCinemaSchedule, cinemaIdFromMarker, cinema,
                                        cinemaNameFromMarker, viewModel, showMovie)
                                )
                            }
                        }
                    } else {
                        // Markers are drawn only for a SUCCESS result; while LOADING the map has
                        // no markers and the spinner at the bottom shows, and on ERROR it stays
                        // empty.
                        if (viewModel.statusCinemasRequest.value == ResourceState.SUCCESS)
                            viewModel.whatsOnDataCinemas.value?.data?.cinemas?.forEach { cinema ->
                                val lt = cinema.location?.let { location ->
                                    val latitude = location.lat
                                    val longitude = location.lon
                                    if (latitude != null && longitude != null) {
                                        LatLng(latitude, longitude)
                                    } else {
                                        null
                                    }
                                }
                                // Keyed by the coordinate string, so a cinema at a new coordinate
                                // gets fresh marker state instead of reusing a slot from an
                                // earlier list.
                                var state = lt?.let { rememberMarkerState(key = it.toString(), position = it) }
                                state?.let {
                                    Marker(
                                        state = it, title = cinema.name,
                                        onClick = MarkerClickFavourite(cinemaIdFromMarker, cinema, cinemaNameFromMarker,
                                            showCinemaSchedule, viewModel, showMovie)
                                    )
                                }
                            }
                    }
                }

            }

            // Recomputed on each composition: a favourite cinema gets a filled heart on the
            // primary colour, any other cinema an outlined heart on white.
            if (showCinemaSchedule.value) {
                if (viewModel.flFavouriteCinema.value.equals(true) ){
                    iconFavButton.value = Icons.Filled.Favorite
                    clBack.value =  MaterialTheme.colors.primary
                    clFront.value =  Color.White
                } else {
                    clBack.value =  Color.White
                    clFront.value =  MaterialTheme.colors.primary
                    iconFavButton.value = Icons.Outlined.FavoriteBorder
                }

                // The click takes one of three branches. A guest gets the GUEST_USER dialog. A
                // user at or over the limit, on a cinema not yet saved, gets a dialog chosen by
                // subscription. Anyone else saves the cinema.
                OutlinedButton(
                    onClick = {
                        if(viewModel.userGuest.value) {
                            dialogBoxType.value = dialogType.GUEST_USER
                            openDialog.value = true

                        }
                        else if (viewModel.numberCinemasSaved.value >= getMaxFavCinemas(subscriptionStat.value,varCinemAppLimits.value) && !viewModel.flFavouriteCinema.value) {
                            if (subscriptionStat.value != SubscriptionStatusViewModel.CurrentSubscription.NONE) {
                                if (subscriptionStat.value ==SubscriptionStatusViewModel.CurrentSubscription.PREMIUM_RENEWABLE
                                ) {
                                    dialogBoxType.value = dialogType.MAX_MOVIES
                                } else {
                                    dialogBoxType.value = dialogType.UPGRADE

                                }
                            } else {
                                dialogBoxType.value = dialogType.SUBSCRIBE
                            }
                            openDialog.value = true

                        }else{
                            // Uses the id and name stored by the last marker click.
                            viewModel.addCinemaToFavs(cinemaIdFromMarker.value,cinemaNameFromMarker.value)
                        }
                    },
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(bottom = 15.dp),
                    border = BorderStroke(1.dp, color = colorResource(id = R.color.white)),
                    shape = RoundedCornerShape(50), // = 50% percent
                    colors = ButtonDefaults.outlinedButtonColors(
                        backgroundColor = clBack.value
                    )

                ) {
                    Icon(iconFavButton.value,"Favourite button", tint = clFront.value)
                }
            }

            // The spinner shows only for loads started by camera movement, not for schedule loads.
            if(viewModel.statusCinemasRequest.value == ResourceState.LOADING && viewModel.isMarkerToRefresh.value)
            {
                WaitingCircle()
            }
        }
    }



    // Always composed; it receives the dialog flag and type that the favourite button sets.
    OpendialogResponsToFavCinemas(openDialog,dialogBoxType,navigateTo = navigateTo,varCinemAppLimits = varCinemAppLimits)

    if (showCinemaSchedule.value) {
        zoomMap.value = percShowMap().halfMap
        zoomCinema.value = percShowMap().showCinemaS
    } else {
        zoomMap.value = percShowMap().showMap
        zoomCinema.value = percShowMap().hideCinemaS
    }

    // Evaluated during composition, and it reads camera state, so it runs again as the camera
    // moves. The distance is measured from the last fetch point, not the last frame. Once it
    // passes 5.0, a single fetch with radius 5.0 starts.
    if(cameraPositionState.isMoving && distance(
            cameraPositionState.position.target.latitude,
            cameraPositionState.position.target.longitude,
            lastLatitude.value,
            lastLongitude.value) > 5.0)    {
        viewModel.isMarkerToRefresh.value = true
        viewModel.getWhatsOnData(
            showMovie,
            cameraPositionState.position.target.latitude,
            cameraPositionState.position.target.longitude,
            5.0
        )
        // Moving the reference point right away stops the next frames of the same drag from
        // starting more requests until the camera has moved another 5.0.
        lastLongitude.value = cameraPositionState.position.target.longitude
        lastLatitude.value = cameraPositionState.position.target.latitude

    }

    // The constant key runs this once, when the screen first enters composition.
    LaunchedEffect(true) {
        viewModel.checkLocationPermission(context)
        viewModel.initializeFavStatus()
    }
}

/**
 * Each English token is replaced wherever it appears in the label, so "Mon 12" becomes the
 * localized Monday string followed by " 12". A label without these tokens comes back unchanged.
 */
@Composable
fun getStringDay(it: String): String {
    return it.replace("Sun", stringResource(id = R.string.sun))
        .replace("Mon", stringResource(id = R.string.mon))
        .replace("Tue", stringResource(id = R.string.tue))
        .replace("Wed", stringResource(id = R.string.wed))
        .replace("Thu", stringResource(id = R.string.thu))
        .replace("Fri", stringResource(id = R.string.fri))
        .replace("Sat", stringResource(id = R.string.sat))
        .replace("Today", stringResource(id = R.string.today))
}
