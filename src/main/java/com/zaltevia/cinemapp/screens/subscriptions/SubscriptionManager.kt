/*
 * Shows the user's subscription state: for the three renewable plans it draws a centred panel
 * naming the plan, and for NONE or any other value it draws one button that goes to the
 * subscriptions screen. The plan is mapped to a label and a visibility flag during composition,
 * and the panel reads both. SettingsButtons and SubscriptionManager share one Boolean state: the
 * button sets it to true, and a LaunchedEffect keyed on that value then calls
 * billingViewModel.openPlayStoreSubscriptions and passes the state to resetSelectedButton.
 */
package com.zaltevia.cinemapp.screens.subscriptions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.billing.BillingViewModel
import com.zaltevia.cinemapp.billing.ContentResource
import com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel
import com.zaltevia.cinemapp.common.TextCinemapp
import com.zaltevia.cinemapp.common.composable.BasicButton
import com.zaltevia.cinemapp.screens.user_settings.UserSettingModelView

@Composable
fun SubscriptionManager(currentSubscription: SubscriptionStatusViewModel.CurrentSubscription, resource: ContentResource?,
                        billingViewModel: BillingViewModel,
                        navigateTo: (to: String) -> Unit,
                        view : UserSettingModelView = hiltViewModel()
){
    // Remembered, but the when below overwrites it on every composition, so it always follows the
    // current currentSubscription.
    val subscriptionLabel = remember { mutableStateOf("") }
    val showDetails = remember { mutableStateOf(true) }
    val selectedSettingsButton = remember { mutableStateOf(false) }

    when (currentSubscription) {

        SubscriptionStatusViewModel.CurrentSubscription.BASIC_RENEWABLE -> {
            // The spaces around the word are part of the argument formatted into
            // R.string.subscription_manager.
            subscriptionLabel.value = " monthly "
            showDetails.value = true
        }
        SubscriptionStatusViewModel.CurrentSubscription.PREMIUM_RENEWABLE -> {
            subscriptionLabel.value = " yearly "
            showDetails.value = true
        }
        SubscriptionStatusViewModel.CurrentSubscription.FOUNDER_RENEWABLE -> {
            subscriptionLabel.value = " founder "
            showDetails.value = true
        }
        // NONE and the else branch do the same thing: hide the panel and emit the navigation
        // button straight into the caller's layout, outside any Column.
        SubscriptionStatusViewModel.CurrentSubscription.NONE -> {
            showDetails.value = false
            BasicButton(
                text = R.string.subscriptions,
                modifier = Modifier,
                action = { view.gotoSubscriptions(navigateTo)}
            )
        }
        else -> {
            showDetails.value = false
            BasicButton(
                text = R.string.subscriptions,
                modifier = Modifier,
                action = { view.gotoSubscriptions(navigateTo)}
            )
        }
    }
    // For example, PREMIUM_RENEWABLE sets the label to " yearly " and showDetails to true, so the
    // panel is drawn with that word in its first line.
    if(showDetails.value) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(5.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TextCinemapp(
                text = stringResource(R.string.subscription_manager, subscriptionLabel.value),
                fontWeight = FontWeight.Bold,
                dimension = R.dimen.high_plus,
                modifier = Modifier,
                style = LocalTextStyle.current.merge(),
                textAlign = TextAlign.Center
            )
            TextCinemapp(
                text = stringResource(R.string.subscription_manager_modify),
                fontWeight = FontWeight.Bold,
                dimension = R.dimen.high_plus,
                modifier = Modifier,
                style = LocalTextStyle.current.merge(),
                textAlign = TextAlign.Center
            )
            SettingsButtons(selectedSettingsButton = selectedSettingsButton)
        }
    }
    // Keyed on the Boolean value, so the effect runs on first composition (false, so it does
    // nothing) and again only when the value changes. A later click can only relaunch it after the
    // value has gone back to false.
    LaunchedEffect(selectedSettingsButton.value) {
        if(selectedSettingsButton.value){
            billingViewModel.openPlayStoreSubscriptions()
            resetSelectedButton(null, selectedSettingsButton)
        }
    }
}
@Composable
private fun SettingsButtons(
    selectedSettingsButton: MutableState<Boolean>,
    modifier: Modifier = Modifier,
) {
    // Width scales with the screen: a 400dp wide screen gives a 280dp button before its 5dp
    // padding.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp

    val buttonModier = Modifier
        .width(screenWidth * 0.7f)
        .padding(5.dp)

    Spacer(Modifier.height(dimensionResource(R.dimen.medium)))
    // onClick only flips the shared state. Opening the store is left to the caller's
    // LaunchedEffect, which runs that call outside the click handler.
    Button(
        onClick = {
            selectedSettingsButton.value = true
        },
        modifier = buttonModier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.primary,
            contentColor = MaterialTheme.colors.onPrimary,
        )
    ) {
        TextCinemapp(
            text = stringResource(R.string.subscription_manager_button),
            fontWeight = FontWeight.Bold,
            dimension = R.dimen.medium_plus,
            style = LocalTextStyle.current.merge()
        )
    }
    Spacer(Modifier.height(dimensionResource(R.dimen.medium)))
}
