/*
 * Single no-argument hook, onReload, used to request a series reload.
 */
package com.zaltevia.cinemapp.ui.interfaces;

public interface RefreshTVSeriesCallBack {
    void onReload();
}
