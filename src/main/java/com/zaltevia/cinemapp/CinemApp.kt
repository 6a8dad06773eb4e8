/*
 * Builds the app's root Compose UI: a themed surface holding a Scaffold whose snackbar host and
 * NavHost are driven by one remembered CinemAppState. rememberAppState bundles the scaffold state,
 * nav controller, SnackbarManager, resources and coroutine scope. CinemAppGraph then registers the
 * routes and hands each screen callbacks that forward to that state's navigate and
 * navigateAndPopUp. Navigation starts at "SplashScreen". Routes with path arguments read them from
 * the back stack entry as strings. The two billing view models are created by the caller and
 * passed as they are to the screens that use them.
 */
package com.zaltevia.cinemapp

import android.content.res.Resources
import android.util.Log
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Surface
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.zaltevia.cinemapp.billing.BillingViewModel
import com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel
import com.zaltevia.cinemapp.common.snackbar.SnackbarManager
import com.zaltevia.cinemapp.screens.RequestPermissionScreen
import com.zaltevia.cinemapp.screens.fullscreen.FullScreenView
import com.zaltevia.cinemapp.screens.help.HelpScreen
import com.zaltevia.cinemapp.screens.search.SearchScreen
import com.zaltevia.cinemapp.screens.splash.SplashScreen
import com.zaltevia.cinemapp.screens.subscriptions.SubscriptionsScreen
import com.zaltevia.cinemapp.screens.user_settings.AuthUIView
import com.zaltevia.cinemapp.screens.user_settings.UserSettingView
import com.zaltevia.cinemapp.screens.whatson.PoCPassString
import com.zaltevia.cinemapp.screens.whatson.WhatsOnScreen
import com.zaltevia.cinemapp.theme.CinemAppTheme
import kotlinx.coroutines.CoroutineScope
import unnamed.MovieDetailsScreen

@Composable
fun CinemApp(
    billingViewModel: BillingViewModel,
    subscriptionStatusViewModel: SubscriptionStatusViewModel,
) {
    CinemAppTheme {
        Surface(
            color = MaterialTheme.colors.background,
        ) {
            // The state is remembered, so the same nav controller and scaffold state persist
            // across recompositions; a new instance is built only when one of rememberAppState's
            // keys changes.
            val appState: CinemAppState = rememberAppState()
            Scaffold(
                scaffoldState = appState.scaffoldState,
                snackbarHost = { SnackbarHost(hostState = it, modifier = Modifier) }
            ) { innerPadding ->
                val modifier = Modifier.padding(innerPadding)
                // This runs on every composition of the content lambda, so the padding is logged
                // again each time the scaffold content recomposes.
                Log.d("Padding values", innerPadding.toString())
                // The Scaffold's inner padding is applied to the whole NavHost, so every
                // destination inherits it rather than handling it per screen.
                NavHost(
                    navController = appState.navController,
                    startDestination = "SplashScreen",
                    modifier = modifier
                ) {
                    // CinemAppGraph is an extension on NavGraphBuilder, so calling it inside this
                    // lambda registers all destinations into this NavHost's graph.
                    CinemAppGraph(appState, billingViewModel, subscriptionStatusViewModel)
                }
            }
        }
    }
}

@Composable
fun rememberAppState(
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    navController: NavHostController = rememberNavController(),
    snackbarManager: SnackbarManager = SnackbarManager,
    resources: Resources = resources(),
    coroutineScope: CoroutineScope = rememberCoroutineScope()
) =
    remember(scaffoldState, navController, snackbarManager, resources, coroutineScope) {
        // All five inputs are remember keys; for example, a new Resources instance from
        // resources() yields a fresh CinemAppState rather than a stale one.
        CinemAppState(scaffoldState, navController, snackbarManager, resources, coroutineScope)
    }

@Composable
fun resources(): Resources {
    // Read the configuration so resources are re-fetched when it changes
    LocalConfiguration.current
    // Because the configuration was read first, a configuration change recomposes this call and
    // the returned instance flows into rememberAppState's key list.
    return LocalContext.current.resources
}

/**
 * Route strings registered here must match, argument placeholders included, the strings that
 * screens pass to navigate or navigateAndPopUp.
 */
