// Small stand-in for ImagePicker of the kbeanie multipicker library, written for this app:
// pickImage() asks the system for an image, submit(Intent) copies the returned content into the
// app's cache dir and answers the callback with that file's path.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public class ImagePicker {
    private final Activity activity;
    private ImagePickerCallback callback;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    /** The stand-in makes only the copy: no metadata, whatever is asked. */
    public void shouldGenerateMetadata(boolean generateMetadata) {
    }

    /** The stand-in makes only the copy: no thumbnails, whatever is asked. */
    public void shouldGenerateThumbnails(boolean generateThumbnails) {
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, Picker.PICK_IMAGE_DEVICE);
    }

    /** Handles the chooser's result: the data Uri's content becomes a file in the cache dir. */
    public void submit(Intent data) {
        List<ChosenImage> images;
        try {
            Uri uri = data.getData();
            ContentResolver resolver = activity.getContentResolver();
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            if (ext == null || ext.isEmpty()) {
                ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            }
            if (ext == null || ext.isEmpty()) {
                ext = "jpg";
            }
            File dir = new File(activity.getCacheDir(), "picked_images");
            dir.mkdirs();
            File file = new File(dir, "image_" + System.currentTimeMillis() + "." + ext);
            try (InputStream in = resolver.openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    throw new IOException("Cannot open " + uri);
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            images = Collections.singletonList(new ChosenImage(file.getAbsolutePath()));
        } catch (Exception e) {
            callback.onError("Could not read the chosen image: " + e);
            return;
        }
        callback.onImagesChosen(images);
    }
}
