package com.photo.sharekit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.evnonex.textonpic.R;

import java.io.File;

/**
 * Share screen for a saved picture. The intent data is the picture's file Uri and the extra
 * "NativeAdId" the native ad unit shown below it. Without a picture it only says so.
 */
public class Photoshare extends AppCompatActivity {

    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharekit_photoshare);

        imageUri = getIntent().getData();
        ImageView imageView = findViewById(R.id.sharekit_image);
        TextView noImageText = findViewById(R.id.sharekit_no_image);
        Button shareButton = findViewById(R.id.sharekit_share_button);

        if (imageUri != null) {
            imageView.setImageBitmap(decodePreview(imageUri.getPath(), getResources().getDisplayMetrics().widthPixels));
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage();
                }
            });
        } else {
            imageView.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            noImageText.setVisibility(View.VISIBLE);
        }

        String nativeAdId = getIntent().getStringExtra("NativeAdId");
        if (nativeAdId != null) {
            new AdmobAds(this, (LinearLayout) findViewById(R.id.sharekit_ad_container), nativeAdId).refreshAd();
        }
    }

    /**
     * Decodes the picture at a power-of-two reduction that keeps it at least targetWidth wide.
     */
    private Bitmap decodePreview(String path, int targetWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= targetWidth) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Offers the picture to other apps through the system chooser. Other apps get it through the
     * app's FileProvider, since a file Uri may not leave the app.
     */
    private void shareImage() {
        Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imageUri.getPath()));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share image via"));
    }
}
