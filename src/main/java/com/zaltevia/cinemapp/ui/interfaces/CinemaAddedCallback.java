/*
 * Serializable listener told the code and name of a chosen cinema.
 */
package com.zaltevia.cinemapp.ui.interfaces;

import java.io.Serializable;

public interface CinemaAddedCallback extends Serializable {
    void onCinemaSelected(String code, String name);
}
