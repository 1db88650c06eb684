package com.bravitor.account.listener;

import android.net.Uri;

public interface DownloadListener {
    /**
     * Reports progress as a percentage; the finished file's Uri comes with onSuccess.
     */
    void onProgress(int percent);

    void onSuccess(Uri apk);

    void onFailed();

    /** The file was already downloaded. */
    void onCanceled(Uri apk);
}
