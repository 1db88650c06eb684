// Stand-in for the carrier one-key sign-in SDK's delegate for the host's own views on its page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View view;

    public abstract void onViewCreated(View view);

    public void attach(View view) {
        this.view = view;
        onViewCreated(view);
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }
}
