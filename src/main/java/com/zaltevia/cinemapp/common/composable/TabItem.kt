/*
 * Defines a fixed set of three tabs. Each tab pairs an icon drawable id and a title string id with
 * a composable for its content, which here is a full-width column holding one localized text.
 */
package com.zaltevia.cinemapp.common.composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zaltevia.cinemapp.R

/**
 * The properties are var on singleton objects, so a reassignment is seen everywhere that tab is
 * used.
 */
sealed class TabItem(
    var icon: Int,
    var title: Int,
    var screen: @Composable () -> Unit
) {
    object Info : TabItem(R.drawable.tab_info_icon, R.string.info, {
        Column(Modifier.fillMaxWidth()) {
            Text(text = stringResource(id = R.string.info_tab))
        }
    })
    object Trailers : TabItem(R.drawable.tab_trailers_icon, R.string.trailers, {
        Column(Modifier.fillMaxWidth()) {
            Text(text = stringResource(id = R.string.trailers_tab))
        }
    })
    object Screens : TabItem(R.drawable.tab_ticket_icon, R.string.screens, {
        Column(Modifier.fillMaxWidth()) {
            Text(text = stringResource(id = R.string.play_dates_tab))
        }
    })
}
