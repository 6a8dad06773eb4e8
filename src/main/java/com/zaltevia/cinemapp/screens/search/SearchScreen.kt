/*
 * Shows a search screen: a top bar with a back button and a single-line query field, and below it
 * a centered area that changes with the view model's search state. Pressing Enter or the
 * keyboard's search action sends the field's text to model.getSearchData. The body reads
 * statesearch to pick what to draw: an arc that fills over four seconds while loading, a list of
 * movie cards on success, a message with an image on failure, or a placeholder image at the start.
 * On success the list comes from movieResultData, and dataAvailable decides whether it is drawn at
 * all. The validQuery flag is shared: the close button sets it false, and it decides which failure
 * message is shown.
 */
package com.zaltevia.cinemapp.screens.search

import android.content.Context
import android.telephony.TelephonyManager
import android.view.KeyEvent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.asFlow
import androidx.navigation.NavHostController
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.common.composable.MovieRowCard
import com.zaltevia.cinemapp.model.classes.State
import com.zaltevia.cinemapp.model.service.api.Movies
import com.zaltevia.cinemapp.model.service.api.Showtimes
import com.zaltevia.cinemapp.screens.whatson.WhatsOnViewModel
import java.util.Locale

private const val SPLASH_TIMEOUT = 1000L

/**
 * Composable for the search route; navController is used only to pop back, and navigateTo is
 * handed unchanged to each MovieRowCard.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SearchScreen(

    navController: NavHostController,
    modifier: Modifier = Modifier,
    navigateTo: (String) -> Unit,
    model: WhatsOnViewModel = hiltViewModel()



){
    // Gives the screen height used to size the body column: on a 800 dp tall screen the column is
    // 760 dp.
    val configuration = LocalConfiguration.current

    // Collected as Compose state, so each change of search state recomposes the body and switches
    // the branch of the when below.
    val value3= model.statesearch.collectAsState()

    // Read on every recomposition; only its country code is used, to choose which release date
    // region a movie is checked against.
    val locale = Locale.getDefault()

    // Observed as state, so each new result redraws the list, also when no LOADING frame came
    // between two searches.
    val moviesCards = remember { model.movieResultData.asFlow() }.collectAsState(initial = model.movieResultData.value)

    // Drives the close icon: it fades in while the field has focus and fades out when focus
    // leaves.
    var isTextFieldFocused by remember { mutableStateOf(false) }

    // Attached to the query field; both search triggers ask it for focus before calling
    // getSearchData.
    val focusRequester = remember { FocusRequester() }

    // The query text; it lives only in this composition and is cleared by the close button.
    var outlinedText by remember { mutableStateOf("") }

    // May be null, hence the safe call when the search action hides it.
    val keyboardController = LocalSoftwareKeyboardController.current

    // Shared by the start and failure images: 150 dp square at 20% opacity.
    val showImg = Modifier.size(150.dp).alpha(0.2f)

    val mContext = LocalContext.current

    // Used for each list item to read the network country code.
    @Suppress("DEPRECATION") val tMgr =  mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager


    Column(
        modifier = Modifier.fillMaxSize()

    ){

        // The title slot is empty; the actions slot holds the full-width query field, so the field
        // fills the bar next to the back button.
        TopAppBar(
            title = {
            },
            modifier = Modifier.fillMaxWidth(),

            navigationIcon = {
                IconButton(
                    onClick = { navController.popBackStack() },
                    content = {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "back to home"
                        )
                    }
                )
            },
            actions = {

                OutlinedTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(0.dp, 2.dp)
                        .onFocusChanged { state -> isTextFieldFocused = state.isFocused }
                        .focusRequester(focusRequester)
                        .focusable()
                        .onKeyEvent { event ->
                            if (event.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                                // The check looks only at the key code, not at the event type, so
                                // both the key-down and the key-up of one Enter press pass it and
                                // each one calls getSearchData.
                                focusRequester.requestFocus()
                                model.getSearchData(outlinedText)

                            }
                            // Returning false leaves the key event unconsumed, so the text field
                            // still receives it.
                            false
                        },
                    trailingIcon =
                    {
                        AnimatedVisibility(
                            visible = isTextFieldFocused,
                            enter = fadeIn(),
                            exit = fadeOut()
                        )
                        {
                            // Clears the text and sets validQuery to false; statesearch is left as
                            // it is, so whatever is on screen stays, but a failure view then shows
                            // the incorrect_query message.
                            IconButton(
                                onClick = { outlinedText = ""
                                            model.validQuery.value=false},
                                content = {
                                    Icon(
                                        imageVector = Icons.Default.Close,
                                        contentDescription = "Close icon",
                                    )
                                }
                            )
                        }
                    },

                    value = outlinedText,
                    placeholder = {
                        Text(
                            text = "search movie",
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily(Font(R.font.amplesoft))
                        )
                    },
                    onValueChange = { textField -> outlinedText = textField },
                    keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(
                        onSearch = {
                            focusRequester.requestFocus()
                            keyboardController?.hide()
                            model.getSearchData(outlinedText)

                        }
                    ),
                    singleLine = true,
                    maxLines = 1,

                    colors = TextFieldDefaults.textFieldColors(
                        cursorColor = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        backgroundColor = Color.Transparent
                    )
                )

            }
        )
        // Takes 95% of the screen height and centers its children, so the spinner, images and
        // message sit in the middle below the top bar.
        Column(  // main column search screen
            modifier = Modifier
                .height((configuration.screenHeightDp*0.95).dp)
                .fillMaxWidth()


            ,verticalArrangement = Arrangement.Center
            ,horizontalAlignment = Alignment.CenterHorizontally
        )
        {

        // Evaluated on every recomposition, but only the FAILURE branch shows it: no_movie_found
        // while validQuery is true, incorrect_query after it has been set false.
        val text =if(!model.validQuery.value) stringResource(R.string.incorrect_query) else stringResource(R.string.no_movie_found)

            // Any state other than the four handled ones draws nothing in the body.
            when (value3.value) {

                State.LOADING -> {
                    // Remembered only inside this branch, so leaving LOADING drops it and the next
                    // LOADING restarts the arc from zero.
                    val progress = remember { Animatable(0f) }

                    // Keyed on the remembered Animatable, so it runs once each time the branch is
                    // entered; progress goes linearly from 0 to 1 over 4000 ms and then holds at a
                    // full circle if loading lasts longer.
                    LaunchedEffect(progress) {
                        progress.animateTo(
                            targetValue = 1f,
                            animationSpec = tween(
                                durationMillis = 4000,
                                easing = LinearEasing
                            )
                        )
                    }
                    // Uses the caller's modifier rather than a fresh one, so anything the caller
                    // set also applies here.
                    Spacer(
                        modifier = modifier
                            .height(35.dp)
                            .fillMaxSize()
                    )
                    // In pixels, not dp, so the arc is 100 px across on every screen density.
                    val radius = 50f // Set the radius of the arc

                    //canvas to draw arc
                    Canvas(modifier = Modifier
                        .fillMaxSize()

                    ) {

                        // The sweep follows progress: after 2000 ms progress is 0.5, giving 180
                        // degrees. topLeft centers the 100 px box, so on a canvas 1080 px wide x
                        // is (1080 - 100) / 2 = 490.
                        drawArc(
                            color = Color.LightGray,
                            startAngle = 0f,
                            sweepAngle = (360 * progress.value), // Animate the sweep angle

                            useCenter = false,
                            topLeft = Offset(x = (size.width - radius * 2) / 2,
                                y = (size.height - radius * 2) / 2),
                            size = Size(radius * 2, radius * 2),
                            style = Stroke(width = 10f)
                        )
                    }
                }

                // With dataAvailable false, the SUCCESS branch shows an empty body.
                State.SUCCESS -> {

                        if (model.dataAvailable.value) {



                            LazyColumn(

                                modifier = modifier
                                    .fillMaxHeight(),


                                contentPadding = PaddingValues(2.dp, 3.dp),

                            ) {


                                // A new search's LOADING value holds no movies until its answer
                                // comes; the list is empty until then.
                                items(
                                    items =

                                        moviesCards.value?.data?.movies.orEmpty(),
                                    itemContent =
                                    {
                                            moviesCards:Movies ->
                                        var releaseDateIt=""
                                        var releaseDate =""
                                        if (locale.country == "GB") {
                                             // With a GB or other locale country the first US
                                             // release date is taken, and with IT the first IT
                                             // date; missing lists or dates give an empty string.
                                             releaseDate =
                                                moviesCards.release_dates?.US?.firstOrNull()?.date?.toString() ?: ""

                                        }else if (locale.country=="IT"){
                                             releaseDate =
                                                    moviesCards.release_dates?.IT?.firstOrNull()?.date?.toString() ?: ""
                                        }else{
                                             releaseDate=
                                                 moviesCards.release_dates?.US?.firstOrNull()?.date?.toString() ?: ""

                                        }
                                        val mySimCountryIso: String =
                                            @Suppress("DEPRECATION")
                                            tMgr.networkCountryIso
                                            .toString()
                                            .uppercase(Locale.ROOT)

                                        if( mySimCountryIso=="IT" || moviesCards.id?.indexOf("it") != -1 ) {

                                            // Used when the network country is IT or the id
                                            // contains "it"; a null id also qualifies, since null
                                            // compared with -1 is unequal. The IT date then
                                            // replaces the earlier choice even when it is empty,
                                            // so a movie with no IT date is skipped in that case.
                                            releaseDateIt = moviesCards.release_dates?.IT?.firstOrNull()?.date?.toString() ?: ""

                                            releaseDate = releaseDateIt
                                        }

                                        if(releaseDate!="") {
                                          // Drawn only when a release date was found; the date
                                          // itself is not passed, and showtimes is a one-item list
                                          // with a default Showtimes.
                                          MovieRowCard(

                                                movie =   moviesCards,
                                                showtimes = listOf(Showtimes()),
                                                navigateTo
                                            )
                                        }

                                    }
                                )}
                    }


                }

                // The message text comes from validQuery.
                State.FAILURE -> {
                        Text(
                            text = text,
                            color = MaterialTheme.colors.primary,
                            fontSize = 22.sp,
                            fontFamily = FontFamily(Font(R.font.amplesoft))
                        )
                    // Like the loading spacer, it builds on the caller's modifier.
                    Spacer(modifier = modifier
                        .height(35.dp)
                        .fillMaxSize())
                            // Shares showImg with the start image, so both have the same size and
                            // faded look.
                            Image(
                                painter = painterResource(id = R.drawable.fail_ticket_img),
                                contentDescription = "fail image ticket",
                                modifier = showImg


                            )

                }

                // Shown before any search has run, until the view model moves the state on.
                State.START -> {
                            Image(
                                painter = painterResource(id = R.drawable.searchmovie),
                                contentDescription = "searchwaiting",
                                modifier = showImg
                            )
                }

                else -> {

                }
            }
        } //main column
    }
}
