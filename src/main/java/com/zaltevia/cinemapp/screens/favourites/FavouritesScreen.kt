/*
 * Builds the favourites screen around the sign-in status held in the view model. It shows a
 * spinner while that status loads and a sign-in dialog with a prompt for guests. Once the guest
 * cancels, it shows the prompt with a sign-in button; signed-in users get a tab row that switches
 * between favourite cinemas and favourite movies. The screen calls initialize once on entry,
 * collects the subscription flow and the stored limits JSON, and keeps both in remembered holders
 * passed to favouriteCinemas, which reads and also writes them. The chosen tab lives in the view
 * model and is copied into local state on each recomposition.
 */
package com.zaltevia.cinemapp.screens.favourites

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zaltevia.cinemapp.R
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel
import com.zaltevia.cinemapp.common.QuestionBox
import com.zaltevia.cinemapp.common.UserStore
import com.zaltevia.cinemapp.common.composable.BasicButton
import com.zaltevia.cinemapp.common.composable.WaitingCircle
import com.zaltevia.cinemapp.model.classes.LimitsClass
import com.zaltevia.cinemapp.theme.Shapes
import com.google.gson.Gson
import unnamed.GetSubscriptionStatus

/**
 * Label for the cinemas tab button, passed as Button content so both tab buttons share one style;
 * the font family is built again each time the label composes.
 */
val cinemasButtonContent: @Composable RowScope.() -> Unit  = {
    val ampleSoftFontFamily = FontFamily(Font(R.font.amplesoft))

    Text(
        text = stringResource(id = R.string.cinemas),
        color = Color.White,
        fontSize = dimensionResource(id = R.dimen.medium).value.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = ampleSoftFontFamily
    )
}

/**
 * Same styling as the cinemas label, with the movies string.
 */
val moviesButtonContent: @Composable RowScope.() -> Unit  = {
    val ampleSoftFontFamily = FontFamily(Font(R.font.amplesoft))

    Text(
        text = stringResource(id = R.string.movies),
        color = Color.White,
        fontSize = dimensionResource(id = R.dimen.medium).value.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = ampleSoftFontFamily
    )
}

/**
 * model defaults to hiltViewModel(), which returns the same instance for the same owner across
 * recompositions.
 */
