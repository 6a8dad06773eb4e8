package com.zaltevia.cinemapp.screens.whatson

import com.zaltevia.cinemapp.model.service.api.Movies

// Orders movies by their first GB release date, latest first
class WhatsOnViewModelGetSearchDataSortByGbReleaseDescending<T> : Comparator<Movies> {
    /**
     * The arguments are swapped to sort descending, so movies with no GB date sort last.
     */
    override fun compare(a: Movies, b: Movies): Int =
        compareValues(
            b.release_dates?.GB?.firstOrNull()?.date,
            a.release_dates?.GB?.firstOrNull()?.date,
        )
}
