/*
 * The launcher activity hosts the Compose UI and turns the billing view model's one-shot events
 * into actions: starting Play's purchase flow or opening Play's subscriptions page. It wires Hilt
 * by hand: a lazily created ActivityComponentManager builds the activity component, injection runs
 * once a context is available, and the default view-model factory is swapped for Hilt's, so both
 * view models come from the graph. onCreate attaches the application's billing connection to this
 * activity's lifecycle before the events are observed.
 */
package com.zaltevia.cinemapp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.zaltevia.cinemapp.billing.BillingViewModel
import com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * The launcher activity: shows the app and carries out the billing view model's events (Play's
 * purchase screen, Play's subscriptions page). Its Hilt wiring is the generated Hilt_ base's work,
 * written by hand.
 */
class CinemAppActivity : ComponentActivity(), GeneratedComponentManagerHolder {
    private val componentManager by lazy { ActivityComponentManager(this) }

    init {
        // Runs during super.onCreate, before the view models below are first read.
        addOnContextAvailableListener {
            (generatedComponent() as CinemAppActivity_GeneratedInjector).injectCinemAppActivity(this)
        }
    }

    override fun componentManager() = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /**
     * Hilt's factory hands view models it doesn't provide to the default factory passed in.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    private val billingViewModel: BillingViewModel by viewModels()
    private val subscriptionStatusViewModel: SubscriptionStatusViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val billingClientLifecycle = (application as CinemAppHiltApp).billingClientLifecycle
        lifecycle.addObserver(billingClientLifecycle)
        billingViewModel.buyEvent.observe(this) { params ->
            if (params != null) billingClientLifecycle.launchBillingFlow(this, params)
        }
        // With no product the plain subscriptions page opens; otherwise the URL adds the product
        // id and this app's package as the sku and package query parameters.
        billingViewModel.openPlayStoreSubscriptionsEvent.observe(this) { product: String? ->
            val url = if (product == null) PLAY_STORE_SUBSCRIPTIONS
                else "$PLAY_STORE_SUBSCRIPTIONS?sku=$product&package=$packageName"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        setContent {
            CinemApp(billingViewModel, subscriptionStatusViewModel)
        }
    }

    companion object {
        private const val PLAY_STORE_SUBSCRIPTIONS = "https://play.google.com/store/account/subscriptions"
    }
}
