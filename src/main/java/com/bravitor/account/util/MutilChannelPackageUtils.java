/*
 * Works out the app's channel id and reads small configuration values. Most methods scan the
 * installed APK, opened as a zip archive, for the first entry whose name starts with
 * META-INF/YDChannel_. getChannelFromMeta(Context) takes the channel from that entry's name, and
 * getFileContent reads the same entry's text. Each method opens and closes its own ZipFile or
 * stream, so calls need no particular order. Failures are printed and turned into empty, "error"
 * or null results instead of being thrown.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MutilChannelPackageUtils {
    /**
     * Reads the public static CHANNEL field of com.u8.sdk.SdkConfig by reflection, so this code
     * loads whether or not that class is present. A missing class or field, or denied access,
     * prints the trace and returns the empty string.
     */
    public static String getChannelFromMeta(){
        String channel= "";
        try {
            Class<?> clazz = Class.forName("com.u8.sdk.SdkConfig");
            Field field = clazz.getField("CHANNEL");
            channel = field.get(clazz).toString();

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Returns "yd" for a null context. Otherwise it returns the text after the first underscore of
     * the first YDChannel_ entry in archive order, or "error" if the APK cannot be opened or
     * scanned. With no matching entry the result is the empty string.
     */
    public static String getChannelFromMeta(Context context){
        String channel = "";
        if(context == null){
            channel = "yd";
        }else {
            ApplicationInfo ai = context.getApplicationInfo();
            String sourceDir = ai.sourceDir;
            String ret = "";
            ZipFile zipfile = null;

            try {
                zipfile = new ZipFile(sourceDir);
                Enumeration<?> entries = zipfile.entries();

                while(entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    String entryName = entry.getName();
                    if (entryName.startsWith("META-INF/YDChannel_")) {
                        ret = entryName;
                        break;
                    }
                }
            } catch (IOException e) {
                // ret is still empty at this point, so the split below yields one part and "error"
                // is kept.
                channel = "error";
                e.printStackTrace();
            } finally{
                if(zipfile != null){
                    try {
                        zipfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // For META-INF/YDChannel_abc, split[0] is META-INF/YDChannel (18 characters), so
            // substring(19) gives abc. For META-INF/YDChannel_a_b it gives a_b, keeping later
            // underscores. A bare META-INF/YDChannel_ splits into one part, because trailing empty
            // strings are dropped, so the channel stays empty.
            String[] split = ret.split("_");
            if (split != null && split.length >= 2) {
                channel = ret.substring(split[0].length() + 1);
            }
        }
        return channel;
    }

    /**
     * Loads the asset at path dir as Java properties and returns the value for name. A missing key
     * gives null, and an asset that cannot be opened or read gives the empty string.
     */
    public static String getConfigInfo(Context context,String dir,String name){
        String value = "";
        Properties prop=new Properties();
        try (InputStream in = context.getAssets().open(dir)) {
            //从流中加载数据
            prop.load(in);
            //获得属性值
            value = prop.getProperty(name);
        }catch (IOException e){
            e.printStackTrace();
            Log.e("hz", "读取不到配置文件");
        }
        return value;
    }

    /**
     * Looks up /META-INF/YDChannel_gdt through the class of the given context; checking
     * getResource first avoids loading from a null stream. If the resource is absent or
     * unreadable, the Properties stay empty and null is returned.
     */
    public static String getProperty(Context context,String name){
        String url = "/META-INF/YDChannel_gdt";
        Properties prop=new Properties();

        URL urlToLoad = context.getClass().getResource(url);
        if(urlToLoad!= null){
            try (InputStream in = context.getClass().getResourceAsStream(url)) {
                prop.load(in);
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        Log.e("hz", "YDChannel_gdt name = " + prop.getProperty(name));

        return prop.getProperty(name);
    }


    /**
     * Returns the text of the first YDChannel_ entry with its lines joined without separators, so
     * lines a and b give ab. The loop breaks at the first match even when it skips that entry for
     * having no known positive size, which yields the empty string. No match gives the empty
     * string too, and an IOException returns whatever was read before it.
     */
    public static String getFileContent(Context context){
        ApplicationInfo ai = context.getApplicationInfo();
        String sourceDir = ai.sourceDir;
        ZipFile zipfile = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();

            while(entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (!entryName.startsWith("META-INF/YDChannel_")) {
                    continue;
                }

                if (entry.getSize() > 0) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(zipfile.getInputStream(entry)));
                    String line;
                    while ((line = br.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    br.close();
                }
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(zipfile != null){
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return stringBuilder.toString();
    }
}
