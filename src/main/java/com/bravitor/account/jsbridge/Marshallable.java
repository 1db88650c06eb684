package com.bravitor.account.jsbridge;

/**
 * A value handed back to the user-centre page's script.
 */
public interface Marshallable {
}
