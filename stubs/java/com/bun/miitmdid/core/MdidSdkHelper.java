// Stand-in for the device-id (OAID) SDK: it answers, off the calling thread, one random id per
// install, kept in the app's files folder.
package com.bun.miitmdid.core;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class MdidSdkHelper {
    public static int InitSdk(Context ctx, boolean isLog, IIdentifierListener listener) {
        final File file = new File(ctx.getFilesDir(), "oaid");
        new Thread(() -> {
            String oaid;
            try {
                synchronized (MdidSdkHelper.class) {
                    if (!file.exists()) {
                        Files.write(file.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                    }
                    oaid = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                listener.OnSupport(false, "");
                return;
            }
            listener.OnSupport(true, oaid);
        }).start();
        return 0;
    }
}
