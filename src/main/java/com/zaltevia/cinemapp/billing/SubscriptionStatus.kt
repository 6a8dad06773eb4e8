package com.zaltevia.cinemapp.billing

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One subscription as the server and the device know it: a row of the Room table `subscriptions`
 * and an item of the server's status lists. The order of the fields is the column order of the
 * generated SubscriptionStatusDao_AppDatabase_Impl.
 */
@Entity(tableName = "subscriptions")
data class SubscriptionStatus(
    @PrimaryKey(autoGenerate = true)
    var primaryKey: Int = 0,
    var subscriptionStatusJson: String? = null,
    var subAlreadyOwned: Boolean = false,
    var isLocalPurchase: Boolean = false,
    var product: String? = null,
    var purchaseToken: String? = null,
    var isEntitlementActive: Boolean = false,
    var willRenew: Boolean = false,
    var activeUntilMillisec: Long = 0,
    var isGracePeriod: Boolean = false,
    var isAccountHold: Boolean = false,
    var isPaused: Boolean = false,
    var isAcknowledged: Boolean = false,
    var autoResumeTimeMillis: Long = 0,
)
