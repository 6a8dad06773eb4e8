/*
 * Listener with two onShowShowcase overloads, one for headed movie lists and one for headed series
 * lists, each given the list view and its WhatsOnItem entries, plus a reload hook.
 */
package com.zaltevia.cinemapp.ui.interfaces;

import com.zaltevia.cinemapp.ui.adapters.items.WhatsOnItem;
import com.zaltevia.cinemapp.ui.views.movie.HeadedMovieRecyclerView;
import com.zaltevia.cinemapp.ui.views.tvseries.HeadedseriesTVRecyclerView;

import java.util.List;

public interface WhatsOnCallback {
    void onShowShowcase(HeadedMovieRecyclerView recyclerView, List<WhatsOnItem> items);
    void onShowShowcase(HeadedseriesTVRecyclerView recyclerView, List<WhatsOnItem> items);
    void onReload();
}
