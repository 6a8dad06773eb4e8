package com.zaltevia.cinemapp.modules

import android.content.Context
import com.zaltevia.cinemapp.PreferenceHelper

/** What the user's ad consent (the IAB TCF strings the consent form stores) allows. */
enum class AdConfiguration { ALL, NON_PERSONALIZED, NONE, UNCLEAR }

/**
 * ALL when personalised ads are allowed (purposes 1, 3 and 4), NON_PERSONALIZED with storage
 * (purpose 1) only, NONE without it, UNCLEAR when no consent has been stored.
 */
fun detectAdConfiguration(context: Context): AdConfiguration {
    val consents = PreferenceHelper.defaultPreference(context).getString("IABTCF_PurposeConsents", "") ?: ""
    fun given(purpose: Int) = consents.getOrNull(purpose - 1) == '1'
    return when {
        consents.isEmpty() -> AdConfiguration.UNCLEAR
        !given(1) -> AdConfiguration.NONE
        given(3) && given(4) -> AdConfiguration.ALL
        else -> AdConfiguration.NON_PERSONALIZED
    }
}
