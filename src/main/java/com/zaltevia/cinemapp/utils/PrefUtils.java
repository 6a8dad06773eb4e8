/*
 * Wraps the app's default SharedPreferences with static getters and setters for one-time flags,
 * the user's language and the last location country. Boolean flags read as false until their
 * setter writes true, and every write goes through apply. Two static fields cache mapped codes.
 * The country code is mapped to "ITA" or "UK" on first read and dropped when a new country is
 * saved. The formatted language is mapped on first read, dropped when a language is saved and
 * refilled by reCacheLanguage. initialiseCountryCodeIfNull ties the two together by seeding a
 * missing country from the language.
 */
package com.zaltevia.cinemapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zaltevia.cinemapp.CinemApp;

/**
 * This is a helper class that provides the shared preferences access
 */
public class PrefUtils {

    private static final String TAG = "PrefUtils";
    /**
     * Application context captured once, when the class is first loaded; every method opens the
     * default preferences file through it, so the app instance has to exist before PrefUtils is
     * first touched.
     */
    private static final Context mAppContext = CinemApp.getInstance();

    /**
     * telling whether the introduction walk through already shown to the user
     */
    private static final String PREF_IS_FIRST_RUN = "first_run";
    /**
     * Holds the language code as it was saved; the mapping methods below treat only the exact
     * value "it" as Italian.
     */
    public static final String PREF_USER_LANGUAGE = "user_language";

    /**
     * Holds the raw country string as saved, for example "it", "GB" or "USA"; the mapping to "ITA"
     * or "UK" happens only on read, in getCachedCountryCode.
     */
    private static final String PREF_LAST_LOCATION_COUNTRY_CODE = "last_country_code";
    private static final String PREF_DISCLAIMER_ACCEPTED = "disclaimer_accepted";
    private static final String PREF_NOTIFICATION_ACCEPTED = "notification_accepted";
    private static final String PREF_REWARDED_BY_RATE = "reward_by_rate";
    private static final String PREF_ADS_FIRST_RUN = "ads_first_run";
    private static final String PREF_PLAY_SOUND_ALREADY = "play_sound_already";

    /**
     * Holds "ITA" or "UK" after a read from preferences, and is cleared by
     * saveLastLocationCountry.
     */
    private static String cachedCountryCode;
    /**
     * Mapped form of the stored language, "ITA" or "UK"; null means it has not been computed yet.
     * saveLanguageInPref resets it and reCacheLanguage refills it.
     */
    private static String cachedFormattedLanguage;

    /**
     * Returns the stored language unchanged, or null if none has been saved yet.
     */
    public static String getAppLanguage(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        return preferences.getString(PREF_USER_LANGUAGE, null);
    }
    public static void saveLanguageInPref(String language){
        // Rejects null and "" before touching preferences, so this method never stores an empty
        // language.
        if(language== null || language.isEmpty()){
            throw new IllegalArgumentException("You must specify a valid language.");
        }
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(mAppContext).edit();
        e.putString(PREF_USER_LANGUAGE, language);
        // Dropping the cache before apply is enough, because apply updates the in-memory
        // preferences at once and the next getCachedFormattedLanguage re-read sees the new value.
        cachedFormattedLanguage = null;
        e.apply();
    }

    public static void saveLastLocationCountry(String country) {
        // A null country is ignored, leaving both the stored value and the cache as they were.
        if (country == null) return;

        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(mAppContext).edit();
        e.putString(PREF_LAST_LOCATION_COUNTRY_CODE, country);

        e.apply();

        // The cache is cleared so the next getCachedCountryCode call re-reads and maps the
        // saved value.
        cachedCountryCode = null;
    }

    /**
     * The key is private and no method here writes false to it, so once set the flag stays true.
     */
    public static void setDisclaimerAccepted() {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(mAppContext).edit();
        e.putBoolean(PREF_DISCLAIMER_ACCEPTED, true);
        e.apply();
    }

    public static void setPrefNotificationAccepted() {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(mAppContext).edit();
        e.putBoolean(PREF_NOTIFICATION_ACCEPTED, true);
        e.apply();
    }

