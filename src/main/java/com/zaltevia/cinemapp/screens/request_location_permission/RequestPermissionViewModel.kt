/*
 * Holds injected location and account services, passes the log service to the base class, and adds
 * a Compose state flag that starts false and recomposes its readers when it changes.
 */
package com.zaltevia.cinemapp.screens.request_location_permission

import androidx.compose.runtime.mutableStateOf

import com.zaltevia.cinemapp.account.AccountService
import com.zaltevia.cinemapp.location.LocationModel
import com.zaltevia.cinemapp.model.LogService
import com.zaltevia.cinemapp.screens.CinemappViewModel

import javax.inject.Inject

class RequestPermissionViewModel @Inject constructor(
    logService: LogService,
    val locationData: LocationModel,
    val accountService: AccountService
) : CinemappViewModel(logService) {

    val permissionstate = mutableStateOf(false)

}
