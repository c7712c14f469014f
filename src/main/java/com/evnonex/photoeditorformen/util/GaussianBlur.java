package com.evnonex.photoeditorformen.util;

import android.graphics.Bitmap;

/**
 * Approximates a Gaussian blur with three box-blur passes in each direction.
 */
public class GaussianBlur {

    /**
     * Returns a new blurred ARGB_8888 bitmap the size of input; input is left unchanged. A radius
     * of 0 or less gives a plain copy.
     */
    public static Bitmap fastblur(Bitmap input, int radius) {
        Bitmap output = input.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return output;
        }
        int w = output.getWidth();
        int h = output.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        output.getPixels(pixels, 0, w, 0, 0, w, h);
        // Three passes of a box of radius r/sqrt(3) give about the spread of a Gaussian with
        // sigma r/2.
        int box = Math.max(1, Math.round(radius / 1.732f));
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, box, 1, w);
            boxBlur(buffer, pixels, h, w, box, w, 1);
        }
        output.setPixels(pixels, 0, w, 0, 0, w, h);
        return output;
    }

    /**
     * Blurs each line of src into dst with a sliding window of 2r+1 pixels, repeating the edge
     * pixels beyond the ends. step is the distance between neighbours on a line, lineStep the
     * distance between lines.
     */
    private static void boxBlur(int[] src, int[] dst, int length, int lines, int r, int step, int lineStep) {
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, length) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((a / window) << 24) | ((red / window) << 16) | ((green / window) << 8) | (blue / window);
                int out = src[start + clamp(i - r, length) * step];
                int in = src[start + clamp(i + r + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