    public static boolean getDisclaimerAccepted() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        return preferences.getBoolean(PREF_DISCLAIMER_ACCEPTED, false);
    }


    /**
     * Returns the cached value when present; otherwise it reads and maps the stored country. Only
     * "it" and "ITA" become "ITA", and any other stored value, such as "GB" or "USA", becomes
     * "UK". If nothing is stored, the result is null and the cache stays null, so each later call
     * reads preferences again.
     */
    public static String getCachedCountryCode() {
        if (cachedCountryCode != null) {
            return cachedCountryCode;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        cachedCountryCode = preferences.getString(PREF_LAST_LOCATION_COUNTRY_CODE,null);
        if(cachedCountryCode!= null){
            if(cachedCountryCode.equals("it") || cachedCountryCode.equals("ITA")){
                cachedCountryCode = "ITA";
            }else{
                cachedCountryCode = "UK";
            }
        }
        return cachedCountryCode;
    }

    /**
     * Not cached, so the language is read on each call. "it" gives "ITA"; any other value, or
     * none, gives "USA", whereas getCachedFormattedLanguage gives "UK" in that case.
     */
    public static String getFormattedLanguage(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        String userLang = preferences.getString(PREF_USER_LANGUAGE,null);
        return userLang!= null && userLang.equals("it") ? "ITA" : "USA";
    }

    /**
     * Applies the same test on the language as getFormattedLanguage, but falls back to "UK" and
     * keeps the result until saveLanguageInPref clears it. For example, with no language stored,
     * the first call caches and returns "UK".
     */
    public static String getCachedFormattedLanguage(){
        if (cachedFormattedLanguage != null) {
            return cachedFormattedLanguage;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        String userLang = preferences.getString(PREF_USER_LANGUAGE,null);
        if (userLang!= null && userLang.equals("it")) {
            cachedFormattedLanguage = "ITA";
        } else {
            cachedFormattedLanguage = "UK";
        }
        return cachedFormattedLanguage;
    }

    /**
     * Unlike getCachedFormattedLanguage, this overwrites the cache even when it is already set,
     * using the same "it" → "ITA", otherwise "UK" mapping.
     */
    public static void reCacheLanguage(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        String userLang = preferences.getString(PREF_USER_LANGUAGE,null);
        if (userLang != null && userLang.equals("it")) {
            cachedFormattedLanguage = "ITA";
        } else {
            cachedFormattedLanguage = "UK";
        }
    }

    /**
     * we initialise the country code from the user's language if none is stored.
     */
    public static void initialiseCountryCodeIfNull(){
        // When a country is stored, this call also fills the country cache as a side effect.
        String code = getCachedCountryCode();
        // Stores "ITA" or "USA" from the language, which the next getCachedCountryCode call reads
        // back as "ITA" or "UK".
        if (code == null ){
            // For example, with no country saved and language "it", "ITA" is saved and the cache
            // cleared, so the next getCachedCountryCode returns "ITA"; with language "en", "USA"
            // is saved and later read back as "UK".
            saveLastLocationCountry(getFormattedLanguage());
        }
    }


    // for introduction

    public static boolean isIntroductionDisplayed(Context context) {
        // True on the first_run key means the introduction has already been shown; the key stays
        // false until setIntroductionRead runs.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        return preferences.getBoolean(PREF_IS_FIRST_RUN, false);
    }

    public static void setIntroductionRead(Context context) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(mAppContext).edit();
        e.putBoolean(PREF_IS_FIRST_RUN, true);
        e.apply();
    }

    public static boolean isNotificationAllowed(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        return preferences.getBoolean(PREF_NOTIFICATION_ACCEPTED,false);
    }

    public static boolean isAdsDisplayed(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        return preferences.getBoolean(PREF_ADS_FIRST_RUN, false);
    }

    public static void setPrefAdsFirstRun(Context context) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(mAppContext).edit();
        e.putBoolean(PREF_ADS_FIRST_RUN, true);
        e.apply();
    }

    public static boolean isSoundDisplayed(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        return preferences.getBoolean(PREF_PLAY_SOUND_ALREADY, false);
    }

    /**
     * Unlike the other flag setters, this one can also reset its flag to false.
     */
    public static void setSoundPlayed(Context context, boolean isTrue) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(mAppContext).edit();
        e.putBoolean(PREF_PLAY_SOUND_ALREADY, isTrue);
        e.apply();
    }

    public static boolean isRewardedByRate(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        return  preferences.getBoolean(PREF_REWARDED_BY_RATE, false);
    }

    public static void setKeyRewardedByRate(Context context){
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(mAppContext).edit();
        e.putBoolean(PREF_REWARDED_BY_RATE, true);
        e.apply();

    }
    /**
     * Maps a two-letter code to a short country name. "GB", "UK" and "IE" give "UK", "NL" gives
     * "NLD", "IT" gives "ITA", "US" gives "USA", and anything else gives "nocountry". Matching is
     * exact and case-sensitive, so "gb" gives "nocountry", and a null code throws
     * NullPointerException from the string switch.
     */
    public static String getCountryWWWName(String userCountryCode) {

        switch (userCountryCode) {
            // UK and Ireland
            case "GB":
            case "UK":
            case "IE":
                return  "UK";
            case "NL":
                return  "NLD";
            // ITALY
            case "IT":
                return  "ITA";
            // USA
            case "US":
                return  "USA";
            default:
                return  "nocountry";
        }
    }
    /**
     * Differs from getCountryWWWName only by also mapping "ITA" to "ITA". Matching is exact, so
     * lowercase "it" gives "nocountry", and a null code throws NullPointerException.
     */
    public static String getWebMediaCountryCOde(String countryCode){
        // The cached codes "UK" and "ITA" are accepted too.
        switch (countryCode) {
            // UK and Ireland
            case "GB":
            case "IE":
            case "UK":
                return  "UK";
            case "NL":
                return  "NLD";
            // ITALY
            case "IT":
            case "ITA":
                return  "ITA";
            // USA
            case "US":
                return  "USA";
            default:
                return  "nocountry";
        }

    }
}
