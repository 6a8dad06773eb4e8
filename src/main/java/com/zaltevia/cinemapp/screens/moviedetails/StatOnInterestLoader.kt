/*
 * Asks firebaseDb for movieId's interest count with the "interest" argument and passes every
 * emitted value to StatOnInterestCollector until the flow ends.
 */
package com.zaltevia.cinemapp.screens.moviedetails

class StatOnInterestLoader (
    private val viewModel: MovieDetailsViewModel,
    private val movieId: String
) {
    suspend fun load() {
        val numberMovieInterest =
            viewModel.firebaseDb.getNumberMovieInterest(movieId,"interest")
        numberMovieInterest.collect (
            StatOnInterestCollector(viewModel, movieId)
        )
    }
}