@Composable
fun FavouritesScreen(
    navigateTo: (String) -> Unit,
    subscriptionStatusViewModel: SubscriptionStatusViewModel,
    model:  FavouritesScreenViewModel = hiltViewModel(),
    modifier: Modifier
) {
    //....................... cinemApp limits configuration ..........................................
    val context: Context = LocalContext.current

    // Empty until UserStore emits; while it is empty, the parse at the end of this function is
    // skipped.
    val limitsConfig = UserStore(context).getCinemAppLimits.collectAsState(
        initial = ""
    )
    val gSon = Gson()
    // Starts on the cinemas tab and is overwritten from model.tabSeleted whenever the two differ.
    val isCinemaFavTab =  remember { mutableStateOf(true) }
    // Starts as a default LimitsClass and is replaced by the parsed JSON, both here and in
    // favouriteCinemas.
    val cinemApp_limits_obj = remember{ mutableStateOf(LimitsClass())}
    //-------------------------------------------------------------------------------------------------
    val status_remember = remember { mutableStateOf(SubscriptionStatusViewModel.CurrentSubscription.NONE) }

    //------------------ check the subscription state ----------------------------------------------------
    val subscriptionStatus = subscriptionStatusViewModel.currentSubscription.collectAsState(initial = SubscriptionStatusViewModel.CurrentSubscription.NONE)


    // Open flag for the guest dialog; it is forced true on every GUEST recomposition and cleared
    // by the dialog's cancel action.
    val showQuestionBox = remember {
        mutableStateOf( false )
    }

    // The model's value wins, so a tab chosen earlier is shown again when this screen composes
    // anew with the same model.
    if( model.tabSeleted.value != isCinemaFavTab.value ) isCinemaFavTab.value = model.tabSeleted.value

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each sign-in status draws a different body inside the same column.
        when( model.user_status.value) {
            FavStatus.LOADING-> {
                WaitingCircle()
            }
            // Same image and text as the GUEST branch, but without the dialog and with a button
            // that opens UserSettingView.
            FavStatus.GUEST_CANCEL -> {
                //   in this case the user has canceled the login in the QuestionBox
                Spacer(modifier = modifier
                    .height(25.dp)
                    .fillMaxSize())

                Column( verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally)
                {
                    Image( painter = painterResource(id = R.drawable.ticket_guest_img),
                        contentDescription = "Guest User Image",
                        modifier = Modifier.padding(top=24.dp)
                            .width(128.dp)
                            .height(128.dp) )

                    Text(
                        modifier = Modifier.padding(3.dp),
                        text = stringResource(R.string.text_why_sign_in),
                        color = MaterialTheme.colors.primary,
                        fontSize = 22.sp,
                        fontFamily = FontFamily(
                            Font(R.font.amplesoft)
                        ),
                        textAlign = TextAlign.Center,
                        lineHeight = 30.sp,
                    )
                        // Gives the guest a way back to sign-in after the dialog was dismissed.
                        BasicButton(
                            text = R.string.sign_in,
                            modifier = modifier,
                            action = { navigateTo("UserSettingView") }
                        )
                    }
            }
            FavStatus.GUEST -> {
                // This runs on every recomposition while the status is GUEST, so the box keeps
                // reopening until cancel moves the status to GUEST_CANCEL, which is why the
                // cancel button's action changes the status as well as hiding the box.
                showQuestionBox.value = true // activate the question

                // Cancel sets GUEST_CANCEL, so the next recomposition leaves this branch and the
                // dialog is no longer forced open; the second button only navigates and leaves the
                // status as GUEST.
                QuestionBox( titleAlert = "Sign in/Register",
                    textAlert = "To save your favourite cinemas and movies, sign in or register",
                    openDialog = showQuestionBox,
                    buttonOne = R.string.cancel,
                    buttonTwo = R.string.sign_in_register,
                    onAccept = { model.user_status.value = FavStatus.GUEST_CANCEL
                        showQuestionBox.value = false  },
                    onClickTwo = {
                        navigateTo("UserSettingView")
                     },
                    onClickThree = { },
                )

                // The prompt below is composed whether or not the dialog is open.
                Spacer(modifier = modifier
                    .height(25.dp)
                    .fillMaxSize())

                Column( verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally)
                {
                    Image( painter = painterResource(id = R.drawable.ticket_guest_img),
                        contentDescription = "Guest User Image",
                        modifier = Modifier.padding(top=24.dp)
                            .width(128.dp)
                            .height(128.dp) )

                    Text(
                        modifier = Modifier.padding(3.dp),
                        text = stringResource(R.string.text_why_sign_in),
                        color = MaterialTheme.colors.primary,
                        fontSize = 22.sp,
                        fontFamily = FontFamily(
                            Font(R.font.amplesoft)
                        ),
                        textAlign = TextAlign.Center,
                        lineHeight = 30.sp,
                    )
                }
            }
            // Signed-in users get the tab row, an orange divider and one of the two lists.
            FavStatus.NOTANONIMOUS -> {
                // Receives the same isCinemaFavTab state, so a tap there changes this screen's
                // choice directly and also writes it to the model.
                TopTabFavourites( cinemaFavTab = isCinemaFavTab,
                    modifier,
                    viewModel = model)
                Divider(
                    modifier.padding(
                        start = 3.dp,
                        top = 0.dp,
                        end = 3.dp,
                        bottom = 0.dp
                    ),
                    color = colorResource(id = R.color.cinemapp_orange_700),
                    thickness = 3.dp,
                )
                if (isCinemaFavTab.value) {
                    // subscriptionValue reads the collected state here, so a new subscription
                    // emission recomposes this call with the new value.
                    favouriteCinemas(
                        subscriptionValue(subscriptionStatus),
                        cinemApp_limits_obj,
                        status_remember,
                        modifier,
                        model,
                        navigateTo
                    )
                }
                else {
                    // favouriteMovies receives no limits or subscription inputs.
                    favouriteMovies(modifier, model, navigateTo)
                }
            }
            else -> {}
        }
    }

    // A constant key runs initialize once when the screen enters composition, not on each
    // recomposition; leaving the screen and coming back runs it again.
    LaunchedEffect(true) {
        model.initialize( )
    }
    // Called on every recomposition with the collected subscription and status_remember; while the
    // cinemas tab is shown, favouriteCinemas makes the same call with these same two values.
    GetSubscriptionStatus( subscriptionStatus = subscriptionValue(subscriptionStatus),
        status = status_remember )

    //............................. cinemApp limits
    if( limitsConfig.value != ""  ) {
        // Same parse as in favouriteCinemas, so the limits holder is also filled while the movies
        // tab or a guest state is shown.
        cinemApp_limits_obj.value =  gSon.fromJson<LimitsClass>( limitsConfig.value, LimitsClass::class.java )
    }

}

