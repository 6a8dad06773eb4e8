package com.zaltevia.cinemapp.screens.moviedetails

/**
 * Progress of MovieDetailsViewModel.getMovieDataFromAPI: START before any call, LOADING while the
 * request runs, then SUCCESS with movieData filled or NODATA when nothing usable came back.
 */
enum class statusCallMovieDetails {
    START,
    LOADING,
    SUCCESS,
    NODATA
}
