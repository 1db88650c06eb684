package com.bravitor.account.util;

import java.math.BigDecimal;

public class AmountUtils {
    /** Cents to a yuan string with two decimals, e.g. 650 gives "6.50". */
    public static String changeF2Y(Long amount) throws Exception {
        if (amount == null) throw new Exception("amount is null");
        // Dividing by 100 is exact, so setScale(2) needs no rounding mode; 5 gives "0.05".
        return BigDecimal.valueOf(amount).divide(new BigDecimal(100)).setScale(2).toString();
    }
}
