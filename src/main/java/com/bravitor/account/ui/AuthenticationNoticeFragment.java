/*
 * Shows a real-name notice for an account that has no identity binding. It is built from a JSON
 * string passed in through newInstance. onCreateView parses that JSON into identityBoxSwitch, uid
 * and userName before inflating, so initView can choose which buttons to show and fill in the
 * title, and initEvent then wires the back, later, bind and info actions. A listener must be given
 * through setOnLoginFragmentListener before the fragment is created, because onCreate throws when
 * it is null. Both bind buttons pass identityBoxSwitch to LoginSDKActivity.goRealNameFragment.
 */
package com.bravitor.account.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravitor.account.activity.AppConfig;
import com.bravitor.account.activity.HeartBeatReport;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.util.MResource;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名制提示未绑定
 */
public class AuthenticationNoticeFragment extends BaseFragment {

    private String TAG = "AuthenticationNoticeFragment";

    private View rootView;
    private ImageView yd_realname_back, yd_realname_tips;

    private LinearLayout binding_layout;
    private TextView text_title;
    private Button btn_unbinding, // 稍后绑定按钮
            btn_binding2, // 去绑定按钮  只有一个
            btn_binding;  // 去绑定按钮  有两个
    /**
     * Defaults to 1. If the arguments are missing, empty or "{}", the screen acts as forced
     * real-name and shows only the single bind button.
     */
    private int identityBoxSwitch = 1;  // 是否强制实名 1是 0不是
    /**
     * Stays "" if the info JSON is absent, or if parsing stops before reaching this key.
     */
    private String uid ="";  // 用户ID
    private String userName="";  // 账号名称

    /**
     * Stores the listener in the inherited onLoginFragmentListener field, which onCreate requires
     * to be set.
     */
    public void setOnLoginFragmentListener(OnLoginFragmentListener onLoginFragmentListener) {
        this.onLoginFragmentListener = onLoginFragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // Creating the fragment without first calling setOnLoginFragmentListener throws here.
            if (onLoginFragmentListener == null) {
                throw new RuntimeException("onLoginFragmentListener can not null");
        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetches the shared login callback from the activity into the inherited field each time
        // the view is created.
        mYDAccountCallback = LoginSDKActivity.getLoginCallback();
        try {
            if(getArguments() != null){
                String realname_info = getArguments().getString("realname_info");
                // Null, empty and the literal "{}" skip parsing, so the field defaults stay in
                // place.
                if (!TextUtils.isEmpty(realname_info) && !realname_info.equals("{}")) {
                    JSONObject realname_info_json = new JSONObject(realname_info);
                    identityBoxSwitch=realname_info_json.getInt("identityBoxSwitch");
                    uid=realname_info_json.getString("uid");
                    userName=realname_info_json.getString("userName");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The layout id is looked up by its name at runtime through MResource.
        rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplication(), "layout", "yd_authentication"), container, false);
        // initView must run before initEvent, because the listeners attach to the views that
        // initView looks up.
        initView();
        initEvent();
        return rootView;
    }

    public void initView() {
        yd_realname_back = rootView.findViewById(ResUtils.getId("yd_realname_back"));
        yd_realname_tips = rootView.findViewById(ResUtils.getId("yd_realname_tips"));
        btn_unbinding = rootView.findViewById(ResUtils.getId("yd_btn_unbinding"));
        btn_binding2 = rootView.findViewById(ResUtils.getId("yd_realname_binding2"));
        btn_binding = rootView.findViewById(ResUtils.getId("yd_btn_binding"));



        binding_layout = rootView.findViewById(ResUtils.getId("yd_binding_layout"));
        // A value of 1 hides the later/bind row and shows only the single bind button, so there is
        // no skip option. Any other value, such as 0, shows the row with the skip option.
        // INVISIBLE keeps the hidden view's space in the layout.
        if (identityBoxSwitch == 1){
            binding_layout.setVisibility(View.INVISIBLE);
            btn_binding2.setVisibility(View.VISIBLE);
        }else{
            binding_layout.setVisibility(View.VISIBLE);
            btn_binding2.setVisibility(View.INVISIBLE);
        }


        text_title = rootView.findViewById(ResUtils.getId("yd_realname_account"));
        // The label is followed by the account name. For example, userName "abc" shows the label
        // and then "abc". With no parsed info, only the label appears.
        text_title.setText("您的账号:"+userName);
    }

    public void initEvent() {
        // Back writes "{}" to the stored current account, so readers of cur_account such as
        // BindingFragment parse an empty account. It then finishes the activity and reports the
        // account switch.
        yd_realname_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接返回
                PreferenceUtils.setPrefString("cur_account", "{}");
                getActivity().finish();
                HeartBeatReport.switchAccount();
            }
        });

        // CLOSE_WEB_VIEW goes to mainHandler before the activity is finished.
        btn_unbinding.setOnClickListener(new View.OnClickListener() {
            // The null check skips the action if the fragment is no longer attached to an
            // activity.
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
        btn_binding.setOnClickListener(new View.OnClickListener() {


            // Both bind buttons do the same thing. Which one is visible depends on
            // identityBoxSwitch.
            @Override
            public void onClick(View v) {
                //去绑定
                LoginSDKActivity.goRealNameFragment(identityBoxSwitch);

            }
        });

        btn_binding2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //去绑定

                LoginSDKActivity.goRealNameFragment(identityBoxSwitch);


            }
        });


        //关于
        yd_realname_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the notice text from the string resource in a TipsDialog.
                showTipDialog(getActivity().getResources().getString(ResUtils.getString("yd_realname_notice")));
            }
        });
    }


    /**
     * Stores the raw info JSON under "realname_info", the key that onCreateView reads. The
     * listener still has to be set separately.
     */
    public static AuthenticationNoticeFragment newInstance(String info) {

        AuthenticationNoticeFragment fragment = new AuthenticationNoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("realname_info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * @Description 关于实名弹窗
     */
    public  void showTipDialog(String info) {
        // Centers the dialog window and gives it a transparent background, so only the dialog
        // layout's own drawing is visible.
        final TipsDialog myDialog = new TipsDialog(getActivity());
        Window localWindow = myDialog.getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        localWindow.setAttributes(localLayoutParams);
        localWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setMessage(info);
        // The no button only dismisses the dialog.
        myDialog.setNoOnclickListener(new TipsDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });

        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

}
