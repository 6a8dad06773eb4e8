package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel.CurrentSubscription

/** Copies the collected plan into the screen's state, writing only when it changed. */
@Composable
fun GetSubscriptionStatus(subscriptionStatus: CurrentSubscription, status: MutableState<CurrentSubscription>) {
    SideEffect {
        if (status.value != subscriptionStatus) status.value = subscriptionStatus
    }
}
