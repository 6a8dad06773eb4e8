/*
 * Declares the Firebase data operations the app needs for a user: movie interests and their
 * counts, favorite movies and cinemas, the profile image, the stored user record, single-field
 * writes, and limits with subscription text. All but two of the methods return a Flow of
 * ResourceFirebase, so callers collect it and branch on Success or Error. getUser emits a nullable
 * user with no wrapper. addSingleDataToUserNN suspends and returns one result.
 */
package com.zaltevia.cinemapp.firebase

import com.zaltevia.cinemapp.model.classes.CinemAppUser
import com.zaltevia.cinemapp.model.classes.InterestData
import com.zaltevia.cinemapp.model.classes.LimitsClass
import com.zaltevia.cinemapp.model.service.api.FavoriteCinema
import com.zaltevia.cinemapp.model.service.api.FavoriteCinemas
import com.zaltevia.cinemapp.model.service.api.FavoriteMovie
import com.zaltevia.cinemapp.model.service.api.FavoriteMovies

import java.util.ArrayList

import kotlinx.coroutines.flow.Flow

interface FirebaseRepository {

    fun setUserInterest(
        movieId: String,
        interestType: String,
        interestData: InterestData,
    ): Flow<ResourceFirebase<String>>

    fun getUserInterestMovie(movieId: String, direction: String): Flow<ResourceFirebase<String>>

    fun getNumberMovieInterest(movieId: String, direction: String): Flow<ResourceFirebase<Int>>

    fun deleteUserInterest(movieId: String, interestType: String): Flow<ResourceFirebase<String>>

    fun getUserFavoriteMovieStatus(): Flow<ResourceFirebase<ArrayList<FavoriteMovies>>>


    fun getUserFavoriteCinemaStatus(): Flow<ResourceFirebase<ArrayList<FavoriteCinemas>>>

    fun insertMovieIntoUserFav(favMov: FavoriteMovie): Flow<ResourceFirebase<String>>

    fun removeUserFavoriteMovie(movieKeyId: String): Flow<ResourceFirebase<String>>

    fun removeUserFavoriteCinema(cinemaKeyId: String): Flow<ResourceFirebase<String>>

    fun getNumberCinemasMovies(): Flow<ResourceFirebase<Long>>

    fun getNumberFavoritesMovies(): Flow<ResourceFirebase<Long>>

    fun addImageToUserProfile(imageUrl: String): Flow<ResourceFirebase<String>>

    /**
     * With no ResourceFirebase wrapper here, a failure cannot arrive as an Error with a message;
     * collectors only see a user or null.
     */
    fun getUser(): Flow<CinemAppUser?>

    fun getFirebaseDBUser(): Flow<ResourceFirebase<CinemAppUser>>

    fun addUserDataToDB(user: CinemAppUser): Flow<ResourceFirebase<String>>

    fun insertCinemaIntoUserFav(favCin: FavoriteCinema): Flow<ResourceFirebase<String>>

    /**
     * idDouble defaults to false, so callers that omit it get the plain single-value write.
     */
    fun addSingleDataToUser(
        child: String,
        valueToAdd: String,
        idDouble: Boolean = false,
    ): Flow<ResourceFirebase<String>>

    /**
     * Same arguments and default as addSingleDataToUser, but the caller awaits one
     * ResourceFirebase<Boolean> directly instead of collecting a Flow.
     */
    suspend fun addSingleDataToUserNN(
        child: String,
        valueToAdd: String,
        idDouble: Boolean = false,
    ): ResourceFirebase<Boolean>

    fun getLimitsAndSubscriptionText(): Flow<ResourceFirebase<LimitsClass>>
}
