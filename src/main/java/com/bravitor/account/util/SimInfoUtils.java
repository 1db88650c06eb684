package com.bravitor.account.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class SimInfoUtils {
    /** The first slot's IMEI, or "" when the phone state may not be read. */
    public static String getImei(Context context) {
        List<String> list = getImeiList(context);
        // An empty list, from no permission or no IMEI, gives "" rather than null.
        return list.isEmpty() ? "" : list.get(0);
    }

    /** The IMEI of each slot that reports one. */
    public static List<String> getImeiList(Context context) {
        List<String> list = new ArrayList<>();
        // A SecurityException and a null TelephonyManager both land in the catch, leaving the list
        // partly or wholly empty.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            for (int slot = 0; slot < tm.getPhoneCount(); slot++) {
                String imei = tm.getImei(slot);
                // Slots without an IMEI are skipped, so a list index need not match its slot
                // number.
                if (imei != null && !imei.isEmpty()) list.add(imei);
            }
        } catch (Exception e) {
            // no permission or no telephony
        }
        return list;
    }

    public static boolean isStartWithNumber(String text) {
        // null and "" give false.
        return text != null && !text.isEmpty() && Character.isDigit(text.charAt(0));
    }
}
