/*
 * Backs the user settings screen with Firebase-backed actions. Signing out or deleting the account
 * creates a new anonymous account and then reopens the settings route. getImageFromDatabase
 * collects the user record from FirebaseRepository and resolves its profile image through
 * ProfileImageRepository. addImageToStorage uploads an image, then saves the resulting address on
 * the user profile. Both image operations publish Loading first, then a result into Compose state
 * that the screen reads through public getters, and each returns its launched Job.
 */
package com.zaltevia.cinemapp.screens.user_settings

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zaltevia.cinemapp.account.AccountService
import com.zaltevia.cinemapp.common.composable.model.ProfileImageRepository
import com.zaltevia.cinemapp.firebase.FirebaseRepository
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import com.zaltevia.cinemapp.model.LogService
import com.zaltevia.cinemapp.model.classes.CinemAppUser
import com.zaltevia.cinemapp.model.service.response.ResponseFire
import com.zaltevia.cinemapp.screens.CinemappViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class UserSettingModelView @Inject constructor(
    private val auth: FirebaseAuth,
    private val accountService: AccountService,
    private val firebaseDb: FirebaseRepository,
    val repo: ProfileImageRepository,
    logService: LogService
) : CinemappViewModel(logService) {

    val showError = mutableStateOf(false)
    /**
     * Read once when the view model is created; nothing here updates it after sign-out or
     * deletion.
     */
    val isanonymous = mutableStateOf(accountService.isAnonymous())

    /**
     * Placeholder guest user that is shown until getImageFromDatabase delivers a stored record.
     */
    val cinemAppUser = MutableLiveData(CinemAppUser("", "", "", "Guest", 0.0, 0.0))

    // Image from storage
    private var addImageToStorageResponseState: MutableState<ResponseFire<Uri?>> =
        mutableStateOf(ResponseFire.Success(null))

    /**
     * The setter is private, so only this class's coroutines write the upload state and the screen
     * can only read it.
     */
    private fun setAddImageToStorageResponse(fire: ResponseFire<Uri?>) {
        addImageToStorageResponseState.value = fire
    }

    fun getAddImageToStorageResponse(): ResponseFire<Uri?> {
        return addImageToStorageResponseState.value
    }

    // Image from Database
    private var getImageFromDatabaseResponseState: MutableState<ResponseFire<String?>> =
        mutableStateOf(ResponseFire.Success(null))

    private fun setGetImageFromDatabaseResponse(fire: ResponseFire<String?>) {
        getImageFromDatabaseResponseState.value = fire
    }

    fun getGetImageFromDatabaseResponse(): ResponseFire<String?> {
        return getImageFromDatabaseResponseState.value
    }

    private val TAG = "Call user data"

    /**
     * Signing out is followed by creating an anonymous account, so the user carries on as a guest.
     */
    fun signOut(openAndPopUp: (String, String) -> Unit) {
        auth.signOut()
        createAnonymousAccount(openAndPopUp)
    }

    fun deleteUser(openAndPopUp: (String, String) -> Unit) {
        // The !! throws if no user is signed in.
        auth.currentUser!!.delete()
        createAnonymousAccount(openAndPopUp)
    }

    private fun createAnonymousAccount(openAndPopUp: (String, String) -> Unit) {
        launchCatching(snackbar = true) {
            try {
                accountService.createAnonymousAccount()
            } catch (ex: FirebaseAuthException) {
                // The error flag is set before rethrowing, so the screen can show the failure and
                // launchCatching still receives the exception.
                showError.value = true
                throw ex
            }

            try {
                // Navigation runs only after createAnonymousAccount returns without throwing; both
                // arguments name the same route.
                openAndPopUp(
                    "UserSettingView",
                    "UserSettingView"
                )
            } catch (ex: FirebaseAuthException) {
                showError.value = true
                throw ex
            }
        }
    }

    fun getImageFromDatabase(): Job {
        return viewModelScope.launch {
            // Loading is published before collection starts, so the screen can show progress until
            // the first emission.
            setGetImageFromDatabaseResponse(ResponseFire.Loading)
            firebaseDb.getFirebaseDBUser().collect { firebase ->
                when(firebase) {
                    is ResourceFirebase.Success -> {
                        // A successful emission replaces the cached user, and the !! throws if its
                        // data is null.
                        cinemAppUser.value = firebase.data!!
                    }
                    is ResourceFirebase.Error -> {
                        firebase.error?.let {
                            Log.w(TAG, it)
                        }
                    }
                    else -> {}
                }

                // This runs after every emission, including errors, using whatever user is
                // currently cached. The !! throws when that user has no profileImage.
                setGetImageFromDatabaseResponse(
                    cinemAppUser.value?.profileImage?.let { repo.getImageUrlFromFirestore(it) }!!
                )
            }
        }
    }

    fun addImageToStorage(imageUri: Uri): Job {
        return viewModelScope.launch {
            // Loading is set before the upload, and the repository's response then replaces it.
            setAddImageToStorageResponse(ResponseFire.Loading)
            val response = repo.addImageToFirebaseStorage(imageUri)
            setAddImageToStorageResponse(response)
            try {
                // The cast expects a successful upload. A failure or Loading response makes it
                // throw, and the catch below logs that instead of saving an address.
                firebaseDb.addImageToUserProfile((getAddImageToStorageResponse() as ResponseFire.Success<Uri?>).data.toString()).collect() {
                    when(it) {
                        is ResourceFirebase.Success -> {
                            Log.w(TAG, "Image address added")
                        }
                        is ResourceFirebase.Error -> {
                            it.error?.let { it1 ->
                                Log.w(TAG, it1)
                            }
                        }
                        else -> {}
                    }
                }
            } catch (ex: Throwable) {
                // Failures while saving the image address are logged
                Log.w(TAG, "Saving image address failed", ex)
            }
        }

    }

    /**
     * The route name is fixed here, so callers only supply the navigation function.
     */
    fun gotoSubscriptions(navigateTo: (String) -> Unit){
        navigateTo("SubscriptionsScreen")
    }
}
