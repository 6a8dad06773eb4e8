package com.zaltevia.cinemapp.common

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import unnamed.getActivity

/*
 * Google Ad Manager and AdMob
 */

fun getAds(
	context: Context,
	subscriptionStat: MutableState<SubscriptionStatusViewModel.CurrentSubscription>,
	rewardedEarned: MutableState<Boolean>,
	adViewed: MutableState<Boolean>,
	showReward: MutableState<Boolean>
) {
	/* Interstitial Ad */
	var mAdManagerInterstitialAd: AdManagerInterstitialAd? = null
	mAdManagerInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
		override fun onAdClicked() {
			// Called when a click is recorded for an ad.
			Log.d("Interstitial", "Ad was clicked.")
		}

		override fun onAdDismissedFullScreenContent() {
			// Called when ad is dismissed.
			Log.d("Interstitial", "Ad dismissed fullscreen content.")
			mAdManagerInterstitialAd = null
		}

		override fun onAdFailedToShowFullScreenContent(adError: AdError) {
			// Called when ad fails to show.
			Log.e("Interstitial", "Ad failed to show fullscreen content.")
			mAdManagerInterstitialAd = null
		}

		override fun onAdImpression() {
			// Called when an impression is recorded for an ad.
			Log.d("Interstitial", "Ad recorded an impression.")
		}

		override fun onAdShowedFullScreenContent() {
			// Called when ad is shown.
			Log.d(
				"Interstitial",
				"Ad showed fullscreen content."
			)
		}
	}

	/* Populate Ad Manager */
	val adRequest: AdManagerAdRequest = AdManagerAdRequest.Builder().build()
	// Loading is asynchronous; whether to show is decided in onAdLoaded from the state values at
	// that moment.
	AdManagerInterstitialAd.load(context, "ca-app-pub-0000000000000000/0000000000", adRequest, object : AdManagerInterstitialAdLoadCallback() {
		// A failed load leaves adViewed untouched, so a later call may try again.
		override fun onAdFailedToLoad(adError: LoadAdError) {
			// Handle the error
			adError.toString().let { Log.d("Interstitial", it) }
			mAdManagerInterstitialAd = null
		}

		override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
			// The mAdManagerInterstitialAd reference will be null until
			// an ad is loaded.
			Log.d("Interstitial", "Ad Loaded")
			mAdManagerInterstitialAd = interstitialAd
			// Shows only to users with no subscription, and only while adViewed is still false.
			if (subscriptionStat.value == SubscriptionStatusViewModel.CurrentSubscription.NONE) {
				if (!adViewed.value) {
					// When no Activity is found, the show is skipped silently.
					context.getActivity()?.let { activity ->
						mAdManagerInterstitialAd?.show(activity)
					}
					// Set even when no Activity is found, so a later load will not show it either.
					adViewed.value = true
				}
			}
		}
	})

	/* Ad Reward Video */
	val adReqRV: AdRequest = AdRequest.Builder().build()
	var rewardedAd: RewardedAd? = null
	rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
		override fun onAdClicked() {
			// Called when a click is recorded for an ad.
			Log.d("Interstitial", "Ad was clicked.")
		}

		override fun onAdDismissedFullScreenContent() {
			// Called when ad is dismissed.
			Log.d("Interstitial", "Ad dismissed fullscreen content.")
			rewardedAd = null
		}

		override fun onAdImpression() {
			// Called when an impression is recorded for an ad.
			Log.d("Interstitial", "Ad recorded an impression.")
		}

		override fun onAdShowedFullScreenContent() {
			// Called when ad is shown.
			Log.d(
				"Interstitial",
				"Ad showed fullscreen content."
			)
		}
	}
	// Loaded in parallel with the interstitial above; neither callback waits for the other.
	RewardedAd.load(
		context, "ca-app-pub-0000000000000000/1111111111", adReqRV, object : RewardedAdLoadCallback() {
			// Failure leaves rewardedEarned and showReward unchanged.
			override fun onAdFailedToLoad(adError: LoadAdError) {
				adError.toString().let { Log.d("Interstitial", it) }
				rewardedAd = null
			}

			override fun onAdLoaded(ad: RewardedAd) {
				Log.d("Interstitial", "Ad was loaded.")
				rewardedAd = ad
				// Shows only to unsubscribed users who have not yet earned the reward, and only
				// when showReward is true.
				if (subscriptionStat.value == SubscriptionStatusViewModel.CurrentSubscription.NONE) {
					if (!rewardedEarned.value) {
						if (showReward.value) {
							// The reward lambda sets rewardedEarned, which stops this path from
							// showing a rewarded ad again.
							rewardedAd?.let { loadedAd ->
								context.getActivity()?.let { activity ->
									loadedAd.show(
										activity
									) {
										// Handle the reward.
										rewardedEarned.value = true
										Log.d("Interstitial", "User earned the reward.")
									}
								}
							} ?: Log.d("Interstitial", "The rewarded ad wasn't ready yet.")
						}
					}
				}
			}
		}
	)
}

