/*
 * Answers whether the FirebaseAuth session is anonymous, using one injected FirebaseAuth in a
 * single shared instance.
 */
package com.zaltevia.cinemapp.common.composable.model

import com.google.firebase.auth.FirebaseAuth

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserRepository @Inject constructor(private val firebaseAuth: FirebaseAuth) {

    fun isAnonymousUser(): Boolean {
        // A missing user also counts as anonymous, so this returns true before any sign-in.
        return firebaseAuth.currentUser == null || firebaseAuth.currentUser!!.isAnonymous
    }
}
