package com.zaltevia.cinemapp;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A screen's base context in the app's chosen language.
 */
public class CinemAppContextWrapper extends ContextWrapper {

    public CinemAppContextWrapper(Context base) {
        super(base);
    }

    /**
     * With no language (none chosen yet) the context keeps the device's locale.
     */
    public static ContextWrapper wrap(Context context, String language) {
        if (language != null) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(new Locale(language));
            context = context.createConfigurationContext(configuration);
        }
        return new CinemAppContextWrapper(context);
    }
}
