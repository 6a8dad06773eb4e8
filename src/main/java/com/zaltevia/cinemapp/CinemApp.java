package com.zaltevia.cinemapp;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.zaltevia.cinemapp.api.MovieInterfaceApi;
import com.zaltevia.cinemapp.api.MovieInterfaceApiIMDB;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.utils.CinemaAppLanguage;
import com.zaltevia.cinemapp.utils.PrefUtils;

import java.util.Locale;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The older UI's Application: the instance, the signed-in user and the REST clients. The base URLs
 * are settings (PreferenceHelper), read on each call.
 */
public class CinemApp extends AbstractCinemApp {

    private static CinemApp instance;

    private User user;

    public static CinemApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set first: PrefUtils reads the instance in its static initialiser.
        instance = this;
        super.onCreate();
        // The older UI reads the app's language and last country from the settings: the device's
        // language when supported (else English), and the country that language stands for.
        if (PrefUtils.getAppLanguage() == null) {
            PrefUtils.saveLanguageInPref(CinemaAppLanguage.isLanguageSupported(Locale.getDefault()) ? Locale.getDefault().getLanguage() : "en");
        }
        PrefUtils.initialiseCountryCodeIfNull();
    }

    public User getUser_2() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The IT service for "IT", the v4.3 query service for every other country.
     */
    public MovieInterfaceApi getCinemAppInterfaceAPI(String country) {
        SharedPreferences preferences = PreferenceHelper.INSTANCE.defaultPreference(this);
        String base = "IT".equals(country)
                ? PreferenceHelper.INSTANCE.getIt_base(preferences)
                : PreferenceHelper.INSTANCE.getQuery_base(preferences);
        return retrofit(base).create(MovieInterfaceApi.class);
    }

    public MovieInterfaceApiIMDB getCinemAppInterfaceAPIIMDB() {
        return retrofit(PreferenceHelper.INSTANCE.getOmdb_base(PreferenceHelper.INSTANCE.defaultPreference(this)))
                .create(MovieInterfaceApiIMDB.class);
    }

    /**
     * Answers reach the screens on the main thread, as Retrofit hands them on a device (it only
     * knows a device by its Dalvik VM, so the tests' JVM would get them on OkHttp's threads).
     */
    private static Retrofit retrofit(String baseUrl) {
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
