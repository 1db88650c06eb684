package com.bravitor.account.util;

public class RegularUtils {
    /** An 11-digit mainland mobile number. */
    public static boolean isMobile(String tel) {
        // A 1, then 3-9, then nine digits, 11 in all. null gives false.
        return tel != null && tel.matches("1[3-9]\\d{9}");
    }
}
