package com.alnoza.templates.Activities;

import android.content.SharedPreferences;

import com.alnoza.templates.Utils_Classes.AppUtils;

/**
 * The template browser over the greetings master file, with its own cache.
 */
public class GreetingsMainActivity extends TemplateMainActivity {

    @Override
    protected String masterJsonUrl() {
        return AppUtils.GREETINGS_MASTER_JSON_URL;
    }

    @Override
    protected SharedPreferences cachePreferences() {
        return getSharedPreferences("greetings_cache", MODE_PRIVATE);
    }
}
