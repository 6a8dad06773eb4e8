/*
 * Builds the HTTP chain as Hilt singletons: the interceptor goes into the OkHttpClient from
 * ServiceModule, that client goes into Retrofit with a Gson converter, and Retrofit creates
 * CallApi. The base URL is read only when Retrofit is first built. If that setting is unset, the
 * !! in provideRetrofit throws, and every injection that needs CallApi fails with it.
 */
package com.zaltevia.cinemapp.modules

import android.app.Application
import android.content.Context
import androidx.preference.PreferenceManager
import com.firebase.ui.auth.AuthMethodPickerLayout
import com.zaltevia.cinemapp.PreferenceHelper
import com.zaltevia.cinemapp.PreferenceHelper.api_base
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.model.service.CallApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The REST wiring: the showtimes API's base URL is the API_URL setting, read once per process. */
@Module
@InstallIn(SingletonComponent::class)
object ApiModule {

    /**
     * BASIC logs the request and response lines with status and timing, but not headers or bodies.
     */
    @Provides
    @Singleton
    fun provideLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)

    /** Gson, because the models name their JSON keys with @SerializedName. */
    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient, @ApplicationContext appContext: Context): Retrofit =
        Retrofit.Builder()
            .baseUrl(PreferenceHelper.defaultPreference(appContext).api_base!!)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    /**
     * Retrofit generates this implementation from the annotated interface, so every call uses the
     * base URL that was fixed when the Retrofit singleton was built.
     */
    @Provides
    @Singleton
    fun provideMovieAppService(retrofit: Retrofit): CallApi = retrofit.create(CallApi::class.java)

    /** The sign-in screen's provider picker. */
    @Provides
    fun provideUiAuth(app: Application): AuthMethodPickerLayout =
        AuthMethodPickerLayout.Builder(R.layout.fui_auth_method_picker_layout)
            .setTosAndPrivacyPolicyId(R.id.main_tos_and_pp)
            .build()

    /**
     * Reads the setting on the IO dispatcher, away from the caller's thread. Each !! throws
     * NullPointerException if there are no shared preferences or no stored URL.
     */
    suspend fun getBaseUrl(preferenceManager: PreferenceManager): String =
        withContext(Dispatchers.IO) { preferenceManager.sharedPreferences!!.api_base!! }
}
