/*
 * Keeps account and device text files in a fixed folder under the root of shared external storage,
 * and saves an account card as a PNG in the public Pictures folder. All paths come from
 * getUdidInfoPath, which ignores its context and appends the sub-folder to the storage root. The
 * read and write helpers swallow every failure: reads return "" and writes only print the trace.
 * The card is drawn in memory, written out, then handed to the media scanner so galleries list it.
 */
package com.bravitor.account.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Account and device files kept on external storage, so that they outlive a reinstall.
 */
public class UserInfoUtils {
    private static final String USER_INFO_DIR = "/Android/qsdb/";

    public static String getUdidInfoPath(Context context, String subDir) {
        // subDir is appended as is, so it needs its own leading and trailing slashes, as
        // USER_INFO_DIR has.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + subDir;
    }

    public static String getUserInfoPath(Context context) {
        return getUdidInfoPath(context, USER_INFO_DIR);
    }

    /** Replaces the file's text, making its folder when needed. */
    public static void writeTxtToFile(String content, String dirPath, String fileName) {
        try {
            File dir = new File(dirPath);
            // mkdirs returns false both when the folder already exists and when it cannot be made;
            // the result is ignored, and a real failure surfaces in the write.
            dir.mkdirs();
            // Files.write with no options creates the file or truncates an existing one.
            Files.write(new File(dir, fileName).toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The text of a file in the folder, or "" when there is none. */
    public static String getUdidInfo(Context context, String subDir, String fileName) {
        File file = new File(getUdidInfoPath(context, subDir), fileName);
        try {
            // A missing file and a read error both give "", so callers cannot tell them apart.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String readTxtFile(Context context, String fileName) {
        return getUdidInfo(context, USER_INFO_DIR, fileName);
    }

    /** Saves a picture of the two lines (account and password) to the gallery. */
    public static void saveUserInfoBitmap(Activity activity, String account, String password) {
        // The 36 px text sits on baselines at 80 and 150, which keeps both lines inside the 200 px
        // height.
        Bitmap bitmap = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
        canvas.drawText("账号：" + account, 30, 80, paint);
        canvas.drawText("密码：" + password, 30, 150, paint);
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // The account name is part of the file name, so saving twice for one account
            // overwrites the same picture.
            File file = new File(dir, "yd_account_" + account + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Without the scan, galleries would not list the new file until the next media scan.
            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
