package com.zaltevia.cinemapp.screens.whatson

import com.zaltevia.cinemapp.model.service.api.Movies

// Orders movies by their first US release date, latest first
class WhatsOnViewModelGetSearchDataSortByUsReleaseDescending<T> : Comparator<Movies> {
    /**
     * The arguments are swapped to sort descending, so movies with no US date sort last.
     */
    override fun compare(a: Movies, b: Movies): Int =
        compareValues(
            b.release_dates?.US?.firstOrNull()?.date,
            a.release_dates?.US?.firstOrNull()?.date,
        )
}
