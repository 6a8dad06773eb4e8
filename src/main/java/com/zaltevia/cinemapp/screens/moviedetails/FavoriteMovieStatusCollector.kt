/*
 * Marks the open movie as a favorite by scanning the user's favorite list for an entry whose
 * imdbCode equals movieId; a match sets flFavouriteMovie and stores that entry's id in
 * favMoviesKey, and errors are only logged.
 */
package com.zaltevia.cinemapp.screens.moviedetails

import android.util.Log
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import com.zaltevia.cinemapp.model.service.api.FavoriteMovies
import kotlinx.coroutines.flow.FlowCollector

class FavoriteMovieStatusCollector(
    private val movieId: String,
    private val viewModel: MovieDetailsViewModel
) : FlowCollector<ResourceFirebase<ArrayList<FavoriteMovies>>> {
    override suspend fun emit(firebase: ResourceFirebase<ArrayList<FavoriteMovies>>) {
        when (firebase) {
            is ResourceFirebase.Success -> {
                // Only ever sets true, never false, so an earlier true stays after later lists; if
                // several entries match, the last one's id wins.
                firebase.data?.forEach { data            ->
                    if(data?.favoriteMovie?.imdbCode == movieId) {
                        viewModel.flFavouriteMovie.value = true
                        viewModel.favMoviesKey.value = data?.favoriteMovie?.id.toString()
                    }
                }
            }
            is ResourceFirebase.Error -> {
                firebase.error?.let { Log.w(viewModel.TAG, it) }
            }
        }
    }

}
