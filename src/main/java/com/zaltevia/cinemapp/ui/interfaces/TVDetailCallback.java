/*
 * Serializable listener that is passed only a series name on selection.
 */
package com.zaltevia.cinemapp.ui.interfaces;

import java.io.Serializable;

public interface TVDetailCallback extends Serializable {
    void onTVSeriesSelected(String name);
}
