/*
 * Subscriptions screen view model that keeps an account service and a Firebase repository and
 * hands the log service to its CinemappViewModel base class.
 */
package com.zaltevia.cinemapp.screens.subscriptions

import com.zaltevia.cinemapp.account.AccountService
import com.zaltevia.cinemapp.firebase.FirebaseRepository
import com.zaltevia.cinemapp.model.LogService
import com.zaltevia.cinemapp.screens.CinemappViewModel
import javax.inject.Inject

class SubscriptionsViewModel @Inject constructor(
  private val accountService : AccountService,
  private val firebaseDb : FirebaseRepository,
  logService : LogService
) : CinemappViewModel(logService) {

  fun initialize() {}
}
