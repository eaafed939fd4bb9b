package com.calleza;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs the cover for the background: the bitmap is scaled down by SCALE, then box-blurred
 * horizontally and vertically in plain Java on its pixels.
 */
public class BlurTransformation implements Transformation {
    private static final int SCALE = 4;
    private static final int RADIUS = 8;

    public BlurTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Integer division with a floor of one pixel: a 1000-pixel-wide source gives 250, a
        // 3-pixel one gives 1 instead of 0.
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] tmp = new int[pixels.length];
        // The first pass runs along rows into tmp. The second treats each column as a line of
        // length height, stepping width per pixel, and writes back into pixels.
        blur(pixels, tmp, width, height, 1, width);
        blur(tmp, pixels, height, width, width, 1);
        Bitmap result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // small is recycled only when it is a separate bitmap, so source is never recycled twice.
        // Picasso expects a transformation that returns a new bitmap to recycle its source.
        if (small != source)
            small.recycle();
        source.recycle();
        return result;
    }

    /**
     * Averages each pixel with RADIUS neighbours on each side along lines of length len; step
     * moves along a line and lineStep from one line to the next.
     */
    private static void blur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends, and n counts only the pixels summed. An edge
                // pixel averages 9 values (itself plus 8 on one side), an inner one 17.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++, n++) {
                    int c = in[start + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                // A channel sum is at most 17 × 255 = 4335, far from int overflow. Alpha is read
                // with >>> so it stays 0..255.
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public String key() {
        // Picasso caches by this key, so it must change with SCALE or RADIUS. Here it is
        // "blur4x8".
        return "blur" + SCALE + "x" + RADIUS;
    }
}
