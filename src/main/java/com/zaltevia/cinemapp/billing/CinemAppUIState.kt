/*
 * Holds one snapshot of subscription flags and the current purchases for the UI; every field
 * defaults to false or null.
 */
package com.zaltevia.cinemapp.billing

import com.android.billingclient.api.Purchase

/**
 * Each flag is a nullable Boolean, so null is a third state that callers must handle apart from
 * false.
 */
data class CinemAppUIState(
    // Has an active, user renewable subscription.
    val hasRenewableBasic: Boolean? = false,
    val hasPrepaidBasic: Boolean? = false,

    val hasRenewablePremium: Boolean? = false,
    val hasRenewableFounder: Boolean? = false,
    val hasPrepaidPremium: Boolean? = false,

    /** Current purchases */
    val purchases: List<Purchase>? = null
)
