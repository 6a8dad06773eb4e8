/*
 * Orders items by their Cinemas distance, nearest first; each argument is cast to Cinemas, so a
 * null or another type throws.
 */
package com.zaltevia.cinemapp.screens.splash

import com.zaltevia.cinemapp.model.service.api.Cinemas

/**
 * Sorts cinema results by ascending distance.
 */
class CinemasDistanceComparator<T> : Comparator<T> {
    override fun compare(
        o: T?,
        o1: T?,
    ): Int = compareValues((o as Cinemas).distance, (o1 as Cinemas).distance)
}
