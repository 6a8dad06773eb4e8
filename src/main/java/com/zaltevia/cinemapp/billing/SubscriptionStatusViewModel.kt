/*
 * Passes the repository's three content flows through unchanged and folds five repository flows
 * into one plan value for the UI. Any plan found, from the device or the server, takes precedence
 * over the loading flag.
 */
package com.zaltevia.cinemapp.billing

import androidx.lifecycle.ViewModel
import com.zaltevia.cinemapp.billing.BillingClientLifecycle.Companion.BASIC_PRODUCT
import com.zaltevia.cinemapp.billing.BillingClientLifecycle.Companion.FOUNDER_PRODUCT
import com.zaltevia.cinemapp.billing.BillingClientLifecycle.Companion.PREMIUM_PRODUCT
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * The user's plan: a subscription the server grants or an auto-renewing one bought on this device;
 * the highest plan wins. LOADING while a server call is under way and nothing is granted yet.
 */
@HiltViewModel
class SubscriptionStatusViewModel @Inject constructor(
    repository: BillingRepository
) : ViewModel() {

    enum class CurrentSubscription { BASIC_RENEWABLE, PREMIUM_RENEWABLE, FOUNDER_RENEWABLE, NONE, LOADING }

    val basicContent: Flow<ContentResource> = repository.basicContent
    val premiumContent: Flow<ContentResource> = repository.premiumContent
    val founderContent: Flow<ContentResource> = repository.founderContent

    /**
     * Nothing is emitted until each of the five sources has emitted at least once. After that,
     * every new value from any source computes the plan again.
     */
    val currentSubscription: Flow<CurrentSubscription> = combine(
        repository.subscriptions,
        repository.hasRenewableBasic,
        repository.hasRenewablePremium,
        repository.hasRenewableFounder,
        repository.loading
    ) { subscriptions, renewableBasic, renewablePremium, renewableFounder, loading ->
        when {
            // The branches run from the top plan down, so a user with both a founder and a basic
            // subscription gets FOUNDER_RENEWABLE.
            renewableFounder || serverHasSubscription(subscriptions, FOUNDER_PRODUCT) -> CurrentSubscription.FOUNDER_RENEWABLE
            renewablePremium || serverHasSubscription(subscriptions, PREMIUM_PRODUCT) -> CurrentSubscription.PREMIUM_RENEWABLE
            renewableBasic || serverHasSubscription(subscriptions, BASIC_PRODUCT) -> CurrentSubscription.BASIC_RENEWABLE
            // This branch runs only when no plan matched, so a grant that is already known still
            // shows while loading is true.
            loading -> CurrentSubscription.LOADING
            else -> CurrentSubscription.NONE
        }
    }
}
