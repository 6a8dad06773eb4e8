/*
 * Supplies the location dependencies: one fused location client for the whole app, and a
 * LocationService that Retrofit generates.
 */
package com.zaltevia.cinemapp.modules

import android.content.Context
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.zaltevia.cinemapp.location.LocationService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import retrofit2.Retrofit
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object LocationProvideModule {

    /**
     * This is a singleton, so every consumer shares one fused client bound to the application
     * context.
     */
    @Provides
    @Singleton
    fun provideFuseClient(@ApplicationContext context: Context): FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    /**
     * It is created from the shared Retrofit, so LocationService requests use the same base URL as
     * CallApi. The binding has no scope, so each injection gets a new Retrofit proxy.
     */
    @Provides
    fun provideLocationService(retrofit: Retrofit): LocationService =
        retrofit.create(LocationService::class.java)

    /** Not granted until a screen has checked the permission. */
    @OptIn(ExperimentalPermissionsApi::class)
    @Provides
    fun providePermissionStatusService(): PermissionStatus = PermissionStatus.Denied(shouldShowRationale = false)
}
