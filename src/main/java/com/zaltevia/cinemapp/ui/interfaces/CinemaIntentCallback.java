/*
 * Serializable listener that receives an Intent for a selected cinema.
 */
package com.zaltevia.cinemapp.ui.interfaces;

import android.content.Intent;

import java.io.Serializable;

public interface CinemaIntentCallback extends Serializable {
    void onCinemaSelected(Intent cinemaIntent);
}
