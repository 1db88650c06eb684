/*
 * Turns text into a 400-pixel square QR code on a new background thread, then sets it on an
 * ImageView. The worker encodes with ZXing, copies each matrix cell into a pixel array as black or
 * white, and builds an ARGB bitmap. Only the view update is posted back through the activity to
 * the UI thread, where views may be touched.
 */
package com.bravitor.account.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class DisplayUtil {
    private static final int QR_SIZE = 400;

    /**
     * Draws the text as a QR code off the UI thread and puts it into the view; when that fails,
     * the view shows errorResId (none when 0).
     */
    public static void showThreadImage(final Activity activity, final String text, final ImageView imageView, final int errorResId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
                    int[] pixels = new int[QR_SIZE * QR_SIZE];
                    for (int y = 0; y < QR_SIZE; y++) {
                        for (int x = 0; x < QR_SIZE; x++) {
                            // The array is row-major, so cell (x, y) lands at y * 400 + x; for
                            // example, (3, 1) goes to index 403.
                            pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                        }
                    }
                    bitmap = Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The inner Runnable may only capture effectively final locals, hence the copy; it
                // is still null when encoding threw.
                final Bitmap result = bitmap;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) imageView.setImageBitmap(result);
                        else if (errorResId != 0) imageView.setImageResource(errorResId);
                    }
                });
            }
        }).start();
    }
}