fun NavGraphBuilder.CinemAppGraph(
    appState: CinemAppState,
    billingViewModel: BillingViewModel,
    subscriptionStatusViewModel: SubscriptionStatusViewModel
) {
    // The start destination gets two callbacks: one to open a route while popping the back stack
    // up to another route, and one for plain navigation.
    composable("SplashScreen") {
        SplashScreen(
            openAndPopUp = { route, popUpTo ->
                appState.navigateAndPopUp(route, popUpTo)
            },
            navigateTo = {
                appState.navigate(it)
            },
        )
    }
    composable("SearchScreen"){
        // SearchScreen receives the raw nav controller as well as the navigate wrapper.
        SearchScreen(appState.navController, navigateTo = {
            appState.navigate(it)
        })
    }
    composable("RequestPermissionScreen"){
        RequestPermissionScreen(
            openAndPopUp = { route, popUpTo ->
                appState.navigateAndPopUp(route, popUpTo)
            }
        )
    }
    // No navArgument types are declared, so radius, longitude and latitude all arrive as strings;
    // radius is passed on even when it is null.
    composable(
        route = "WhatsOnScreen/radius={radius}&longitude={longitude}&latitude={latitude}\""
    ){navBackStackEntry ->
        val radius = navBackStackEntry.arguments?.getString("radius")
        val longitude = navBackStackEntry.arguments?.getString("longitude")
        val latitude = navBackStackEntry.arguments?.getString("latitude")

        if (longitude != null) {
            if (latitude != null) {
                WhatsOnScreen(
                    navigateTo = {
                        appState.navigate(it)
                    },
                    openAndPopUp = { route, popUpTo ->
                        appState.navigateAndPopUp(route, popUpTo)
                    },
                    radius = radius,
                    longitude = longitude.toDouble(),
                    latitude = latitude.toDouble(),
                    subscriptionStatusViewModel = subscriptionStatusViewModel,
                )
            }
        }
    }
    composable(
        route = "MovieDetailsScreen/moviedata={moviedata}"
    ){navBackStackEntry ->
        val moviedata = navBackStackEntry.arguments?.getString("moviedata")
        // A missing moviedata argument leaves this destination empty instead of composing the
        // details screen.
        if (moviedata != null) {
            MovieDetailsScreen(
                navigate = {
                    appState.navigate(it)
                },
                moviedata,
                appState.navController,
                subscriptionStatusViewModel = subscriptionStatusViewModel,
            )
        }

    }
    composable(
        route = "FullScreenView/videoid={videoid}",
    ){navBackStackEntry ->
        val videoid = navBackStackEntry.arguments?.getString("videoid")
        // FullScreenView is composed only when the videoid argument is present.
        if (videoid != null) {
            FullScreenView(videoid)
        }
    }
    composable("UserSettingView") {
        UserSettingView(
            openAndPopUp = { route, popUpTo ->
                appState.navigateAndPopUp(route, popUpTo)
            },
            navigateTo = {
                appState.navigate(it)
            },
            billingViewModel = billingViewModel,
            subscriptionStatusViewModel = subscriptionStatusViewModel,
            navController = appState.navController
        )
    }
    composable("AuthUIView") {
        AuthUIView(
            navigateTo = {
                appState.navigate(it)
            },
            openAndPopUp = { route, popUpTo ->
                appState.navigateAndPopUp(route, popUpTo)
            }
        )
    }
    composable(
        route = "PocPassString/whatsondata={whatsondata}",
    ){navBackStackEntry ->
        val whatsondata = navBackStackEntry.arguments?.getString("whatsondata")
        // Unlike the other argument routes, this one does not check for null, so PoCPassString may
        // receive a null json.
        PoCPassString(
            navigateTo = {
                appState.navigate(it)
            },
            json = whatsondata
        )
    }
    // Only the billing view model is passed here; this screen gets no navigation callbacks.
    composable(route = "SubscriptionsScreen" ){
        SubscriptionsScreen(
            billingViewModel = billingViewModel
        )
    }
    composable(route = "HelpScreen"){
        // HelpScreen receives the nav controller directly instead of the appState navigation
        // wrappers.
        HelpScreen(navController = appState.navController)
    }
}
