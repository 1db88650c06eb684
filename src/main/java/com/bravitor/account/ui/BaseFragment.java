package com.bravitor.account.ui;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.listener.YDAccountCallback;

import java.io.Serializable;

/**
 * A screen of the login window. It travels in a Bundle with each server reply, hence Serializable.
 */
public class BaseFragment extends Fragment implements Serializable {
    /**
     * Null until a subclass's setter runs; MoregameFragment calls it without a check.
     */
    protected OnLoginFragmentListener onLoginFragmentListener;
    protected YDAccountCallback mYDAccountCallback;
    /**
     * Stays null until setMainHandler is called.
     */
    protected Handler mainHandler;

    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }
}
