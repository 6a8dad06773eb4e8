/*
 * Holds a list of subscription statuses that may be null and can be reassigned.
 */
package com.zaltevia.cinemapp.firebase.db

import com.zaltevia.cinemapp.billing.SubscriptionStatus

data class SubscriptionStatusList(
    var subscriptions: List<SubscriptionStatus>?,
)
