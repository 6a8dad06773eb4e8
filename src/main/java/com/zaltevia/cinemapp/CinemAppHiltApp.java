package com.zaltevia.cinemapp;

import com.zaltevia.cinemapp.billing.BillingClientLifecycle;
import com.zaltevia.cinemapp.billing.BillingRepository;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import javax.inject.Inject;

/**
 * The app's Application and Hilt's root: it builds the singleton component and injects the billing
 * chain that the view models and messaging services read from it. (The work of the generated
 * Hilt_ base class, written by hand.)
 */
public class CinemAppHiltApp extends CinemApp implements GeneratedComponentManagerHolder {
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
      () -> DaggerCinemAppHiltApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(this))
          .build());

  @Inject public BillingRepository repository;

  @Inject public BillingClientLifecycle billingClientLifecycle;

  @Override
  public ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public Object generatedComponent() {
    return componentManager.generatedComponent();
  }

  @Override
  public void onCreate() {
    ((CinemAppHiltApp_GeneratedInjector) generatedComponent()).injectCinemAppHiltApp(this);
    super.onCreate();
  }
}
