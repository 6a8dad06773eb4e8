/*
 * Handles incoming push messages that carry subscription status. The JSON under the
 * "currentStatus" data entry is parsed into a SubscriptionStatusList, and its subscriptions are
 * passed to the app repository on a background coroutine. Messages with empty data are ignored. A
 * missing key is logged as invalid data. Errors thrown by the repository update are caught and
 * logged.
 */
package com.zaltevia.cinemapp.common

import android.util.Log
import com.zaltevia.cinemapp.CinemAppHiltApp
import com.zaltevia.cinemapp.firebase.db.SubscriptionStatusList
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

// Android delivers messaging events to one service, the one the manifest registers: this one, which
// also registers new tokens as FcmRegistrationTokenService does.
class SubscriptionMessageService : FcmRegistrationTokenService() {

    private val gson = GsonBuilder().create()

    /**
     * The SupervisorJob keeps one failed update from cancelling the scope for later messages, and
     * Dispatchers.Default keeps repository work off the main thread.
     */
    private val externalScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        remoteMessage.data.let { if (it.isNotEmpty()) {
            // A missing key yields null, which the branch below logs as invalid.
            val subscriptionsStatus = when(remoteMessage.data.containsKey(REMOTE_MESSAGE_SUBSCRIPTIONS_KEY)) {
                true -> gson.fromJson(remoteMessage.data[REMOTE_MESSAGE_SUBSCRIPTIONS_KEY], SubscriptionStatusList::class.java)
                false -> null
            }

            if(subscriptionsStatus == null) {
                Log.e(TAG,"Invalid subscription data")
            }
            else {
                Log.i(TAG, "onMessageReceived - ${subscriptionsStatus.subscriptions} ")
                // update Subscription
                val app = application as CinemAppHiltApp
                // `run` only makes the scope the receiver of `launch`, so onMessageReceived
                // returns before the repository update finishes.
                externalScope.run {
                    launch {
                        try {
                            app.repository.updateSubscriptionsFromNetwork(subscriptionsStatus.subscriptions)
                        } catch (e: Exception) {
                            // `localizedMessage` can be null, so a fixed message is logged in that
                            // case.
                            Log.e(TAG, e.localizedMessage ?: "Failed to update subscription!")
                        }
                    }
                }
            }
        }}
    }
    companion object {
        const val TAG = "SubscriptionMessageService"
        /**
         * Data key whose value holds the subscription status JSON.
         */
        private const val REMOTE_MESSAGE_SUBSCRIPTIONS_KEY = "currentStatus"
    }

}
