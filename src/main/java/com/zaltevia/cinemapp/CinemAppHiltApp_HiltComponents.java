/*
 * Defines the Dagger component tree for the app, with SingletonC as the root. Each nested
 * subcomponent becomes a child of the component that installs the builder module naming it. The
 * chain runs from SingletonC to ServiceC and ActivityRetainedC, from ActivityRetainedC to
 * ActivityC and ViewModelC, from ActivityC to FragmentC and ViewC, and from FragmentC to
 * ViewWithFragmentC. Each builder module binds a subcomponent's Builder to the matching Hilt
 * builder interface, and Hilt's component managers reach that builder through the entry-point
 * interfaces the parent implements. Bindings from the app modules installed in SingletonC are
 * visible to every descendant.
 */
package com.zaltevia.cinemapp;

import com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel_HiltModules;
import com.zaltevia.cinemapp.common.CoroutinesScopesModule;
import com.zaltevia.cinemapp.common.composable.model.CinemaDetailModel_HiltModules;
import com.zaltevia.cinemapp.model.service.FirebaseModule;
import com.zaltevia.cinemapp.modules.ApiModule;
import com.zaltevia.cinemapp.modules.DatabaseModule;
import com.zaltevia.cinemapp.modules.FirebaseDBModule;
import com.zaltevia.cinemapp.modules.LocationProvideModule;
import com.zaltevia.cinemapp.modules.ServiceModule;
import com.zaltevia.cinemapp.screens.favourites.FavouritesScreenViewModel_HiltModules;
import com.zaltevia.cinemapp.screens.moviedetails.MovieDetailsViewModel_HiltModules;
import com.zaltevia.cinemapp.screens.request_location_permission.RequestPermissionViewModel_HiltModules;
import com.zaltevia.cinemapp.screens.splash.SplashViewModel_HiltModules;
import com.zaltevia.cinemapp.screens.subscriptions.SubscriptionsViewModel_HiltModules;
import com.zaltevia.cinemapp.screens.user_settings.AuthUIModelView_HiltModules;
import com.zaltevia.cinemapp.screens.user_settings.UserSettingModelView_HiltModules;
import com.zaltevia.cinemapp.screens.whatson.WhatsOnViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class CinemAppHiltApp_HiltComponents {
  /**
   * The constructor is private, so the outer class only holds the nested modules and components
   * and cannot be instantiated.
   */
  private CinemAppHiltApp_HiltComponents() {
  }

  /**
   * Names ServiceC as a subcomponent, so installing this module in SingletonC makes ServiceC a
   * child of the root.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  static interface ServiceCBuilderModule {
    /**
     * Code that asks for Hilt's ServiceComponentBuilder receives ServiceC's Builder through this
     * binding.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * SingletonC installs this module, which makes ActivityRetainedC a direct child of the root
   * component.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  static interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * ActivityRetainedC installs this module, so ActivityC is created beneath it and can use its
   * bindings.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  static interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * ActivityRetainedC also installs this module, so ViewModelC is a sibling of ActivityC, not its
   * child, and cannot see bindings that exist only at activity level.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  static interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * ActivityC installs this module, so ViewC sees activity bindings but not fragment bindings.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  static interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * ActivityC installs this module, which makes FragmentC a child of ActivityC.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  static interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * FragmentC installs this module, so ViewWithFragmentC sees fragment bindings, activity bindings
   * and everything above them.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  static interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @Component(
      modules = {
          ApiModule.class,
          ApplicationContextModule.class,
          CinemAppHiltApp_HiltComponents.ActivityRetainedCBuilderModule.class,
          CinemAppHiltApp_HiltComponents.ServiceCBuilderModule.class,
          CoroutinesScopesModule.class,
          DatabaseModule.class,
          FirebaseDBModule.class,
          FirebaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          LocationProvideModule.class,
          ServiceModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements CinemAppHiltApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * FragmentC is a child of ActivityC, and its module list makes ViewWithFragmentC its child. Its
   * entry-point interfaces are what Hilt casts to when it looks up the fragment ViewModel
   * factories and the ViewWithFragmentC builder.
   */
  @Subcomponent(
      modules = {
          CinemAppHiltApp_HiltComponents.ViewWithFragmentCBuilderModule.class
      }
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    // FragmentCBuilderModule binds this builder to FragmentComponentBuilder, and Dagger supplies
    // its implementation.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * This leaf component has no modules of its own, so it resolves everything from FragmentC and
   * its ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * ViewWithFragmentCBuilderModule binds this builder to ViewWithFragmentComponentBuilder.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * This leaf under ActivityC has no modules, so it sees only bindings from ActivityC and the
   * components above it.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Sits under SingletonC and carries ActivityRetainedScoped, so a binding with that scope is
   * shared by every ActivityC and ViewModelC built beneath one instance. Each of the ten ViewModel
   * names has its KeyModule here and its BindsModule in ViewModelC, and a new ViewModel follows
   * the same pairing. This component also installs the builder modules for ActivityC and
   * ViewModelC.
   */
  @Subcomponent(
      modules = {
          CinemaDetailModel_HiltModules.KeyModule.class,
          CinemAppHiltApp_HiltComponents.ActivityCBuilderModule.class,
          CinemAppHiltApp_HiltComponents.ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          AuthUIModelView_HiltModules.KeyModule.class,
          FavouritesScreenViewModel_HiltModules.KeyModule.class,
          MovieDetailsViewModel_HiltModules.KeyModule.class,
          RequestPermissionViewModel_HiltModules.KeyModule.class,
          SplashViewModel_HiltModules.KeyModule.class,
          SubscriptionStatusViewModel_HiltModules.KeyModule.class,
          SubscriptionsViewModel_HiltModules.KeyModule.class,
          UserSettingModelView_HiltModules.KeyModule.class,
          WhatsOnViewModel_HiltModules.KeyModule.class
      }
  )
  @dagger.hilt.android.scopes.ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Bound to ActivityRetainedComponentBuilder, and exposed through the builder entry point that
    // SingletonC implements.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Built under ActivityRetainedC and holds each ViewModel's BindsModule together with Hilt's
   * ViewModel factory module. ViewModelFactoriesEntryPoint is the interface HiltViewModelFactory
   * casts this component to.
   */
  @Subcomponent(
      modules = {
          AuthUIModelView_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          CinemaDetailModel_HiltModules.BindsModule.class,
          FavouritesScreenViewModel_HiltModules.BindsModule.class,
          MovieDetailsViewModel_HiltModules.BindsModule.class,
          RequestPermissionViewModel_HiltModules.BindsModule.class,
          SplashViewModel_HiltModules.BindsModule.class,
          SubscriptionStatusViewModel_HiltModules.BindsModule.class,
          SubscriptionsViewModel_HiltModules.BindsModule.class,
          UserSettingModelView_HiltModules.BindsModule.class,
          WhatsOnViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // ViewModelCBuilderModule binds this builder to ViewModelComponentBuilder.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * A child of ActivityRetainedC that implements CinemAppActivity_GeneratedInjector, so the
   * activity's injection runs through this component. Its modules place FragmentC and ViewC
   * beneath it and add Hilt's activity-level modules.
   */
  @Subcomponent(
      modules = {
          CinemAppHiltApp_HiltComponents.FragmentCBuilderModule.class,
          CinemAppHiltApp_HiltComponents.ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements CinemAppActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // ActivityCBuilderModule binds this builder to ActivityComponentBuilder.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * This leaf under SingletonC has no modules, so services see only bindings from the root
   * component.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
