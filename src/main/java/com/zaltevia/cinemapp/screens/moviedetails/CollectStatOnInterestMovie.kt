/*
 * Streams the movie's "notInterest" count into totNoInterest, which StatOnInterestMovieCollector
 * adds into totInterest.
 */
package com.zaltevia.cinemapp.screens.moviedetails

suspend fun collectStatOnInterestMovie(viewModel: MovieDetailsViewModel, movieId: String) {
    viewModel.firebaseDb.getNumberMovieInterest(movieId, "notInterest").collect(
        StatOnInterestMovieCollector(viewModel)
    )
}
