/*
 * When the messaging service issues a new token, passes it to the app repository's
 * registerInstanceId.
 */
package com.zaltevia.cinemapp.common

import com.zaltevia.cinemapp.CinemAppHiltApp
import com.google.firebase.messaging.FirebaseMessagingService

open class FcmRegistrationTokenService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        (application as CinemAppHiltApp).repository
            .registerInstanceId(token)
    }
}
