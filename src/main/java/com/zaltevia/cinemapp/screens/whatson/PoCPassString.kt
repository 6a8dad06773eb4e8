package com.zaltevia.cinemapp.screens.whatson

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.common.composable.BasicButton
import com.zaltevia.cinemapp.model.service.api.WhatSON
import com.google.gson.Gson

/**
 * Expects json in the form the what's-on data is stored in (whatson_string, as WhatsOnScreen reads
 * it): the payload wrapped in `{"data":` and `,"status":"SUCCESS"}`.
 */
@Composable
fun PoCPassString(
    navigateTo: (path: String) -> Unit,
    json: String?
) {
    var gson: Gson = Gson()
    // Drop the 8-char prefix and 20-char suffix around the JSON payload
    val ss: String? = json?.substring(8, json.length - 20)
    val son = gson.fromJson(ss, WhatSON::class.java)
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Shows only the first cinema's name, and nothing when there is none or that name is null.
        son?.cinemas?.firstOrNull()?.name?.let {
            Text(
                text = it
            )
        }

        Row() {
            // Tapping navigates to the "AuthUIView" route.
            BasicButton(
                text = R.string.app_name,
                modifier = Modifier,
                action = { navigateTo("AuthUIView") })
        }
    }
}
