/*
 * Reads the user's "notInterest" entry for a movie into userNoInterest via its collector.
 */
package com.zaltevia.cinemapp.screens.moviedetails

suspend fun collectNotUserMovieInterest(viewModel: MovieDetailsViewModel, movieId: String) {
    viewModel.firebaseDb.getUserInterestMovie(movieId, "notInterest").collect(
        NotUserMovieInterestCollector(viewModel)
    )
}
