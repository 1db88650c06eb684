/*
 * Wraps a plain string so it can be handed back to the page's script as its text.
 */
package com.bravitor.account.jsbridge;

public class MarshallableString implements Marshallable {
    private final String value;

    public MarshallableString(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
