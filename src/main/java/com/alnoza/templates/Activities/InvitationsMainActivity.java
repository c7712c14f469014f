package com.alnoza.templates.Activities;

import android.content.SharedPreferences;

import com.alnoza.templates.Utils_Classes.AppUtils;

/**
 * The template browser over the invitations master file, with its own cache.
 */
public class InvitationsMainActivity extends TemplateMainActivity {

    @Override
    protected String masterJsonUrl() {
        return AppUtils.INVITATIONS_MASTER_JSON_URL;
    }

    @Override
    protected SharedPreferences cachePreferences() {
        return getSharedPreferences("invitations_cache", MODE_PRIVATE);
    }
}