/**
 * Same interstitial load-and-show as in getAds, without the rewarded ad.
 */
fun getInterstitial(
	context: Context,
	subscriptionStat: MutableState<SubscriptionStatusViewModel.CurrentSubscription>,
	adViewed: MutableState<Boolean>
) {
	/* Interstitial Ad */
	var mAdManagerInterstitialAd: AdManagerInterstitialAd? = null
	mAdManagerInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
		override fun onAdClicked() {
			// Called when a click is recorded for an ad.
			Log.d("Interstitial", "Ad was clicked.")
		}

		override fun onAdDismissedFullScreenContent() {
			// Called when ad is dismissed.
			Log.d("Interstitial", "Ad dismissed fullscreen content.")
			mAdManagerInterstitialAd = null
		}

		override fun onAdFailedToShowFullScreenContent(adError: AdError) {
			// Called when ad fails to show.
			Log.e("Interstitial", "Ad failed to show fullscreen content.")
			mAdManagerInterstitialAd = null
		}

		override fun onAdImpression() {
			// Called when an impression is recorded for an ad.
			Log.d("Interstitial", "Ad recorded an impression.")
		}

		override fun onAdShowedFullScreenContent() {
			// Called when ad is shown.
			Log.d(
				"Interstitial",
				"Ad showed fullscreen content."
			)
		}
	}

	/* Populate Ad Manager */
	val adRequest: AdManagerAdRequest = AdManagerAdRequest.Builder().build()
	AdManagerInterstitialAd.load(context, "ca-app-pub-0000000000000000/0000000000", adRequest, object : AdManagerInterstitialAdLoadCallback() {
		override fun onAdFailedToLoad(adError: LoadAdError) {
			// Handle the error
			adError.toString().let { Log.d("Interstitial", it) }
			mAdManagerInterstitialAd = null
		}

		override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
			// The mAdManagerInterstitialAd reference will be null until
			// an ad is loaded.
			Log.d("Interstitial", "Ad Loaded")
			mAdManagerInterstitialAd = interstitialAd
			if (subscriptionStat.value == SubscriptionStatusViewModel.CurrentSubscription.NONE) {
				// adViewed guards against a second show across calls that share the same state.
				if (!adViewed.value) {
					context.getActivity()?.let { activity ->
						mAdManagerInterstitialAd?.show(activity)
					}
					// Set even without an Activity, so the ad counts as viewed although nothing
					// appeared.
					adViewed.value = true
				}
			}
		}
	})
}

/**
 * Loads a rewarded ad and shows it only when adViewed is true and no reward was earned; results
 * flow back through the MutableState arguments.
 */
fun getRewardVideo(
	context: Context,
	adViewed: MutableState<Boolean>,
	rewardedEarned: MutableState<Boolean>,
	rewardedReady: MutableState<Boolean>
) {
	/* AdMob */
	val adReq: AdRequest = AdRequest.Builder().build()
	var rewardedAd: RewardedAd? = null
	rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
		override fun onAdClicked() {
			// Called when a click is recorded for an ad.
			Log.d("Ad Reward Video", "Ad was clicked.")
		}

		override fun onAdDismissedFullScreenContent() {
			// Called when ad is dismissed.
			Log.d("Ad Reward Video", "Ad dismissed fullscreen content.")
			rewardedAd = null
		}

		override fun onAdImpression() {
			// Called when an impression is recorded for an ad.
			Log.d("Ad Reward Video", "Ad recorded an impression.")
		}

		override fun onAdShowedFullScreenContent() {
			// Called when ad is shown.
			Log.d(
				"Ad Reward Video",
				"Ad showed fullscreen content."
			)
		}
	}
	RewardedAd.load(
		context, "ca-app-pub-0000000000000000/1111111111", adReq, object : RewardedAdLoadCallback() {
			override fun onAdFailedToLoad(adError: LoadAdError) {
				// A failed load ends in the same state as a watched ad: reward earned, adViewed
				// cleared.
				rewardedEarned.value = true
				adViewed.value = false
				adError.toString().let { Log.d("Ad Reward Video", it) }
				rewardedAd = null
			}

			override fun onAdLoaded(ad: RewardedAd) {
				Log.d("Ad Reward Video", "Ad was loaded.")
				// Raised on every successful load, even when the checks below skip showing.
				rewardedReady.value = true
				rewardedAd = ad
				if (!rewardedEarned.value) {
					if (adViewed.value) {
						// Cleared before showing, so one true value of this flag leads to at most
						// one show.
						adViewed.value = false
						rewardedAd?.let { loadedAd ->
							context.getActivity()?.let { activity ->
								loadedAd.show(
									activity
								) {
									// Handle the reward.
									rewardedEarned.value = true
									// Runs only when the SDK grants the reward; closing early
									// leaves rewardedEarned unchanged.
									Log.d("Ad Reward Video", "User earned the reward.")
								}
							}
						} ?: Log.d("Ad Reward Video", "The rewarded ad wasn't ready yet.")
					}
				}
			}
		}
	)
}
