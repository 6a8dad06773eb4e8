/*
 * Shows the main "What's on" area: it reads a stored string from UserStore, trims it to a JSON
 * body, parses it into a WhatSON with Gson and hosts an inner navigation graph with Home, Cinemas
 * and Favourites destinations. WhatsOnScreen waits for both the view model's dataReady flag and a
 * non-empty stored string before building that graph, and after a one-second delay hands the raw
 * stored string to the view model. The inner NavHost and the bottom bar share one
 * NavHostController, so tab taps change the inner destination. Each destination passes a fixed key
 * string to WhatsOnSViewSelection, which picks the screen to draw.
 */
package com.zaltevia.cinemapp.screens.whatson

import android.util.Log
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.zaltevia.cinemapp.BottomMenuItem
import com.zaltevia.cinemapp.MyBottomBar
import com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel
import com.zaltevia.cinemapp.common.UserStore
import com.zaltevia.cinemapp.model.service.api.WhatSON
import com.zaltevia.cinemapp.screens.cinemas.CinemasScreen
import com.zaltevia.cinemapp.screens.favourites.FavouritesScreen
import com.zaltevia.cinemapp.screens.splash.BackPressHandler
import com.google.gson.Gson
import kotlinx.coroutines.delay

/**
 * Delay in milliseconds before the stored string is handed to the view model.
 */
private const val SPLASH_TIMEOUT : Long = 1000

@Composable
fun WhatsOnScreen(
    navigateTo: (String) -> Unit,
    openAndPopUp: (String, String) -> Unit,
    radius: String?,
    longitude: Double,
    latitude: Double,
    modifier: Modifier=Modifier,
    subscriptionStatusViewModel: SubscriptionStatusViewModel,
    model: WhatsOnViewModel = hiltViewModel()
) {

    val scaffoldState = rememberScaffoldState()

    // Passed to both MyBottomBar and the inner NavHost, so both act on the same back stack.
    val navController = rememberNavController()

    // Read once at first composition and kept by remember, so later changes to whatsOnData are not
    // seen here.
    val whatson : WhatSON? = remember { model.whatsOnData.value as WhatSON? }

    val gson=Gson()
    val ctx = LocalContext.current
    val dataStore=UserStore(ctx)
    // Holds "" until the data store emits, so the first frames take the empty branch below.
    val str = dataStore.getWhatsONString.collectAsState(initial ="")

    Scaffold(
        scaffoldState = scaffoldState,
        bottomBar = { MyBottomBar(navController) },
        content = {
            BackPressHandler(onBackPressed = {}, navController = navController)

            if(model!!.dataReady.value){
                    // Both dataReady and a non-empty stored string are needed; otherwise only the
                    // back handler and the bottom bar are drawn.
                    if(str.value.length>0) {

                        // Cut the stored string down to the JSON body
                        val json = str.value.substring(8, str.value.length - 20)
                        // The substring above needs a stored string of at least 28 characters, or
                        // substring throws; for a 100-character string it keeps indices 8 to 79,
                        // which is 72 characters, and Gson maps that text onto WhatSON.
                        val strD = gson.fromJson(json, WhatSON::class.java)
                        // Called again on each recomposition with the freshly parsed strD.
                        MainScreenNavigationConfigurations(
                            navigateTo = navigateTo,
                            openAndPopUp = openAndPopUp,
                            navController, strD,
                            latitude,
                            longitude,
                            subscriptionStatusViewModel,
                            modifier
                        )

                    }else{
                        dataStore.getWhatsONString.collectAsState(initial ="")
                    }
                }

            if(whatson!=null) {
                // This check only logs; the remembered whatson does not change what is drawn.
                if (whatson.movies.size > 0)
                    Log.d("t", "cc")
            }
        }
    )

    // After a short delay, hand the stored string to the view model
    LaunchedEffect(true) {
        delay(SPLASH_TIMEOUT)
        // LaunchedEffect(true) runs once while this screen stays in composition, so str.value is
        // checked only once, one second in; if the store has not emitted by then, setWhatsOn is
        // not called.
        if(str.value.length>0) {
            model.setWhatsOn(str.value)
        }
    }
}

@Composable
private fun MainScreenNavigationConfigurations(
    navigateTo: (String) -> Unit,
    openAndPopUp: (String, String) -> Unit,
    navController: NavHostController,
    son:WhatSON,
    latitude:Double,
    longitude:Double,
    model:SubscriptionStatusViewModel,
    modifier: Modifier
){

    BackPressHandler(onBackPressed = {}, navController = navController)
    // The Favourites tab is a destination of this inner graph, not of the outer one.
    val navigateTab: (String) -> Unit = { route ->
        if (route == BottomMenuItem.BottomNavItem.Favourites.screen_route) navController.navigate(route) else navigateTo(route)
    }
    // Starts on the Home route, and every destination draws through WhatsOnSViewSelection.
    NavHost(
        navController = navController,
        startDestination = BottomMenuItem.BottomNavItem.Home.screen_route
    ) {

        composable(BottomMenuItem.BottomNavItem.Home.screen_route) {
            // This key must match the first when branch in WhatsOnSViewSelection exactly,
            // including the trailing escaped quote, or nothing is drawn.
            WhatsOnSViewSelection(navigateTab,
                "WhatsOnScreen/radius={radius}&longitude={longitude}&latitude={latitude}\"",son,modifier, latitude, longitude, model)
        }

        composable(BottomMenuItem.BottomNavItem.Cinemas.screen_route) {
            WhatsOnSViewSelection(navigateTab,
                "CinemasScreen/longitude={longitude}&latitude={latitude}",son,modifier, latitude, longitude, model)
         }

        composable(BottomMenuItem.BottomNavItem.Favourites.screen_route) {
            // This destination passes the outer navigateTo rather than navigateTab, so its route
            // requests, Favourites included, go to the outer navigator.
            WhatsOnSViewSelection(navigateTo,
                "FavouritesScreen",son,modifier, latitude, longitude, model)
        }


    }
}


@Composable
fun MeetSceeen(meet:String){


}


@Composable
fun WhatsOnSViewSelection(
    navigateTo: (String) -> Unit,viewSelected:String,whatsonData:WhatSON,
    modifier: Modifier,
    latitude:Double,
    longitude:Double,
    subscriptionStatusViewModel:SubscriptionStatusViewModel
){

    // Keys are compared as plain strings; the braces are never filled in with values, and a key
    // with no match draws nothing.
    when(viewSelected) {
        "WhatsOnScreen/radius={radius}&longitude={longitude}&latitude={latitude}\"" ->{ WhatsONShowData(navigateTo,
            whatsonData,
            subscriptionStatusViewModel,
            modifier=modifier
        ) }
        "CinemasScreen/longitude={longitude}&latitude={latitude}" -> {
           // Only this branch receives latitude and longitude.
           CinemasScreen(navigateTo, latitude, longitude, whatsonData,subscriptionStatusViewModel)
        }
        "FavouritesScreen" ->  {
            // FavouritesScreen receives neither whatsonData nor the coordinates.
            FavouritesScreen(navigateTo,subscriptionStatusViewModel, modifier = modifier)

        }
    }


}
