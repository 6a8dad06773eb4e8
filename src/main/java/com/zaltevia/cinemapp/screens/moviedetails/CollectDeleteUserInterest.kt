/*
 * Deletes the movie's interest entry for a direction; DeleteUserInterestCollector logs the
 * outcome.
 */
package com.zaltevia.cinemapp.screens.moviedetails

suspend fun collectDeleteUserInterest(viewModel: MovieDetailsViewModel, movieId: String, direction: String) {
    viewModel.firebaseDb.deleteUserInterest(movieId, direction).collect(
        DeleteUserInterestCollector(viewModel)
    )
}
