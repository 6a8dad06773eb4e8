/*
 * Subscription plan choices, each with a fixed integer index from NONE at 0 through PREPAID at 4.
 */
package com.zaltevia.cinemapp

enum class SelectedSubscriptionBasePlan(val index: Int) {
    NONE(0),
    MONTHLY(1),
    YEARLY(2),
    FOUNDER(3),
    PREPAID(4);
}