/**
 * Hint shown by favouriteCinemas when the saved cinema list is empty.
 */
@Composable
fun AddCinemasMessage() {
    // The image is drawn as a 150.dp square at 20% opacity.
    val imageModifier = Modifier
        .size(150.dp)
        .alpha(0.2f)

    Column(  modifier = Modifier.padding(3.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally)
    {
        Image(
            painter = painterResource(id = R.drawable.ticket_guest_img),
            contentDescription = "add image ticket",
            modifier = imageModifier
        )

        Text(text = stringResource(id = R.string.add_to_favs_message),
            color = MaterialTheme.colors.primary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            style = TextStyle(letterSpacing = 3.sp)
        ) }
}

/**
 * Two-button tab row. Each button flips the shared flag and stores the result in
 * viewModel.tabSeleted, so the sync check in FavouritesScreen finds no difference and keeps the
 * new tab.
 */
@Composable
fun TopTabFavourites(
    cinemaFavTab: MutableState<Boolean>,
    modifier: Modifier,
    viewModel: FavouritesScreenViewModel
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(
            start = 3.dp,
            top = 3.dp,
            end = 0.dp,
            bottom = 0.dp
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The flag is flipped rather than set, so tapping the tab already shown also switches to
        // the other one.
        Button( onClick = {
            cinemaFavTab.value = ! cinemaFavTab.value
            viewModel.tabSeleted.value = cinemaFavTab.value
        },
            modifier = Modifier.padding(
                start = 0.dp,
                top = 0.dp,
                end = 2.dp,
                bottom = 0.dp),
            shape = Shapes.medium ,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = (
                        if ( !cinemaFavTab.value ){
                            // The cinemas button uses colorPrimary while its tab is shown and
                            // aluminum otherwise; the movies button below uses the opposite
                            // mapping.
                            colorResource(id = R.color.aluminum)
                        } else {
                            colorResource(id = R.color.colorPrimary)
                        }
                        )
            ),
            content = cinemasButtonContent)
        Button( onClick = {
                            cinemaFavTab.value = ! cinemaFavTab.value
                            viewModel.tabSeleted.value = cinemaFavTab.value
                           },
            shape = Shapes.medium,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = (
                        if ( cinemaFavTab.value ){
                            colorResource(id = R.color.aluminum)
                        } else {
                            colorResource(id = R.color.colorPrimary)
                        }
                        )
            ),
            content = moviesButtonContent)
    }
}

/**
 * Reads the State's value; because the call happens during FavouritesScreen's composition, that
 * composition is subscribed to later changes.
 */
private fun subscriptionValue(subscriptionStatus: State<SubscriptionStatusViewModel.CurrentSubscription>): SubscriptionStatusViewModel.CurrentSubscription =
    subscriptionStatus.value
