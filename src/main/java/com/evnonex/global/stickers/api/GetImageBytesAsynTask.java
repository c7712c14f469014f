/*
 * Downloads the URL passed as the first execute argument on a background thread and returns the
 * whole response body as a byte array. Any failure inside the try, from a malformed URL to a
 * broken read, is logged and yields null.
 */
package com.evnonex.global.stickers.api;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class GetImageBytesAsynTask extends AsyncTask<String, Void, byte[]> {
    @Override
    protected byte[] doInBackground(String... params) {
        String imagePath = params[0];
        byte[] byteArray = null;
        try {
            URL url = new URL(imagePath);
            URLConnection conn = url.openConnection();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int current;
            // Reads one byte at a time; the BufferedInputStream keeps these reads from going to
            // the connection one by one.
            while ((current = bis.read()) != -1) {
                baos.write(current);
            }
            bis.close();
            byteArray= baos.toByteArray();
        } catch (Exception e) {
            Log.d("ImageManager", "Error: " + e.toString());
        }
        return byteArray;
    }
}
