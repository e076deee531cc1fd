package com.talrinor.vpp.sofiametro;

import android.content.Context;
import android.content.res.Configuration;

import androidx.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the chosen language in the default shared preferences and applies it to a context's
 * resources.
 */
public class LocaleHelper {
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";
    private static final String IS_CHANGE_LANGUAGE = "Locale.Helper.Is.Change.Language";

    /**
     * Returns the context to attach, with the saved language or, when none is saved, the default.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        String language = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SELECTED_LANGUAGE, defaultLanguage);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }

    /**
     * Saves the language and flags the change, which MainActivity reads once in onResume; the
     * language is applied when the activity is created again and attaches through onAttach.
     */
    public static void setLocale(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SELECTED_LANGUAGE, language)
                .putBoolean(IS_CHANGE_LANGUAGE, true)
                .apply();
    }
}
