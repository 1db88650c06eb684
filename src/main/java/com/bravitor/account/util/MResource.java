package com.bravitor.account.util;

import android.content.Context;

public class MResource {
    /** The id of resource type/name in the context's own package, 0 when absent. */
    public static int getIdByName(Context context, String type, String name) {
        // The argument order differs from getIdentifier's: this takes the type before the name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
