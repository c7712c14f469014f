// Part of the small stand-in for Google Mobile Ads, written for this app (not a member of the real
// API): the plain full-screen screen that interstitial and rewarded ads show instead of an ad.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class PlaceholderAd {

    private PlaceholderAd() {
    }

    /** Opens the full-screen placeholder; onClosed runs once when it goes, by Close or Back. */
    public static void show(Context context, Runnable onClosed) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.DKGRAY);
        TextView mark = new TextView(context);
        mark.setText("Ad");
        mark.setTextColor(Color.WHITE);
        mark.setTextSize(48);
        root.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
    }
}
