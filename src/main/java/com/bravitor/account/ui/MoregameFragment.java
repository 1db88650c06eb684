/*
 * Shows the yd_moregame layout; a tap on its title calls the host listener's exit with false.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.util.ResUtils;

/**
 * 更多游戏
 */
public class MoregameFragment extends BaseFragment {

    public void setOnLoginFragmentListener(OnLoginFragmentListener onLoginFragmentListener) {
        this.onLoginFragmentListener = onLoginFragmentListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResUtils.getLayout("yd_moregame"), container, false);
        // setOnLoginFragmentListener has to be called before the title can be tapped, since the
        // field starts out null.
        rootView.findViewById(ResUtils.getId("yd_more_title")).setOnClickListener(v -> onLoginFragmentListener.exit(false));
        return rootView;
    }

    /**
     * Builds the fragment and stores the orientation in its arguments under "orientation".
     */
    public static MoregameFragment newInstance(int orientation) {
        MoregameFragment fragment = new MoregameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        fragment.setArguments(bundle);
        return fragment;
    }
}
