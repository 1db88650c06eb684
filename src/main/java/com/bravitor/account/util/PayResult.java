/*
 * Holds the two entries read from a pay response map; either is null when the map lacks its key.
 */
package com.bravitor.account.util;

import java.util.Map;

/**
 * A pay result: resultStatus "9000" paid, "6001" cancelled, and its text.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;

    /**
     * The map is read only here, so later changes to it are not seen.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
