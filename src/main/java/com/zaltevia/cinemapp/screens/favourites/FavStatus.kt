package com.zaltevia.cinemapp.screens.favourites

/**
 * Which favourites view to show, based on the user's sign-in state.
 */
enum class FavStatus {
    LOADING, //user or data is loading
    GUEST, // anonimous user
    NOTANONIMOUS, // user login
    GUEST_CANCEL // user cancel AddFavDialog
}
