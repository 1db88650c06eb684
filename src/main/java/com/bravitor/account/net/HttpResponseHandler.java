/*
 * Turns Messages posted to a Looper into onStart, onSuccess and onFailure callbacks, which
 * subclasses implement and which run on that Looper's thread. The message's what picks the
 * callback, and its Bundle carries "response" or "errorCode".
 */
package com.bravitor.account.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class HttpResponseHandler extends Handler {
    final static int CODE_START = 1;
    final static int CODE_SUCCESS = 2;
    final static int CODE_FAILURE = 3;

    public HttpResponseHandler(Looper looper) {
        super(looper);
    }

    public abstract void onStart();

    public abstract void onSuccess(String response);

    public abstract void onFailure(int errorCode);

    @Override
    public void dispatchMessage(Message msg) {
        // Runs first, so a Runnable callback or a handleMessage override still executes before the
        // switch.
        super.dispatchMessage(msg);

        Bundle data = msg.getData();

        // Any other what value matches no case and triggers no callback.
        switch(msg.what) {
            case CODE_START:
                onStart();
                break;
            case CODE_SUCCESS:
                String response = data.getString("response");
                onSuccess(response);
                break;
            case CODE_FAILURE:
                // If the "errorCode" key is absent, getInt yields 0.
                int errorCode = data.getInt("errorCode");
                onFailure(errorCode);
                break;
        }
    }
}
