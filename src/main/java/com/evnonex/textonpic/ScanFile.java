/*
 * Asks the platform to rescan one file path so galleries pick up the change, choosing how by the
 * SDK level the caller passes.
 */
package com.evnonex.textonpic;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/**
 * Tells the media store that a file was added, changed or deleted.
 */
public class ScanFile {

    public void refreshGallery(Context context, String path, int sdkInt) {
        // The branch follows the caller's sdkInt, not the device's own level.
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
    }
}
