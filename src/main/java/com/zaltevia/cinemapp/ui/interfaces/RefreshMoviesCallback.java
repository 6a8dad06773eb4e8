/*
 * Single no-argument hook, onReload, used to request a movie reload.
 */
package com.zaltevia.cinemapp.ui.interfaces;

public interface RefreshMoviesCallback {
    void onReload();
}
