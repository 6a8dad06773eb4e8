/*
 * Builds the app's splash screen from state held in SplashViewModel, and provides a back-press
 * handler that sends the user to the "what's on" route. SplashScreen counts launches in shared
 * preferences. It waits SPLASH_TIMEOUT milliseconds and then hands openAndPopUp to the view model.
 * It also shows or hides the welcome, user, loading and data sections as the view model's flags
 * change. While goToWhatsOn is true, only the navigation effect is composed. BackPressHandler
 * keeps one OnBackPressedCallback registered with the current dispatcher for as long as it stays
 * in composition.
 */
package com.zaltevia.cinemapp.screens.splash

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.common.composable.ErrorImageTicket
import com.zaltevia.cinemapp.common.composable.WaitingCircle
import com.zaltevia.cinemapp.modules.SharedPreferencesHelper
import kotlinx.coroutines.delay

/**
 * Milliseconds the screen waits after first composing before the view model's onAppStart runs.
 */
private const val SPLASH_TIMEOUT = 1000L

/**
 * Reads only view-model state, so the view model's flags drive every section. The caller's
 * modifier is reused inside the Column, the Spacers and the inner Columns, so anything passed in
 * also affects those children.
 */
@Composable
fun SplashScreen(
    openAndPopUp: (String, String) -> Unit,
    navigateTo: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SplashViewModel = hiltViewModel()
) {
    // The logo painter is resolved once here and reused by the logo Image inside the first
    // AnimatedVisibility.
    val imagestart = painterResource(id = R.drawable.logo_image)
    // verticalScroll lets the stacked sections scroll when their total height is greater than the
    // screen.
    Column(
        modifier = modifier
            .fillMaxSize()
            .fillMaxHeight()
            .background(MaterialTheme.colors.background)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val onBack = {}

        val context = LocalContext.current
        // The constant key means preferences are read once each time this screen enters
        // composition; recompositions reuse the stored value.
        val isFirstRun = remember(key1 = true) {
            mutableStateOf(
                SharedPreferencesHelper.isFirstRun(
                    context
                )
            )
        }
        // Count app launches, stopping at 100
        if (isFirstRun.value in 0..99) SharedPreferencesHelper.setFirstRun(
            context,
            isFirstRun.value + 1
        )

        // While this flag is set, none of the splash content below is composed; the effect
        // navigates once when it turns true.
        if (viewModel.goToWhatsOn.value){
            // Keyed on Unit, so goToWhatsOn runs once for as long as this branch stays composed,
            // and again only if the flag turns false and then true.
            LaunchedEffect(Unit) { viewModel.goToWhatsOn(navigateTo) }
        }else {
            // The top gap above the welcome text.
            Spacer(
                modifier = modifier
                    .height(25.dp)
                    .fillMaxSize()
            )
            // FontWeight accepts 1 to 1000, and 5 sits at the very thin end of that scale.
            Text(
                text = stringResource(R.string.welcome),
                color = MaterialTheme.colors.primary,
                fontSize = 32.sp,
                fontWeight = FontWeight(5),
                fontFamily = FontFamily(
                    Font(R.font.amplesoft)
                )
            )
            Spacer(
                modifier = modifier
                    .height(15.dp)
                    .fillMaxSize()
            )

            // The enter transition scales from zero and expands from the top-left corner, and the
            // exit transition shrinks back toward that corner. The logo therefore grows out of,
            // and collapses into, the top-left corner.
            AnimatedVisibility(
                visible = viewModel.showLogo.value,
                enter = scaleIn(
                    initialScale = 0f,
                    transformOrigin = TransformOrigin(0f, 0f)
                ) + fadeIn() + expandIn(expandFrom = Alignment.TopStart),
                exit = scaleOut(
                    transformOrigin = TransformOrigin(0f, 0f)
                ) + fadeOut() + shrinkOut(shrinkTowards = Alignment.TopStart)
            ) {
                Image(
                    painter = imagestart,
                    contentDescription = "Cinemapp Logo",
                    modifier = Modifier.size(100.dp),
                    contentScale = ContentScale.Fit
                )
            }

            Spacer(
                modifier = modifier
                    .height(25.dp)
                    .fillMaxSize()
            )
            // On enter, the content slides in from a third of its own width to the left and fades
            // in over 200 ms. On exit, it jumps 200 px to the right on a very stiff spring while
            // fading.
            AnimatedVisibility(
                visible = viewModel.statusUser.value,
                enter = slideInHorizontally(
                    animationSpec = tween(200),
                    initialOffsetX = { -it / 3 }) + fadeIn(animationSpec = tween(200)),
                exit = slideOutHorizontally(
                    animationSpec = spring(stiffness = 10000f),
                    targetOffsetX = { 200 }
                ) + fadeOut()
            ) {
                // AnimatedVisibility keeps its content composed while the exit animation plays.
                // This inner check therefore empties the block as soon as statusUser turns false,
                // and the effect below leaves composition at the same moment.
                if (viewModel.statusUser.value) {
                    // For a guest session, a fixed guest label is shown instead of a user name.
                    if (viewModel.isguestSession.value) {
                        Text(
                            text = stringResource(R.string.guest_session),
                            color = MaterialTheme.colors.primary,
                            fontSize = 22.sp,
                            fontFamily = FontFamily(
                                Font(R.font.amplesoft)
                            )
                        )
                    } else {
                        // If no user has been loaded yet, this line shows nothing.
                        viewModel.user.value?.let {
                            Text(
                                text = stringResource(
                                    R.string.user_name,
                                    it.display_name.toString()
                                ),
                                color = MaterialTheme.colors.primary,
                                fontSize = 22.sp,
                                fontFamily = FontFamily(
                                    Font(R.font.amplesoft)
                                )
                            )
                        }
                    }
                    // Runs once each time statusUser turns true.
                    LaunchedEffect(Unit) { viewModel.addDataToUser() }
                }
            }
            Spacer(
                modifier = modifier
                    .height(15.dp)
                    .fillMaxSize()
            )
            // This block and the next are keyed on opposite values of statusData, so only one is
            // meant to be visible. While the state switches, both can be on screen as one animates
            // out and the other animates in.
            AnimatedVisibility(
                visible = !viewModel.statusData.value,
                enter = slideInHorizontally(
                    animationSpec = tween(200),
                    initialOffsetX = { -it / 3 }) + fadeIn(animationSpec = tween(200)),
                exit = scaleOut(
                    transformOrigin = TransformOrigin(0f, 0f)
                ) + fadeOut() + shrinkOut(shrinkTowards = Alignment.TopStart)
            ) {
                Column(
                    modifier = modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.background),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.waiting_data),
                        color = MaterialTheme.colors.primary,
                        fontSize = 22.sp,
                        fontFamily = FontFamily(
                            Font(R.font.amplesoft)
                        )
                    )
                    // The waiting text and the spinner stay up until statusData turns true.
                    WaitingCircle()
                }
            }

            // The data block shows the popcorn image, the movie and cinema counts, and the
            // carousel image.
            AnimatedVisibility(
                visible = viewModel.statusData.value,
                enter = scaleIn(
                    initialScale = 0f,
                    transformOrigin = TransformOrigin(0f, 0f)
                ) + fadeIn() + expandIn(expandFrom = Alignment.TopStart),
                exit = scaleOut(
                    transformOrigin = TransformOrigin(0f, 0f)
                ) + fadeOut() + shrinkOut(shrinkTowards = Alignment.TopStart)
            ) {
                Column(
                    modifier = modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colors.background),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.popcorn_logo),
                        contentDescription = "PopCornLogo",
                        modifier = Modifier.size(100.dp),
                        contentScale = ContentScale.Fit
                    )
                    // When the view model reports no cinemas and movies, the error ticket replaces
                    // the counts. Otherwise the movie count and then the cinema count fill the
                    // string's two arguments in that order.
                    if (viewModel.getNocinemas_and_movies().value) ErrorImageTicket(noData = true)
                    else Text(
                        text = stringResource(
                            R.string.number_cinema_movies,
                            viewModel.nmovies.value.toString(), viewModel.ncinemas.value.toString()
                        ),
                        color = MaterialTheme.colors.primary,
                        fontSize = 22.sp,
                        fontFamily = FontFamily(
                            Font(R.font.amplesoft)
                        )
                    )
                    Spacer(
                        modifier = modifier
                            .height(35.dp)
                            .fillMaxSize()
                    )
                    // This section shows one carousel image once show_num_start_movie is true.
                    AnimatedVisibility(
                        visible = viewModel.show_num_start_movie.value,
                        enter = scaleIn(
                            initialScale = 0f,
                            transformOrigin = TransformOrigin(0f, 0f)
                        ) + fadeIn() + expandIn(expandFrom = Alignment.TopStart),
                        exit = scaleOut(
                            transformOrigin = TransformOrigin(0f, 0f)
                        ) + fadeOut() + shrinkOut(shrinkTowards = Alignment.TopStart)
                    ) {
                        val modifierImage = Modifier.size(150.dp)
                        // ind chooses among the first three entries of bckCarousel, so an ind of 1
                        // shows bckCarousel[1]. Any other value leaves the visible area empty.
                        when (viewModel.ind.value) {
                            0 -> Image(
                                painter = painterResource(viewModel.bckCarousel[0]),
                                contentDescription = "Cinemapp Logo",
                                modifier = modifierImage,
                                contentScale = ContentScale.Fit
                            )
                            1 -> Image(
                                painter = painterResource(viewModel.bckCarousel[1]),
                                contentDescription = "Cinemapp Logo",
                                modifier = modifierImage,
                                contentScale = ContentScale.Fit
                            )
                            2 -> Image(
                                painter = painterResource(viewModel.bckCarousel[2]),
                                contentDescription = "Cinemapp Logo",
                                modifier = modifierImage,
                                contentScale = ContentScale.Fit
                            )
                        }
                    }

                }
            }
        }
    }
    // Keyed on true, so this runs once per entry into composition, whichever branch above is
    // showing. After the 1000 ms delay it passes openAndPopUp to onAppStart.
    LaunchedEffect(true){
        delay(SPLASH_TIMEOUT)
        viewModel.onAppStart(openAndPopUp)
    }

}

