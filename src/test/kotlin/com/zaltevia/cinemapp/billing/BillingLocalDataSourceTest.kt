/*
 * Checks BillingLocalDataSource against an in-memory Room AppDatabase. updateSubscriptions
 * replaces the whole stored list rather than merging into it, the getSubscriptions flow reflects
 * each write, and deleteLocalUserSubscriptionsData empties the list. The database lives only for
 * this test and is closed at its end.
 */
package com.zaltevia.cinemapp.billing

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.zaltevia.cinemapp.firebase.db.AppDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The subscription store that billing rests on: Room's generated code behind BillingLocalDataSource. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingLocalDataSourceTest {

    @Test
    fun updateReplacesTheStoredSubscriptionsAndTheFlowFollows() = runBlocking {
        // allowMainThreadQueries lets the DAO run inside runBlocking on the test thread.
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
        val store = BillingLocalDataSource(db.subscriptionStatusDao())
        val basic = SubscriptionStatus(product = "cinemapp_base_subscription", purchaseToken = "t1",
            isEntitlementActive = true, willRenew = true, activeUntilMillisec = 1_700_000_000_000)
        val premium = SubscriptionStatus(product = "cinemapp_premium_subscription", purchaseToken = "t2", isPaused = true)

        store.updateSubscriptions(listOf(basic, premium))
        val stored = store.getSubscriptions().first()
        // Room assigns primaryKey on insert, so it is zeroed before comparing with the inputs; the
        // next line checks that the two keys differ.
        assertEquals(listOf(basic, premium), stored.map { it.copy(primaryKey = 0) })
        assertEquals(2, stored.map { it.primaryKey }.toSet().size)

        // Writing a one-item list leaves only that item, and the earlier basic entry is gone.
        store.updateSubscriptions(listOf(premium.copy(isPaused = false)))
        assertEquals(listOf(premium.copy(isPaused = false)), store.getSubscriptions().first().map { it.copy(primaryKey = 0) })

        store.deleteLocalUserSubscriptionsData()
        assertEquals(emptyList<SubscriptionStatus>(), store.getSubscriptions().first())
        db.close()
    }
}
