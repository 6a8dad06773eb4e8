/*
 * Declares the FirebaseUI sign-in steps: build the login Intent, launch it through the result
 * contract, then receive the outcome in onLoginResult.
 */
package com.zaltevia.cinemapp.firebase

import android.content.Intent
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult

interface FirebaseAuthManager {
    fun buildLoginIntent(): Intent

    /**
     * The default returns a new contract on every call.
     */
    fun buildLoginActivityResult(): FirebaseAuthUIActivityResultContract {
        return FirebaseAuthUIActivityResultContract()
    }

    fun onLoginResult(result: FirebaseAuthUIAuthenticationResult)
}