/**
 * The callback is created enabled. Because OnBackPressedDispatcher calls the most recently added
 * enabled callback, it takes back presses away from callbacks registered earlier. It first calls
 * onBackPressed and then navigates with navController.
 */
@Composable
fun BackPressHandler(
    backPressedDispatcher: OnBackPressedDispatcher? =
        LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher,
    onBackPressed: () -> Unit,
    navController: NavHostController
) {
    // The callback below is built only once, so reading through this state makes it call the
    // newest onBackPressed passed in, not the first one.
    val currentOnBackPressed by rememberUpdatedState(newValue = onBackPressed)

    // Remembering the callback keeps one instance, so the same object that was added is the one
    // later removed.
    val backCallback = remember {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                currentOnBackPressed()
                // The route is passed exactly as written, including the brace placeholders, with
                // no values put in.
                navController.navigate("WhatsOnScreen/radius={radius}&longitude={longitude}&latitude={latitude}\"")
            }
        }
    }

    // Register the callback while the dispatcher is in composition
    DisposableEffect(key1 = backPressedDispatcher) {
        // Because the effect is keyed on the dispatcher, a new dispatcher first runs onDispose for
        // the old one and then adds the callback here again.
        backPressedDispatcher?.addCallback(backCallback)

        onDispose {
            // remove() unregisters the callback from whichever dispatcher it was added to, so back
            // presses go back to the callbacks registered earlier.
            backCallback.remove()
        }
    }
}
