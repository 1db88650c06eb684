/*
 * Downloads a file by HTTP GET on a background thread into the app's external "download"
 * directory, and reports progress and the result to a DownloadListener on the UI thread.
 * doInBackground returns a status code, and onPostExecute maps it to onSuccess, onFailed or
 * onCanceled, passing the fileUri field that doInBackground set. If a file with the target name
 * already exists, it is reused without downloading and reported through onCanceled. cancelDownload
 * sets a flag that is checked between reads.
 */
package com.bravitor.account.net;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.bravitor.account.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {

    private static final int TYPE_SUCCESS = 3000;
    private static final int TYPE_FAILED = 1000;
    private static final int TYPE_CANCELED = 2000;

    private DownloadListener downloadListener;
    private boolean isCanceled = false;
    private Context context = null;

    /**
     * Set in doInBackground before it returns TYPE_SUCCESS or TYPE_CANCELED and read in
     * onPostExecute; for other outcomes it stays null.
     */
    private Uri fileUri;

    public DownloadTask(Context context, DownloadListener listener) {
        this.downloadListener = listener;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Integer doInBackground(String... params) {
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(params[0]);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(20000);
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 获取文件名，路径
                String fileName = conn.getURL().getFile();
                // Keeps the text after the last separator, so "/files/app-2.apk" gives
                // "app-2.apk"; getFile also includes any query string.
                fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1);
                String downloadDirectory = context.getExternalFilesDir("download").getAbsolutePath();
                // 删除本地非当前版本
                File[] files = new File(downloadDirectory).listFiles();
                // The loop stops at the first name match, so files later in the listing are
                // neither checked nor deleted. Before that, any other name containing ".apk" is
                // removed, including a leftover ".apk.tmp".
                for (File file : files) {
                    if (fileName.equals(file.getName())) {
                        Log.e("hz", "return fileName:" + fileName);
                        fileUri = file2Uri(file);
                        return TYPE_CANCELED;
                    } else if (file.getName().contains(".apk")) {
                        Log.e("hz", "contains .apk" + file.getName());
                        file.delete();
                    }
                }
                // Writing under a ".tmp" name means the final name appears only after the whole
                // body is copied, so a partial file never matches the reuse check above.
                String tmpFileName = downloadDirectory + "/" + fileName + ".tmp";
                // 创建本地文件
                File tmpFile = new File(tmpFileName);
                tmpFile.createNewFile();
                // 保存
                is = conn.getInputStream();
                long total = conn.getContentLength();
                os = new FileOutputStream(tmpFile);
                byte[] buffer = new byte[2 * 1024];
                int len = 0;
                long currentTotal = 0;
                while ((len = is.read(buffer)) != -1) {
                    // 取消后不再下载，也不触发任何回调
                    if (isCanceled) return 0;
                    currentTotal += len;
                    // Percentage of bytes read so far over Content-Length; for example, 1024 of
                    // 4096 bytes gives 25.
                    int progress = (int) (currentTotal / (float) total * 100);
                    publishProgress(progress);
                    os.write(buffer, 0, len);
                }
                // 更改文件名
                tmpFile.renameTo(new File(downloadDirectory + "/" + fileName));
                fileUri = file2Uri(new File(downloadDirectory + "/" + fileName));
                return TYPE_SUCCESS;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return TYPE_FAILED;
        } catch (IOException e) {
            e.printStackTrace();
            return TYPE_FAILED;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("hz", "IOException " + e.getMessage());
            }
        }
        // 响应码非200时不触发任何回调
        return 0;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        Log.e("hz", "values[0] " + values[0]);
        downloadListener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        switch (integer) {
            case TYPE_SUCCESS:
                downloadListener.onSuccess(fileUri);
                break;
            case TYPE_FAILED:
                downloadListener.onFailed();
                break;
            case TYPE_CANCELED:
                downloadListener.onCanceled(fileUri);
                break;
        }
    }

    public void cancelDownload() {
        isCanceled = true;
    }

    private Uri file2Uri(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".provider", file);
            Log.e("hz", "provider: " + context.getPackageName() + ".provider");
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
