/*
 * Shows the subscription offer screen: it reads a JSON limits string from UserStore, parses it
 * into LimitsClass, picks a price set from the network country or the package name, and renders
 * intro text, an image, the expanded subscription text and three price buttons. A button click
 * only writes a plan index into remembered state. A LaunchedEffect keyed on that index then calls
 * billingViewModel.buyBasePlans with the matching product id and resets the index through
 * resetSelectedButton. A second effect calls model.initialize once when the screen enters
 * composition.
 */
package com.zaltevia.cinemapp.screens.subscriptions

import android.content.Context
import android.telephony.TelephonyManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.SelectedSubscriptionBasePlan
import com.zaltevia.cinemapp.billing.BillingViewModel
import com.zaltevia.cinemapp.common.TextCinemapp
import com.zaltevia.cinemapp.common.UserStore
import com.zaltevia.cinemapp.model.classes.LimitsClass
import com.google.gson.Gson

@Composable
fun SubscriptionsScreen(billingViewModel: BillingViewModel,
                        model: SubscriptionsViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // Starts as an empty string until UserStore emits. While it is empty, the intro text, image
    // and subscription text are skipped, yet the three buttons still render with the empty labels
    // from prices.
    val cinemAppLimits = UserStore(context).getCinemAppLimits.collectAsState(initial = "")
    // Holds the index of the pressed plan button; the purchase effect at the end of the screen is
    // keyed on this value rather than on the click itself.
    val selectedBasicSubscriptionButton = remember { mutableIntStateOf(SelectedSubscriptionBasePlan.NONE.index) }

    var limits by remember {
        mutableStateOf(LimitsClass())
    }

    val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    val gson = Gson()
    // Uppercased so that a lowercase network code such as "it" becomes "IT" and matches the
    // comparisons below.
    val countryIso: String = manager.getNetworkCountryIso().toString().uppercase()
    // Rebuilt empty on every recomposition and filled only once the limits JSON is present, in the
    // order monthly, yearly, founder that the three buttons read.
    val prices = arrayOf("", "", "")

    Column(
        modifier = Modifier.padding(3.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if(cinemAppLimits.value != "") {

            // Parsed again on every recomposition while the stored string is non-empty, so limits
            // follows the latest emitted JSON.
            limits = gson.fromJson(cinemAppLimits.value, LimitsClass::class.java)

            // Prices follow the network country, otherwise the app package
            if (countryIso == "GB")
            {
                prices[0] = limits.PriceMonthGB
                prices[1] = limits.PriceYearGB
                prices[2] = limits.PriceFunderGB
            }
            else if (countryIso == "IT")
            {
                prices[0] = limits.PriceMonthITA
                prices[1] = limits.PriceYearITA
                prices[2] = limits.PriceFunderITA
            }
            else if (context.packageName.indexOf("ITA") != -1)
            {
                prices[0] = limits.PriceMonthITA
                prices[1] = limits.PriceYearITA
                prices[2] = limits.PriceFunderITA
            }
            else
            {
                prices[0] = limits.PriceMonthInternational
                prices[1] = limits.PriceYearInternational
                prices[2] = limits.PriceFunderInternational
            }

            TextCinemapp(
                text = stringResource(R.string.intro_subscription),
                dimension = R.dimen.high_plus,
                modifier = Modifier,
                style = LocalTextStyle.current.merge(),
                textAlign = TextAlign.Center
            )

            Image(
                painter = painterResource(R.drawable.subscribe_ticket_transparent),
                contentDescription = "subscription image",
                modifier = Modifier
                    .size(160.dp)
                    .padding(0.dp)
            )

            // Literal replacements, not String.format. For example, TextSubscription "Up to %1$s
            // cinemas%nUp to %3$s movies" with MaxBaseFavouriteCinemas 5 and
            // MaxBaseFavouriteMovies 10 gives the list ["Up to 5 cinemas", "Up to 10 movies"].
            val listHersey = limits.TextSubscription.replace(
                "%1\$s", limits.MaxBaseFavouriteCinemas.toString()).replace(
                    "%2\$s", limits.MaxNoSubFavouriteCinemas.toString()).replace(
                        "%3\$s", limits.MaxBaseFavouriteMovies.toString()).replace(
                            "%4\$s", limits.MaxNoSubFavouriteMovies.toString()).replace(
                                "%5\$s", limits.MaxFullFavouriteCinemas.toString()).replace(
                                    "%6\$s", limits.MaxFullFavouriteMovies.toString()).split("%n")

            // Each fragment between "%n" markers becomes its own centred text line; an empty
            // fragment still produces an empty text line.
            listHersey.forEach {
                    item ->
                TextCinemapp(
                    text = item,
                    dimension = R.dimen.high,
                    modifier = Modifier,
                    style = LocalTextStyle.current.merge(),
                    textAlign = TextAlign.Center
                )
            }
        }

        // Clicks only record the plan index; the purchase starts in the LaunchedEffect keyed on
        // selectedBasicSubscriptionButton.
        Button(
            onClick = {
                selectedBasicSubscriptionButton.intValue = SelectedSubscriptionBasePlan.MONTHLY.index
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, end = 15.dp, top = 5.dp, bottom = 3.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.primary,
                contentColor = MaterialTheme.colors.onPrimary
            )
        ) {
            Text(prices[0])
        }

        Button(
            onClick = {
                selectedBasicSubscriptionButton.intValue = SelectedSubscriptionBasePlan.YEARLY.index
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, end = 15.dp, top = 3.dp, bottom = 3.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.primary,
                contentColor = MaterialTheme.colors.onPrimary
            )
        ) {
            Text(prices[1])
        }

        Button(
            onClick = {
                selectedBasicSubscriptionButton.intValue = SelectedSubscriptionBasePlan.FOUNDER.index
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, end = 15.dp, top = 3.dp, bottom = 3.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.primary,
                contentColor = MaterialTheme.colors.onPrimary
            )
        ) {
            Text(prices[2])
        }

    }

    // Keyed on a constant, so model.initialize runs once per entry into composition and not on
    // recompositions.
    LaunchedEffect(true) {
        model.initialize()
    }

    // Relaunches whenever the index changes. Each plan branch resets the index afterwards, so
    // pressing the same button again changes the key and starts another purchase. A value outside
    // the three plan indices matches no branch and does nothing.
    LaunchedEffect(selectedBasicSubscriptionButton.intValue) {
        when (selectedBasicSubscriptionButton.intValue){
            SelectedSubscriptionBasePlan.MONTHLY.index -> {
                // The same product id is passed as both of the first two arguments; the yearly and
                // founder branches follow the same pattern with their own ids.
                billingViewModel.buyBasePlans("cinemapp_base_subscription", "cinemapp_base_subscription", false)
                resetSelectedButton(selectedBasicSubscriptionButton, null)
            }
            SelectedSubscriptionBasePlan.YEARLY.index -> {
                billingViewModel.buyBasePlans("cinemapp_premium_subscription", "cinemapp_premium_subscription", false)
                resetSelectedButton(selectedBasicSubscriptionButton, null)
            }
            SelectedSubscriptionBasePlan.FOUNDER.index -> {
                billingViewModel.buyBasePlans("cinemapp_founder_subscription", "cinemapp_founder_subscription", false)
                resetSelectedButton(selectedBasicSubscriptionButton, null)
            }
        }
    }
}

/**
 * Writes 0 to the integer state and false to the boolean state; either argument may be null, and
 * the safe calls then skip it.
 */
fun resetSelectedButton(selectedIntButton: MutableState<Int>?, selectedBooleanButton: MutableState<Boolean>?){
    selectedIntButton?.value = 0
    selectedBooleanButton?.value = false
}
