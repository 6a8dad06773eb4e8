package com.zaltevia.cinemapp.utils;

/**
 * Values shared by the older UI's helpers.
 */
public class Constants {

    /**
     * ISO codes of the countries the listings cover (the ones PrefUtils.getCountryWWWName maps).
     */
    public static final String[] COUNTRIES_CODE_AVAILABLE = {"GB", "IE", "IT", "NL", "US"};
}
