package com.bravitor.account.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The SDK's screens build themselves in three steps, in this order.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, in this order, so initData can rely on the views and
        // initEvent on both views and data.
        initView();
        initData();
        initEvent();
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();
}
