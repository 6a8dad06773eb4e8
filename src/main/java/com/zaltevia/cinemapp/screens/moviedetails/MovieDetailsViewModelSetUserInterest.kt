/*
 * Collects the database's result flow for this movie's interest into a SetUserInterestCollector,
 * suspending the caller until that flow completes.
 */
package com.zaltevia.cinemapp.screens.moviedetails

import com.zaltevia.cinemapp.model.classes.InterestData

// Set user interest into database
suspend fun MovieDetailsViewModel.setUserInterest(
    movieId: String,
    direction: String,
    interestData: InterestData
) {
    firebaseDb.setUserInterest(movieId, direction, interestData).collect(
        SetUserInterestCollector(this)
    )
}
