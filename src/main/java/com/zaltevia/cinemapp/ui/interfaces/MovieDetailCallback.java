/*
 * Serializable listener that is handed an id and a title through onCinemaSelected.
 */
package com.zaltevia.cinemapp.ui.interfaces;

import java.io.Serializable;

public interface MovieDetailCallback extends Serializable {
    void onCinemaSelected(String id, String title);
}
