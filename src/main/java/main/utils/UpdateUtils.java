/*
 * Helpers for the game's update check: a network test, a blocking HTTP GET that returns the update
 * list body as text, a shortcut to the wireless settings screen, and a non-cancelable dialog whose
 * button opens the download link. getUpdateInfo does network I/O and throws on failure, so callers
 * run it off the main thread.
 */
package main.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.bravitor.account.util.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import main.model.AppConfig;

public final class UpdateUtils {
    private UpdateUtils() {
    }

    public static boolean isOpenNetwork(final Context context) {
        return NetUtils.isConnected(context);
    }

    /** The update list for the package: a JSON array of AppConfig, or null on a non-200 reply. */
    public static String getUpdateInfo(String url, String packageName) throws Exception {
        // The package name is URL-encoded so that characters such as '&' cannot break the query;
        // url is expected to carry no query of its own.
        HttpURLConnection conn = (HttpURLConnection) new URL(url + "?packageName="
                + URLEncoder.encode(packageName, "UTF-8")).openConnection();
        conn.setRequestMethod("GET");
        // Connecting and reading each give up after 10 seconds with an exception.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // Any status other than 200 returns null without reading the body.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
        try (InputStream is = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The body is read in 4 KB chunks until end of stream and decoded once at the end, so
            // a multi-byte character split across chunks stays whole.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    public static void settingNetwork(final Activity activity, int requestCode) {
        // The request code lets the activity's onActivityResult recognise the return from
        // settings.
        activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), requestCode);
    }

    /** Shows the update; its button opens the new version's download address. */
    public static AlertDialog showUpdateDialog(final Activity activity, final AppConfig appConfig) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(appConfig.getUpdateTitle())
                .setMessage(appConfig.getUpdateContent())
                .setCancelable(false)
                .setPositiveButton(ResUtils.getStringId(activity, "game_update_button"), (d, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getDownloadUrl()))))
                .create();
        // The dialog is returned so the caller can dismiss it; the button's click dismisses it as
        // well.
        dialog.show();
        return dialog;
    }
}
