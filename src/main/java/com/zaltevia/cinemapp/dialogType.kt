package com.zaltevia.cinemapp

/** Which dialog a favourite tap opens when it can't be saved: sign in, subscribe, upgrade or the top plan's limit. */
enum class dialogType { GUEST_USER, SUBSCRIBE, UPGRADE, MAX_MOVIES }
