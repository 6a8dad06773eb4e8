package com.zaltevia.cinemapp.common.composable

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.asFlow
import com.zaltevia.cinemapp.common.composable.model.CinemaDetailModel
import com.zaltevia.cinemapp.model.service.api.Cinemas
import com.zaltevia.cinemapp.model.service.api.WhatSON

/**
 * Schedule of one cinema for the chosen day (0 is today): a CinemaMovieTimes row per movie. Day 0
 * comes from whatsOnData; CinemaDetailModel fetches the other days.
 */
@Composable
fun CinemaDetail(
    cinemaDetailData: Cinemas,
    whatsOnData: WhatSON,
    modifier: Modifier,
    daySelected: Int,
    navigateTo: (String) -> Unit,
    model: CinemaDetailModel = hiltViewModel()
) {
    val cinemaShowtime by remember(model) { model.cinemashowtimes.asFlow() }.collectAsState(initial = null)

    // Loads again whenever another cinema or day is chosen. A cinema without an id loads nothing.
    LaunchedEffect(cinemaDetailData.id, daySelected) {
        model.setVisibility(daySelected)
        cinemaDetailData.id?.let { model.getDataForCinemaDetail(daySelected, it, whatsOnData) }
    }

    when {
        model.showData.value -> LazyColumn(
            modifier = modifier,
            contentPadding = PaddingValues(horizontal = 2.dp, vertical = 3.dp)
        ) {
            items(cinemaShowtime?.movies_showtimes ?: arrayListOf()) { movie ->
                CinemaMovieTimes(movie, navigateTo)
            }
        }
        model.showNoData.value -> ErrorImageTicket(noData = true)
        else -> WaitingCircle()
    }
}
