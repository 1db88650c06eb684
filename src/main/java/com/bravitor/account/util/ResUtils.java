/*
 * Resolves resource ids by name and type through a static context and package pair that every
 * typed getter funnels into. Until setPkgName runs, get falls back to the application singleton
 * and that context's own package. Each field falls back on its own, so a null pkg passed to
 * setPkgName still means the context's package.
 */
package com.bravitor.account.util;

import android.content.Context;

import com.bravitor.account.YDApplication;

/**
 * Looks SDK resources up by name in the package set last by setPkgName; before any call, in the
 * application's own package.
 */
public class ResUtils {
    private static Context context;
    private static String pkgName;

    public static void setPkgName(Context ctx, String pkg) {
        // Keeping the application context, not ctx itself, avoids holding an activity in a static
        // field.
        context = ctx.getApplicationContext();
        pkgName = pkg;
    }

    private static int get(String name, String type) {
        Context ctx = context != null ? context : YDApplication.ydApplication;
        String pkg = pkgName != null ? pkgName : ctx.getPackageName();
        // getIdentifier returns 0 when nothing matches, so a misspelled name yields 0 rather than
        // an exception.
        return ctx.getResources().getIdentifier(name, type, pkg);
    }

    public static int getLayout(String name) {
        return get(name, "layout");
    }

    public static int getId(String name) {
        return get(name, "id");
    }

    public static int getString(String name) {
        return get(name, "string");
    }

    public static int getDrawable(String name) {
        return get(name, "drawable");
    }

    public static int getColor(String name) {
        return get(name, "color");
    }

    public static int getStyle(String name) {
        return get(name, "style");
    }
}
