package com.alnoza.templates.Utils_Classes;

/**
 * Ad unit and master file addresses of the template, greeting and invitation browsers.
 */
public class AppUtils {

    public static final String FULL_SCREEN_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static final String TEMPLATES_MASTER_JSON_URL = "https://launchfeed.example/mobilestores/templates/templates_master.json";
    public static final String GREETINGS_MASTER_JSON_URL = "https://launchfeed.example/mobilestores/templates/greetings_master.json";
    public static final String INVITATIONS_MASTER_JSON_URL = "https://launchfeed.example/mobilestores/templates/invitations_master.json";
}
