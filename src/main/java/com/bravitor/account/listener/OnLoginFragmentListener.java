/*
 * Lets a login screen ask its host to show another fragment or to exit.
 */
package com.bravitor.account.listener;

import android.support.v4.app.Fragment;

public interface OnLoginFragmentListener {
    void startFragment(Fragment fragment);

    void exit(boolean isFinishAll);
}
