/*
 * Draws the signed-in favourite-cinemas tab: a row of day buttons above a list of saved cinemas,
 * each with a remove button and a horizontal strip of movie cards with showtimes. The view model
 * holds the load state, the favourites, the selected day and a pending toast message. The
 * composable reads these on each recomposition and copies the day selection into local remembered
 * state. A tap writes back by setting dataState to LOADING and asking for that day's showtimes.
 * Limits arrive as JSON from UserStore, are parsed into the shared varCinemAppLimits holder and,
 * with subscriptionStat, give the maximum number of cinemas; a longer list opens a dialog that
 * trims it or leads to subscriptions.
 */
package com.zaltevia.cinemapp.screens.favourites

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.zaltevia.cinemapp.R
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel
import com.zaltevia.cinemapp.common.QuestionBox
import com.zaltevia.cinemapp.common.TextCinemapp
import com.zaltevia.cinemapp.common.UserStore
import com.zaltevia.cinemapp.common.composable.ErrorImageTicket
import com.zaltevia.cinemapp.common.composable.MovieCardFromFavourites
import com.zaltevia.cinemapp.common.composable.WaitingCircle
import com.zaltevia.cinemapp.model.classes.LimitsClass
import com.zaltevia.cinemapp.model.service.getMaxFavCinemas
import com.zaltevia.cinemapp.model.service.response.ResourceState
import com.zaltevia.cinemapp.screens.cinemas.getStringDay
import com.zaltevia.cinemapp.screens.whatson.getListDays
import com.zaltevia.cinemapp.theme.Shapes
import com.google.gson.Gson
import unnamed.GetSubscriptionStatus

/**
 * Icon-only content for the remove button on each cinema row, kept at top level so the same lambda
 * is passed to every such Button rather than built per item; its tint is resolved from resources
 * when it composes.
 */
val excludeFavouriteButtonContent: @Composable RowScope.() -> Unit  = {
    Icon(
        imageVector = Icons.Filled.Cancel,
        contentDescription = "Exclude Favourite",
        tint = colorResource(id = R.color.grey_500)
    )
}

/**
 * varCinemAppLimits and subscriptionStat are state holders owned by the caller: this function
 * writes parsed limits into the first and hands the second to GetSubscriptionStatus, so both are
 * shared with FavouritesScreen. navigateTo takes a route name such as SubscriptionsScreen.
 */
