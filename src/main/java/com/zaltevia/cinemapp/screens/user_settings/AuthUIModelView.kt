/*
 * Turns FirebaseUI sign-in results into observable state and writes user data to the Firebase
 * repository. buildLoginIntent creates the sign-in flow, and its result is passed to
 * onLoginResult, which updates isAnonymousUser and authResultCode. For first-time users,
 * onLoginResult also creates a CinemAppUser record. On an anonymous-upgrade merge conflict, a
 * coroutine signs in with the supplied credential instead. Every database write runs in
 * viewModelScope, and its ResourceFirebase emissions are only logged, so write failures never
 * reach the exposed state.
 */
package com.zaltevia.cinemapp.screens.user_settings

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.State
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.common.composable.model.UserRepository
import com.zaltevia.cinemapp.firebase.FirebaseAuthManager
import com.zaltevia.cinemapp.firebase.FirebaseRepository
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import com.zaltevia.cinemapp.model.LogService
import com.zaltevia.cinemapp.model.classes.CinemAppUser
import com.zaltevia.cinemapp.screens.CinemappViewModel
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.tasks.await

/**
 * userRepository is not kept as a property; it is read once, to seed the anonymous flag.
 */
class AuthUIModelView @Inject constructor(
    userRepository: UserRepository,
    private val auth: FirebaseAuth,
    val firebaseDb: FirebaseRepository,
    logService: LogService
) : CinemappViewModel(logService), FirebaseAuthManager {

    /**
     * Seeded once at construction. Afterwards it only changes to false, either after a successful
     * sign-in or after a merge conflict is resolved; nothing here sets it back to true.
     */
    private val _isAnonymousUser = MutableStateFlow(userRepository.isAnonymousUser())
    val isAnonymousUser = _isAnonymousUser.asStateFlow()

    /**
     * Holds NOT_APPLICABLE until a login result arrives. Each outcome of onLoginResult or
     * handleMergeConflict then overwrites it, and screens observe it through the read-only view
     * below.
     */
    private val _authResultCode = MutableStateFlow(AuthResultCode.NOT_APPLICABLE)
    val authResultCode = _authResultCode.asStateFlow()


    val TAG = "FirebaseUser"
    /**
     * Offers email, Google and Facebook sign-in. The Facebook provider asks for the public_profile
     * and email permissions, so onLoginResult can fill the email field for Facebook accounts too.
     */
    override fun buildLoginIntent() = AuthUI.getInstance()
        .createSignInIntentBuilder()
        .setAvailableProviders(listOf(
            AuthUI.IdpConfig.EmailBuilder().build(),
            AuthUI.IdpConfig.GoogleBuilder().build(),
            AuthUI.IdpConfig.FacebookBuilder().setPermissions(listOf("public_profile", "email")).build()
        ))
        .setLogo(R.drawable.popcorn_logo)
        .setTheme(R.style.Theme_Cinemapp)
        .build()

    /**
     * Branches on resultCode. RESULT_OK means success. Otherwise, a null idpResponse is read as a
     * cancellation, and a non-null one is sorted by its error code.
     */
    override fun onLoginResult(result: FirebaseAuthUIAuthenticationResult) {
        Log.d("AuthUI", "onLoginResult triggered")
        Log.d("AuthUI", result.toString())
        val resWhenCanceled = MutableLiveData<Any>()
        val response = result.idpResponse
        when (result.resultCode) {
            RESULT_OK -> {

                // These state updates take effect at once, while the user record below is written
                // later in a coroutine, so observers can see OK before the database write
                // finishes.
                _isAnonymousUser.value = false
                _authResultCode.value = AuthResultCode.OK

                val username =  if (response?.user?.name != null) response.user?.name!! else ""
                // Only Google sign-ins keep a photo URI. For example, providerType "facebook.com"
                // gives an empty profile image even if the provider returned a photo.
                val profileImgUser =  if (result.idpResponse?.providerType == "google.com") (result.idpResponse?.user?.photoUri?.toString() ?: "") else ""
                var email = ""
                var authProvider = ""
                if (response != null) {
                    email = response.user?.email ?: ""
                    // response was checked non-null just above, so the !! here cannot throw.
                    authProvider = result.idpResponse!!.providerType.toString()
                }

                // Only first-time sign-ins create a user record, so returning users keep their
                // stored data. Fields not known from the provider start empty or zero.
                if (response?.isNewUser == true) {
                    // The write runs asynchronously and is not awaited, so onLoginResult returns
                    // before the record exists.
                    addUserToFirebase(CinemAppUser("", "", "", username, 0.0, 0.0, "", email, profileImgUser, authProvider ))
                }
                Log.d("AuthUI", "Login successful")
            }
            else -> {
                // A non-OK result with no idpResponse is treated as the user backing out of the
                // sign-in flow.
                if (response == null) {
                    _authResultCode.value = AuthResultCode.CANCELLED
                    Log.d("AuthUI", "Login cancelled by user")
                } else {
                    when (response.error?.errorCode) {
                        ErrorCodes.NO_NETWORK -> {
                            _authResultCode.value = AuthResultCode.NO_NETWORK
                            Log.d("AuthUI", "Login failed on network connectivity")
                        }
                        // authResultCode is not set in this branch. It changes only when
                        // handleMergeConflict finishes, so until then observers still see the
                        // previous value.
                        ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT -> {
                            // The !! relies on FirebaseUI supplying a linking credential together
                            // with this error code.
                            val credentialForLinking = response.credentialForLinking!!
                            viewModelScope.launch {
                                handleMergeConflict(credentialForLinking)
                            }
                        }
                        else -> {
                            Log.d("AuthUI", "Login failed")
                            _authResultCode.value = AuthResultCode.ERROR
                        }
                    }
                }
            }
        }
    }

    /**
     * A null image URI skips the write entirely. Otherwise the value is stored under the
     * "profileImage" field of the user.
     */
    private fun addImageData(imgUser: String?) {
        if (imgUser != null) {
            viewModelScope.launch {
                firebaseDb.addSingleDataToUser("profileImage", imgUser)
                    .collect(
                        object : FlowCollector<ResourceFirebase<String>> {
                            // Only Success and Error emissions are logged; any other
                            // ResourceFirebase state passes silently.
                            override suspend fun emit(firebase: ResourceFirebase<String>) {
                                if (firebase is ResourceFirebase.Success) {
                                    Log.w(TAG, "Image address added")
                                } else if (firebase is ResourceFirebase.Error) {
                                    firebase.error?.let {
                                        Log.w(TAG, it)
                                    }
                                }
                            }
                        }
                    )
            }
        }
    }

    /**
     * Stores the whole user record. The collector only logs the outcome and updates no state, so
     * the UI is never told about a failed write.
     */
    private fun addUserToFirebase(user: CinemAppUser) {
        viewModelScope.launch {
            firebaseDb.addUserDataToDB(user)
                .collect(
                    object : FlowCollector<ResourceFirebase<String>> {
                        override suspend fun emit(firebase: ResourceFirebase<String>) {
                            if (firebase is ResourceFirebase.Success) {
                                Log.w(TAG, "Image address added")
                            } else if (firebase is ResourceFirebase.Error) {
                                firebase.error?.let {
                                    Log.w(TAG, it)
                                }
                            }
                        }
                    }
                )
        }
    }


    /**
     * If there's an account already with the non-anonymous credentials that the user is trying to sign in with,
     * then FirebaseUI-Android reports the error `ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT`.
     *
     * This is resolved by signing the user in to their non-anonymous account with the given credential.
     */
    private suspend fun handleMergeConflict(nonAnonymousCredForLinking: AuthCredential) {
        Log.d("HandleMerge", "Login failed on merge conflict. Trying to link credentials..")
        // The !! runs before the try block, so it throws outside the catch below if no user is
        // signed in.
        val oldUserUid = auth.currentUser?.uid!!

        try {
            // Sign in to the existing non-anonymous account
            auth.signInWithCredential(nonAnonymousCredForLinking).await()
            Log.d("HandleMerge", "Merge successful")
            // Both flags are set only after await returns, that is, once the sign-in task has
            // succeeded.
            _isAnonymousUser.value = false
            _authResultCode.value = AuthResultCode.MERGED
        }
        catch (e: Exception) {
            // Any failure of the sign-in task, including the exception await rethrows, ends up as
            // ERROR. The exception itself is discarded without being logged.
            _authResultCode.value = AuthResultCode.ERROR
        }
    }

    /**
     * Reads userLon.value and userLat.value at the moment of the call, so later changes to those
     * State objects are not written.
     */
    fun updateUserLocation(userLon: State<String>, userLat: State<String>) {
        // Both writes start at once: the sign-in screen leaves right after this call, ending this
        // view model's scope, so a latitude write waiting on the longitude's Success would be lost.
        viewModelScope.launch {
            firebaseDb.addSingleDataToUser("location_lon", userLon.value, true).collect(
                object : FlowCollector <ResourceFirebase<String>> {
                    override suspend fun emit(firebase: ResourceFirebase<String>) {
                        if (firebase is ResourceFirebase.Success) {
                            Log.w(TAG, "location_lon added")
                        } else if (firebase is ResourceFirebase.Error) {
                            firebase.error?.let {
                                Log.w(TAG, it)
                            }
                        } else {
                            // Emissions that are neither Success nor Error are logged as "No call
                            // to DB".
                            Log.w(TAG, "No call to DB")
                        }
                    }
                }
            )
        }
        // A separate coroutine, so the two writes are not ordered, and one can fail while the
        // other succeeds.
        viewModelScope.launch {
            firebaseDb.addSingleDataToUser("location_lat", userLat.value, true)
                .collect(
                    object : FlowCollector<ResourceFirebase<String>> {
                        override suspend fun emit(firebase: ResourceFirebase<String>) {
                            if (firebase is ResourceFirebase.Success) {
                                Log.w(TAG, "location_lat added")
                            } else if (firebase is ResourceFirebase.Error) {
                                firebase.error?.let {
                                    Log.w(TAG, it)
                                }
                            } else {
                                Log.w(TAG, "No call to DB")
                            }
                        }
                    }
                )
        }
    }
}
