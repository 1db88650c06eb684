/*
 * Asks a logged-in account to bind now or later. The bind action builds a bind-page URL from the
 * account stored in preferences plus the app id and open key. It posts that URL to the inherited
 * mainHandler and finishes the host activity. The later action posts CLOSE_WEB_VIEW and finishes.
 * Back clears the stored account and exits through the login listener instead.
 * setOnLoginFragmentListener must be called before onCreate.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravitor.account.activity.AppConfig;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.MResource;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 绑定
 */
public class BindingFragment extends BaseFragment {

    private View rootView;
    private TextView tv_header_back;
    private Button btn_bind, btn_unbind;

    /**
     * Stores the listener in the inherited field. Both onCreate and the back button depend on it.
     */
    public void setOnLoginFragmentListener(OnLoginFragmentListener onLoginFragmentListener) {
        this.onLoginFragmentListener = onLoginFragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // Creating the fragment without a listener set throws here.
            if (onLoginFragmentListener == null) {
                throw new RuntimeException("onLoginFragmentListener can not null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mYDAccountCallback = LoginSDKActivity.getLoginCallback();
        // Touching outside the window does not finish the activity, so the user has to choose one
        // of the buttons.
        getActivity().setFinishOnTouchOutside(false);
        Bundle bundle = getArguments();
        rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplication(), "layout", "yd_bangding"), container, false);
        initView();
        initEvent();
        return rootView;
    }

    public void initView() {
                // 返回
                tv_header_back = rootView.findViewById(ResUtils.getId("yd_bang_back"));
                // 立即绑定
                btn_bind = rootView.findViewById(ResUtils.getId("yd_bind_yes"));
                // 以后再说
                btn_unbind = rootView.findViewById(ResUtils.getId("yd_bind_no"));

      }

    public void initEvent() {
                // 立即绑定
                btn_bind.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            Message activityMsg = new Message();
                            Bundle b = new Bundle();
                            // Defaults to "{}" so a missing account still parses. optString then
                            // yields "" for both userName and uid.
                            String account = PreferenceUtils.getPrefString("cur_account", "{}");
                            JSONObject curAccount = new JSONObject(account);
                            String userName = curAccount.optString("userName");
                            String uid = curAccount.optString("uid");
                            // The auto-login flag is kept per account under "auto_logined_" plus
                            // the uid, and defaults to true. For example, uid "42" reads
                            // "auto_logined_42". It is sent as 1 or 0.
                            boolean autoLogin = PreferenceUtils.getPrefBoolean("auto_logined_" + uid, true);
                            // userName and the open key are URL-encoded so that characters such as
                            // spaces or "&" cannot break the query string. The one-argument
                            // URLEncoder.encode uses the platform default charset.
                            String url = String.format("https://user.sdk-center.example/center/v41/index.html?userName=%s&appID=%s&platform=android&autoLogin=%d&openKey=%s&page=Bindtel", URLEncoder.encode(userName), AccountUtils.getAPPID(), autoLogin ? 1 : 0, URLEncoder.encode(AccountUtils.getOpenKey()));

                            b.putString("url", url);
                            activityMsg.setData(b);
                            // OPEN_WEB_VIEW carries the bind page URL under the key "url". The
                            // activity is finished only after the message is sent.
                            activityMsg.what = AppConfig.OPEN_WEB_VIEW;
                            mainHandler.sendMessage(activityMsg);
                            getActivity().finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });

                // 以后再说
                btn_unbind.setOnClickListener(new View.OnClickListener() {

                    // The null check skips the action if the fragment is no longer attached.
                    @Override
                    public void onClick(View v) {
                        //暂不绑定
                        if (getActivity() != null) {
                            // 先退
                            mainHandler.sendEmptyMessage(AppConfig.CLOSE_WEB_VIEW);
                            getActivity().finish();
                        }

                    }
                });

                // 返回
                tv_header_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //直接返回
                        PreferenceUtils.setPrefString("cur_account", "{}");
                        // Unlike the other two buttons, back does not finish the activity itself.
                        // It clears the stored account and leaves the exit to the listener.
                        onLoginFragmentListener.exit(false);

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        super.onStop();
    }

    /**
     * Factory that puts the orientation into the arguments under "orientation".
     */
    public static BindingFragment newInstance(int orientation) {

        BindingFragment fragment = new BindingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        fragment.setArguments(bundle);
        return fragment;
    }

}