@Composable
fun favouriteCinemas(
    currentSubscription: SubscriptionStatusViewModel.CurrentSubscription,
    varCinemAppLimits: MutableState<LimitsClass>,
    subscriptionStat: MutableState<SubscriptionStatusViewModel.CurrentSubscription>,
    modifier: Modifier,
    viewModel: FavouritesScreenViewModel,
    navigateTo: (route: String) -> Unit,
) {

    // Scroll position of the day-button row, remembered so it survives recomposition.
    val state = rememberLazyListState()
    // Separate scroll state for the cinema list, so scrolling the days does not move the list.
    val columnState = rememberLazyListState()
    // Built once while this composable stays in composition; an item's position in this list is
    // the day index sent to getCinemaFavouriteStatus, and its hashCode is the selection key.
    val dayList = remember { getListDays() }
    // Holds the hashCode of the tapped day item, 0 before any tap; a button whose item hashes to
    // this value is drawn as selected.
    val buttonVisible = remember { mutableStateOf(0) }
    val gson = Gson()
    // While this still equals "Today", a day item equal to that string is drawn selected without
    // any tap; a tap or a restored non-zero day replaces it, after which only the hash match
    // decides.
    val dayFirst = remember { mutableStateOf("Today") } // Adding a default value

    // Local copy of the selected day index, compared with the view model's copy on every
    // recomposition.
    val indexDay = remember { mutableStateOf(0) }
    // Open flag for the limit dialog; QuestionBox receives this same state so it can close itself.
    val exceedLimit = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Limits come as a JSON string; the empty initial value means nothing is parsed until the
    // first emission.
    val flow = UserStore(context).getCinemAppLimits.collectAsState(initial = "")

    // Get Subscription status
    GetSubscriptionStatus(currentSubscription, subscriptionStat)

    // Updating day selection variables
    if (indexDay.value != viewModel.indexDay.value) {
        // Copies the day the view model holds. For example, on returning to the tab with
        // viewModel.indexDay at 2, the local index becomes 2 and the stored button hash is
        // restored, so the matching button is highlighted.
        indexDay.value = viewModel.indexDay.value
        buttonVisible.value = viewModel.buttonDaySelected.value
        // Only day 0 may keep the default "Today" highlight; any other restored day clears it.
        if (indexDay.value != 0) dayFirst.value = "No"
    }

    // Read before the SUCCESS branch below can set it, so a limit hit found there shows the dialog
    // on the recomposition that the state write triggers.
    if (exceedLimit.value)

        QuestionBox(
            "Cinemas limit exceeded",
            "You have exceeded the number of cinemas you can save. To keep go to Subscription or the extra theatres will be removed",
            exceedLimit,
            R.string.ok, R.string.subscriptions, 0,
            {
                // Trims the saved list to the current maximum, then closes the dialog; as long as
                // the list stays longer, the SUCCESS branch sets the flag again.
                viewModel.removeEtraCinemas(
                    getMaxFavCinemas(
                        subscriptionStat.value,
                        varCinemAppLimits.value
                    )
                ); exceedLimit.value = false
            },
            { navigateTo("SubscriptionsScreen") },
            {  })

    // A non-zero value is a string resource id queued by the view model.
    if (viewModel.showTextAction.value != 0) {

        Toast.makeText(
            context, stringResource(viewModel.showTextAction.value),
            Toast.LENGTH_SHORT
        ).show()

        // Reset right after showing, so the toast appears once; without this, every recomposition
        // would show it again.
        viewModel.showTextAction.value = 0
    }


    // Parsing is skipped until UserStore has emitted, which leaves the holder's previous
    // LimitsClass in place.
    if (flow.value != "") {

        val variablesAppConfig: LimitsClass =
            gson.fromJson(flow.value, LimitsClass::class.java)
        // Writes into the caller's holder, so FavouritesScreen and the limit calculation below see
        // the same parsed value.
        varCinemAppLimits.value = variablesAppConfig
    }

    // Example: with a maximum of 3 and 5 saved cinemas, the SUCCESS branch opens the limit dialog;
    // a maximum of 0 or less skips that check.
    val maxCinemas = getMaxFavCinemas(subscriptionStat.value, varCinemAppLimits.value)
    // Read here, where each change of dataState recomposes, so the column's items follow every
    // load's list, also when no LOADING frame came between.
    val cinemaShowtimes = viewModel.cinemashowtimes.value

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Only one of the spinner, the error image or the content is drawn; any other state draws
        // nothing.
        when (viewModel.dataState.value) {

            ResourceState.LOADING -> WaitingCircle()

            ResourceState.ERROR -> ErrorImageTicket(false)

            ResourceState.SUCCESS -> {
                // Expects favCinemas to be non-null in this state, because the !! makes a null
                // list throw.
                if (viewModel.favCinemas.value?.size!! > maxCinemas && maxCinemas > 0) exceedLimit.value =
                    true

                // An empty favourites list shows the add-cinemas hint in place of the day row and
                // the cinema list.
                if (viewModel.favCinemas.value?.size == 0) AddCinemasMessage()
                else {

                    LazyRow(
                        modifier = modifier
                            .fillMaxWidth()
                            .padding(bottom = 0.dp),
                        state = state,
                        contentPadding = PaddingValues(horizontal = 2.dp, vertical = 0.dp)
                    ) {
                        items(dayList) { item ->

                            val backgColor = if ((buttonVisible.value != item.hashCode() && dayFirst.value != item))
                                // An item counts as selected when its hash is the tapped one or it
                                // equals dayFirst; unselected buttons use colorPrimary and the
                                // selected one uses aluminum.
                                colorResource(R.color.colorPrimary) else colorResource(R.color.aluminum)

                            Button(
                                onClick = {
                                    buttonVisible.value = item.hashCode()
                                    dayFirst.value = "No"
                                    dayList.forEachIndexed { index, day ->
                                        if (day == item) {
                                            // forEachIndexed scans the whole list, so if equal
                                            // items occur, each match starts a load and the last
                                            // index wins.
                                            indexDay.value = index
                                            dayFirst.value = "no"
                                            // Setting LOADING before the request swaps the content
                                            // for the spinner at once, so the previous day's
                                            // cinemas are not shown while the new ones load.
                                            viewModel.dataState.value = ResourceState.LOADING
                                            // Requests showtimes for the tapped day, given both
                                            // its position and its hash key.
                                            viewModel.getCinemaFavouriteStatus(
                                                indexDay.value,
                                                item.hashCode()
                                            )
                                        }
                                    }
                                },
                                modifier = modifier.padding(2.dp),
                                shape = Shapes.medium,
                                colors = ButtonDefaults.buttonColors(backgroundColor = backgColor)
                            ) {
                                // getStringDay turns the list item into the label shown on the
                                // button.
                                Text(
                                    text = getStringDay(item),
                                    color = MaterialTheme.colors.background,
                                    fontSize = dimensionResource(id = R.dimen.medium).value.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = FontFamily(Font(R.font.amplesoft))
                                )
                            }
                        }
                    }

                    LazyColumn(
                        modifier = modifier.padding(bottom = 50.dp),
                        state = columnState,
                        contentPadding = PaddingValues(horizontal = 2.dp, vertical = 3.dp)
                    ) {
                        // Items come from cinemaShowtimes read above; a null list gives an empty
                        // column.
                        cinemaShowtimes?.let { cinemas ->
                            items(cinemas) { cinema ->


                                cinema.cinema_name?.let {
                                    // The name row and its remove button appear only for cinemas
                                    // whose cinema_name is non-null; the showtimes below are drawn
                                    // either way.
                                    Row(
                                        modifier = modifier
                                            .fillMaxWidth()
                                            .padding(start = 2.dp, end = 2.dp),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        TextCinemapp(
                                            it,
                                            FontWeight.Bold,
                                            R.dimen.high_plus,
                                            modifier,
                                            LocalTextStyle.current.merge()
                                        )
                                        // Removes this cinema from the favourites by its
                                        // cinema_id.
                                        Button(
                                            onClick = {
                                                viewModel.removeCinemaFromList(
                                                    cinema.cinema_id
                                                );
                                            },
                                            colors = ButtonDefaults.outlinedButtonColors(Color.White),
                                            content = excludeFavouriteButtonContent
                                        )
                                    }
                                }


                                // A cinema with no movies for the chosen day shows the
                                // no_showtimes text in place of an empty strip.
                                if (cinema.movies_showtimes.isEmpty()) TextCinemapp(
                                    stringResource(R.string.no_showtimes),
                                    FontWeight.Medium,
                                    R.dimen.high,
                                    modifier.padding(16.dp),
                                    LocalTextStyle.current.merge()
                                )
                                else {
                                    val moviesShowTimes =
                                        cinema.movies_showtimes
                                    // A horizontal list nested in each cinema item; it scrolls
                                    // independently of the vertical cinema list.
                                    LazyRow(
                                        contentPadding = PaddingValues(horizontal = 2.dp, vertical = 3.dp) // Add padding for the whole row
                                    ) {
                                        items(moviesShowTimes) { item ->

                                            item.movieDetails?.let {
                                                // A card is drawn only when movieDetails, its
                                                // posterImageThumbnail and the showtimes are all
                                                // non-null; other entries are skipped without any
                                                // placeholder.
                                                if (it.posterImageThumbnail != null)
                                                    item.showtimes?.let { it1 ->
                                                        MovieCardFromFavourites(
                                                            movie = it,
                                                            showtimes = it1,
                                                            navigate = navigateTo,
                                                            modifier = modifier.padding(1.dp)
                                                        )
                                                    }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            else -> Unit
        }
    }

}
