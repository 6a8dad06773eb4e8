/*
 * Shows a screen that gets a location either from the fine-location permission or from a point the
 * user taps on a Google Map, then moves on to the splash screen. Pressing the enable button asks
 * for the permission, and once its status is Granted an effect sets grantedLocation on the view
 * model's locationData and navigates while popping this screen. The choose-from-map button sets
 * the view model's permissionstate flag, which brings up a full-size map whose taps move a marker
 * through latClick and lonClick. The set-position button stores that point as a "lat,lon" string
 * in choordinateFromMap and navigates the same way. The map's first camera position depends on the
 * network country code, and an unsupported country opens a notice dialog.
 */
package com.zaltevia.cinemapp.screens

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.common.QuestionBox
import com.zaltevia.cinemapp.common.composable.BasicButton
import com.zaltevia.cinemapp.common.composable.ext.basicButton
import com.zaltevia.cinemapp.screens.request_location_permission.RequestPermissionViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberPermissionState
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState
import java.util.Locale

@SuppressLint("FlowOperatorInvokedInComposition", "PotentialBehaviorOverride")
    @OptIn(ExperimentalPermissionsApi::class)
    @Composable
    fun RequestPermissionScreen(
        openAndPopUp: (String, String) -> Unit,
        modifier: Modifier=Modifier,
        viewModel: RequestPermissionViewModel= hiltViewModel()

    )

    {




        // The permission status changes when the user answers the system prompt, and the when
        // block below reads it again on the next composition.
        val permissionState = rememberPermissionState(Manifest.permission.ACCESS_FINE_LOCATION)

        val context = LocalContext.current
        // This becomes true in onMapLoaded, and until then a progress spinner covers the map.
        val isMapLoaded = remember { mutableStateOf(false) }
        // latClick and lonClick hold the last tapped point and start at 0.0, 0.0, so the marker
        // sits there until the first tap. Pressing set position without a tap stores "0.0,0.0".
        var latClick = remember { mutableStateOf(0.0)}
        var lonClick = remember { mutableStateOf(0.0) }
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var openDialog = remember { mutableStateOf(false) }

        // The code is uppercased with Locale.ROOT so that the comparisons with "GB", "US" and "IT"
        // do not depend on the device locale.
        val country =telephonyManager.networkCountryIso.toString().uppercase(Locale.ROOT)



        // The initializer runs only when the camera state is first created, so openDialog is set
        // once here and not on every recomposition.
        val cameraPositionState = rememberCameraPositionState(){
            var latitude= 0.0
            var longitude= 0.0
            // GB keeps zoom 5.5 centred on 52, -4, and US zooms out to 3.5 centred on 40, -100.
            // Every other case stays at 0, 0 with zoom 4.0.
            var zoom=5.5f

            if (country=="GB")
            {
                latitude = 52.00
                longitude =-4.00
            }
            else if (country=="US")
            {
                latitude = 40.00
                longitude =-100.00
                zoom = 3.5f
            }
            else if (country=="IT")
            {

                // An Italian network is centred on 41.89, 12.48 only when the package name equals
                // this string. Otherwise it is handled like an unsupported country.
                if (context.packageName == "com.zaltevia.cinemappITA"){
                    latitude = 41.89
                    longitude = 12.48
                }
                else
                {
                    openDialog.value=true
                    zoom=4.0f
                }
            }
            else
             {
                 openDialog.value=true
                 zoom=4.0f
            }



            position = CameraPosition.fromLatLngZoom(LatLng(latitude, longitude), zoom)

        }

        if (openDialog.value==true)
        {
            // The title is formatted with the country code, and both the shared openDialog state
            // and onAccept can close the box.
            QuestionBox(stringResource(id = R.string.no_country_service_title,country),
                stringResource(id = R.string.no_country_service),
                openDialog,
                R.string.ok,
                0,0,onAccept= {openDialog.value=false},onClickTwo={},onClickThree={})
        }


        Column(
            modifier = modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            BasicButton(
                R.string.enable_location, Modifier.basicButton(),action = {
                    permissionState.launchPermissionRequest()
                })
            // Once the permission is granted, including when it was granted before this screen
            // opened, the flag is stored and the effect navigates once.
            when (permissionState.status) {

                // If the location permission is granted, store it and go on to the splash screen
                PermissionStatus.Granted -> {
                    // Keying on Unit makes the effect run once while the Granted branch stays in
                    // composition. Without the effect, the navigation call would fire on every
                    // recomposition.
                    LaunchedEffect(Unit) {
                        viewModel.locationData.grantedLocation = true
                        openAndPopUp("SplashScreen", "RequestPermissionScreen")
                    }
                }
                is PermissionStatus.Denied -> {
                }
            }

            // Lets the user pick a position on the map instead of using GPS
            BasicButton(
                R.string.choose_from_map, Modifier.basicButton(),action = {
                    viewModel.permissionstate.value=true



                })


        }

        // The map and its button appear only after the choose-from-map action sets this flag, and
        // nothing in this screen sets it back.
        if (viewModel.permissionstate.value==true)
        {
            Box(modifier = Modifier.fillMaxSize()) {


                GoogleMap(modifier = Modifier.fillMaxSize(),

                    cameraPositionState = cameraPositionState,
                    onMapClick = {
                        latClick.value = it.latitude
                        lonClick.value = it.longitude

                    },
                    onMapLoaded = {isMapLoaded.value=true}

                ) {
                   // The marker reads the click state, so each tap recomposes it at the new point.
                   Marker(
                       state = MarkerState(position = LatLng(latClick.value,lonClick.value )),

                   )


                }

                // The spinner is drawn over the map with the background colour until the map
                // reports that it has loaded.
                if (isMapLoaded.value==false)
                {
                    AnimatedVisibility(
                        modifier = Modifier
                            .matchParentSize()
                            .align(Alignment.Center),
                        visible = !isMapLoaded.value,
                        enter = EnterTransition.None,
                        exit = fadeOut()
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .background(MaterialTheme.colors.background)
                                .wrapContentSize()
                                .align(Alignment.Center)
                        )
                    }
                }



                // The coordinate is built with Double.toString, so a tap at 51.5, -0.12 is stored
                // as "51.5,-0.12". This path leaves grantedLocation unchanged.
                BasicButton(
                    R.string.set_the_position, Modifier.basicButton(),action = {

                        viewModel.locationData.choordinateFromMap.value=latClick.value.toString()+","+lonClick.value.toString()
                        openAndPopUp("SplashScreen", "RequestPermissionScreen")


                    })




            }


        }


    }
