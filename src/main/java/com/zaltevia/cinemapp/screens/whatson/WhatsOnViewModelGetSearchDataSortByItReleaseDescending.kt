package com.zaltevia.cinemapp.screens.whatson

import com.zaltevia.cinemapp.model.service.api.Movies

// Orders movies by their first IT release date, latest first
class WhatsOnViewModelGetSearchDataSortByItReleaseDescending<T> : Comparator<Movies> {
    /**
     * The arguments are swapped to sort descending, so movies with no IT date sort last.
     */
    override fun compare(a: Movies, b: Movies): Int =
        compareValues(
            b.release_dates?.IT?.firstOrNull()?.date,
            a.release_dates?.IT?.firstOrNull()?.date,
        )
}
