package com.photo.sharekit;

import com.evnonex.textonpic.newlaunchscreen.crosspromotion.AppsList;

/**
 * One promoted health app: the same name, icon address and package as a photo app entry.
 */
public class AppsListHealthApp extends AppsList {
}
