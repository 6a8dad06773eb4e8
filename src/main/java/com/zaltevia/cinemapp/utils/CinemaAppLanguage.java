package com.zaltevia.cinemapp.utils;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * The enum Cinema app language.
 */
public enum CinemaAppLanguage {
    /**
     * Declaration order fixes ordinal(), which getOrdinalValue returns: ENGLISH is 0 and ITALIAN
     * is 1. Reordering changes those values.
     */
    ENGLISH("en", "English"),
    ITALIAN("it", "Italian");

    private final String mLanguageCode;
    private final String mLanguageDescriptor;

    private CinemaAppLanguage(final String languageCode, final String languageDescriptor) {
        mLanguageCode = languageCode;
        mLanguageDescriptor = languageDescriptor;

    }

    @NonNull
    private String getLanguageCode() {
        return mLanguageCode;
    }

    @NonNull
    private String getLanguageDescriptor() {
        return mLanguageDescriptor;
    }

    /**
     * Gets ordinal value.
     *
     * @param languageCode the language code
     * @return the ordinal value
     */
    public static int getOrdinalValue(@NonNull final String languageCode) {
        for (CinemaAppLanguage element : CinemaAppLanguage.values()) {
            if (languageCode.equals(element.getLanguageCode())) {
                return element.ordinal();
            }
        }

        // -1 means the code is unknown. Matching is exact and case-sensitive, so "EN" gives -1.
        return -1;
    }

    /**
     * Is language supported boolean.
     *
     * @param currentLocale the current locale
     * @return the boolean
     */
    public static boolean isLanguageSupported(@NonNull final Locale currentLocale) {
        for (CinemaAppLanguage element : CinemaAppLanguage.values()) {
            // A substring test, so any language value that merely contains "en" or "it" also
            // counts as supported.
            if (currentLocale.getLanguage().contains(element.getLanguageCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets language code.
     *
     * @param languageDescriptor the language descriptor
     * @return the language code
     */
    @NonNull
    public static String getLanguageCode(@NonNull final String languageDescriptor) {
        for (CinemaAppLanguage element : CinemaAppLanguage.values()) {
            if (languageDescriptor.equals(element.getLanguageDescriptor())) {
                return element.getLanguageCode();
            }
        }

        // An empty string means the descriptor is unknown. Matching is exact, so "english" gives
        // "".
        return "";
    }
}
