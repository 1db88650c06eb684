/*
 * Checks whether a text contains sensitive words. Length is checked locally first, then the server
 * does the check, and every outcome goes to OnResultListener as a code and a message: -1 for input
 * rejected locally, 0 for a failed check, otherwise the server's result value.
 */
package com.bravitor.account;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bravitor.account.net.ErrorCode;
import com.bravitor.account.net.HttpResponseHandler;
import com.bravitor.account.net.YdPayHttpUsage;

import org.json.JSONObject;

public class YDTool {
    private static YDTool instance;

    public static YDTool getInstance() {
        if (instance == null) {
            instance = new YDTool();
        }
        return instance;
    }

    /**
     * Empty or null text gives -1 at once. Up to 300 characters is sent, so 300 passes and 301
     * gives -1 "words is too long".
     */
    public void isSensitiveWords(String ydAppId, String ydOpenKey, String words, final OnResultListener mOnResultListener) {
        if (TextUtils.isEmpty(words)) {
            mOnResultListener.onResult(-1, "words is empty");
        } else if (words.length() <= 300) {
            // The response handler is built on the main looper, so listener calls from this
            // request are meant for the UI thread.
            YdPayHttpUsage.isSensitiveWords(ydAppId, ydOpenKey, words, new HttpResponseHandler(Looper.getMainLooper()) {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String content) {
                    Log.e("hz", "Sensitive: " + content);
                    try {
                        JSONObject object = new JSONObject(content);
                        int statusCode = object.getInt("statusCode");
                        // A statusCode other than SUCCESS_CODE gives 0. A body that cannot be
                        // parsed only prints the exception, and the listener is never called.
                        if (statusCode == ErrorCode.SUCCESS_CODE) {
                            JSONObject contentJSONObject = object.getJSONObject("content");
                            int result = contentJSONObject.getInt("result");
                            mOnResultListener.onResult(result, "check success");
                        } else {
                            mOnResultListener.onResult(0, "check fail:" + statusCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    mOnResultListener.onResult(0, "check fail:" + statusCode);
                }
            });
        } else {
            mOnResultListener.onResult(-1, "words is too long");
        }
    }
}
