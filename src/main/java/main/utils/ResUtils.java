package main.utils;

import android.content.Context;

/**
 * Resource ids of the app's own package, looked up by name.
 */
public final class ResUtils {
    private ResUtils() {
    }

    /**
     * The arguments are (name, type), the reverse of MResource.getIdByName. Gives 0 when not
     * found.
     */
    public static int getResIdByName(final Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(final Context context, String name) {
        return getResIdByName(context, name, "layout");
    }

    public static int getResId(final Context context, String name) {
        return getResIdByName(context, name, "id");
    }

    public static int getStringId(final Context context, String name) {
        return getResIdByName(context, name, "string");
    }

    public static int getStyleId(final Context context, String name) {
        return getResIdByName(context, name, "style");
    }

    /** The text of the string resource, HTML markup kept. */
    public static String getString(final Context context, String name) {
        // An unknown name gives id 0, and getString(0) throws Resources.NotFoundException.
        return context.getString(getStringId(context, name));
    }
}
