package com.zaltevia.cinemapp.firebase

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zaltevia.cinemapp.billing.SingleLiveEvent
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

class FirebaseUserViewModel() : ViewModel() {

    val firebaseUser: MutableLiveData<FirebaseUser?>
    val userChangeEvent = SingleLiveEvent<Void?>()

    fun updateFirebaseUser() {
        val newFirebaseUser = FirebaseAuth.getInstance().currentUser
        // Comparing uids means the event fires on sign-in, sign-out or account switch, but not
        // when both are null.
        if (newFirebaseUser?.uid != firebaseUser.value?.uid) {
            userChangeEvent.call()
        }
        // On the main thread the value is set at once; from other threads postValue applies it
        // later on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            firebaseUser.value = newFirebaseUser
        } else {
            firebaseUser.postValue(newFirebaseUser)
        }
    }

    val isSignedIn: Boolean
        get() {
            return firebaseUser.value != null
        }

    /**
     * Property initializers and init blocks run in source order, so userChangeEvent already exists
     * here and firebaseUser must be assigned before updateFirebaseUser reads it.
     */
    init {
        firebaseUser = MutableLiveData()

        updateFirebaseUser()
    }
}
