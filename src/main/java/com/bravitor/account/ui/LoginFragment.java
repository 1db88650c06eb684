/*
 * Drives a login screen with two tabs, account and password or phone and verification code, that
 * hands every request to LoginSDKActivity.mServiceProxy and reads saved accounts from preferences.
 * onCreateView first tries a silent login from the "cur_account" entry. Then initEvent inflates
 * the root layout, wires the buttons, and opens the phone tab when no current account is stored or
 * the account tab otherwise. showCommonLogin and showPhoneLogin each replace the contents of one
 * shared input container and rebind userNameEdit, passwordEdit and forget_password, while
 * login_view records which tab the shared login buttons act on. Saved accounts live as one JSON
 * object in the "account_password" preference, keyed by uid, and updateUserList turns it into the
 * static userList behind the drop-down of recent accounts.
 */
package com.bravitor.account.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravitor.account.YDAccount;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.activity.YdWebPayActivity;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.net.SignUtils;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.AppUtils;
import com.bravitor.account.util.DimenUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.MutilChannelPackageUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.RegularUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ToastUtils;
import com.bravitor.account.util.security.MD5Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment {
    /**
     * Read from the "orientation" argument in onCreateView; newInstance is what puts it there.
     */
    private int orientation; // 屏幕方向
    private TextView forget_password, qq_num, yd_login_yinsi_text;
    private TextView agreement_text, more_game;
    private Button quick_login, login, login_no_tourist;
    private EditText userNameEdit, passwordEdit;
    private View rootView;
    /**
     * Whole seconds left on the verification-code countdown, written on each TimeCount tick;
     * showPhoneLogin shows it instead of the request label when it is not zero, so switching tabs
     * mid-countdown keeps the remaining time visible.
     */
    private int countingNumber = 0;
    private LinearLayout common_login_tip, phone_login_tip;
    private LinearLayout login_btn_layout, login_no_tourist_layout;
    private Button verifi_regist;
    private TextView yd_onekey_btn; // 一键登陆
    private CheckBox ydAgreementCheckBox; // 用户协议框
    /**
     * Millisecond timestamps of the last accepted quick-register and one-key clicks; zero means
     * not clicked yet, and later clicks are dropped inside a 5000 ms and a 3000 ms window
     * respectively.
     */
    private long quick_login_time = 0, onekey_login_time = 0; // 点击登录按钮的时间
    /**
     * The login and no-tourist buttons and TimeCount all branch on this flag to decide whether
     * they act on the account tab or the phone tab.
     */
    private boolean login_view = true; // 是否显示普通账号登录
    /**
     * A fresh TimeCount is assigned on each showPhoneLogin call; any earlier instance that was
     * started keeps running and also writes to whatever view forget_password then references.
     */
    private CountDownTimer timeCount; // 倒计时
    private ImageView recoreded_username; // 已注册过账号记录
    private PopupWindow popupWindow;
    private ListView listview;
    private LayoutInflater login_inflater;
    /**
     * Static, so the list is shared by every LoginFragment instance; updateUserList clears and
     * refills it, and the adapter's delete button removes from it.
     */
    private static List<String> userList = new ArrayList<String>();
    /**
     * Selected-tab color for header text and underline; GRAY_COLOR marks the unselected tab.
     */
    private int BLUE_COLOR = Color.rgb(16, 97, 197);
    private int GRAY_COLOR = Color.rgb(158, 158, 158);


    /**
     * Must be called before the fragment reaches onCreate, which throws while the listener is
     * still null; the listener also receives the RetrieveFragment opened from the forgot-password
     * link.
     */
    public void setOnLoginFragmentListener(OnLoginFragmentListener onLoginFragmentListener) {
        this.onLoginFragmentListener = onLoginFragmentListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onLoginFragmentListener == null) {
            throw new RuntimeException("onLoginFragmentListener can not null");
        }
    }

    /**
     * Silently logs in with the stored current account. "cur_account" defaults to "{}", so a
     * missing entry parses to an empty object whose optString calls yield empty strings, and the
     * login is skipped. Both userName and passwd must be non-empty, and the per-uid flag
     * "auto_logined_" plus uid, true when unset, must not be false. The stored passwd is sent as
     * it is, with no MD5Utils call, unlike a typed password in the login handlers.
     */
    private void tryAutoLogin() {
        String curUserInfo = PreferenceUtils.getPrefString("cur_account", "{}");
        try {
            JSONObject userJson = new JSONObject(curUserInfo);
            String userName = userJson.optString("userName");
            String password = userJson.optString("passwd");
            String uid = userJson.optString("uid");
            if (userName != null && !userName.equals("") && password != null && !password.equals("")) {
                boolean isAutoLogin = PreferenceUtils.getPrefBoolean("auto_logined_" + uid, true);
                if (isAutoLogin) {
                    // Written before login is called, so the flag is already true when the request
                    // starts.
                    PreferenceUtils.setPrefBoolean("auto_logining",true);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userName", userName);
                    jsonObject.put("passwd", password);
                    LoginSDKActivity.mServiceProxy.login(jsonObject.toString(), "login");
                    Log.e("hz","start AutoLogin");
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }


    /**
     * tryAutoLogin runs before any view exists, then the login callback and orientation are
     * fetched; initEvent must run before the return because rootView stays null until it inflates
     * the layout.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        login_inflater = inflater;
        tryAutoLogin();
        getActivity().setFinishOnTouchOutside(false); // 触摸外围不消失
        mYDAccountCallback = LoginSDKActivity.getLoginCallback();
        if (getArguments() != null) {
            orientation = getArguments().getInt("orientation");
        }
        initEvent(inflater, container);
        return rootView;
    }

    /**
     * Switches to the account tab. It recolors the tab headers, inflates a new drop-down ListView,
     * swaps the input container to the account layout, rebinds the edit fields and
     * forget_password, and pre-fills the most recently used saved account. Each call builds fresh
     * views, so listeners bound to the previous tab's views go away with them.
     */
    public void showCommonLogin() {
        login_view = true;
        ((TextView) rootView.findViewById(ResUtils.getId("yd_login_common_text"))).setTextColor(BLUE_COLOR);
        ((TextView) rootView.findViewById(ResUtils.getId("yd_login_tel_text"))).setTextColor(GRAY_COLOR);
        rootView.findViewById(ResUtils.getId("yd_login_common_line")).setBackgroundColor(BLUE_COLOR);
        rootView.findViewById(ResUtils.getId("yd_login_tel_line")).setBackgroundColor(GRAY_COLOR);
        // A new ListView per call, used as the popup content by the recorded-accounts button below
        // and given the item listener further down.
        listview = (ListView) LayoutInflater.from(getActivity()).inflate(ResUtils.getLayout("yd_pop_view"), null);
        LinearLayout login_input = rootView.findViewById(ResUtils.getId("yd_login_input"));
        // Clearing first keeps only one input layout in the container, since both tabs inflate
        // into the same container.
        login_input.removeAllViews();
        login_input.addView(login_inflater.inflate(ResUtils.getLayout("yd_commonlogin_layout"), login_input, false));
        userNameEdit = login_input.findViewById(ResUtils.getId("yd_commonlogin_username"));
        passwordEdit = login_input.findViewById(ResUtils.getId("yd_commonlogin_password"));
        forget_password = login_input.findViewById(ResUtils.getId("yd_commonlogin_forget_password"));
        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginFragmentListener.startFragment(new RetrieveFragment());
            }
        });
        recoreded_username = login_input.findViewById(ResUtils.getId("yd_commonlogin_recoreded_username"));
        // Snapshot taken at tab switch: with no saved accounts the button is hidden and no click
        // listener is bound, so accounts saved later only enable it after the next
        // showCommonLogin.
        String userJsonString = PreferenceUtils.getPrefString("account_password", "");
        if (TextUtils.isEmpty(userJsonString) || userJsonString.equals("{}")) {
            recoreded_username.setVisibility(View.INVISIBLE);
        } else {
            recoreded_username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Re-read on each click because rows can be deleted through the drop-down
                    // between clicks.
                    String userJsonString = PreferenceUtils.getPrefString("account_password", "");
                    if (!TextUtils.isEmpty(userJsonString) && !userJsonString.equals("{}")) {
                        updateUserList();
                        listview.setAdapter(myBaseAdapter);
                        listview.setBackgroundColor(Color.TRANSPARENT);
                        listview.setVisibility(View.VISIBLE);
                        listview.setVerticalScrollBarEnabled(true);
                        // Toggles the drop-down: a click while the popup is up closes it;
                        // otherwise a new popup, as wide as the user-name field and 80 dp high,
                        // drops down below that field.
                        if (null != popupWindow && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            popupWindow = new PopupWindow(getActivity());
                            popupWindow.setWidth(userNameEdit.getWidth());
                            popupWindow.setHeight(DimenUtils.dp2px(WebViewJsFunction.mContext, 80));
                            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            popupWindow.setContentView(listview);
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.update();
                            popupWindow.setTouchable(true);
                            // Focusable plus outside-touchable with a background set lets a tap
                            // outside the popup close it.
                            popupWindow.setFocusable(true);
                            popupWindow.showAsDropDown(userNameEdit, 0, 0);
                        }
                    }
                }
            });
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows hold the display names from updateUserList, which for telRegist accounts
                // may be the phone number rather than the user name.
                String userName = listview.getAdapter().getItem(position).toString();
                userNameEdit.setText(userName);
                if (!TextUtils.isEmpty(userName)) {
                    // Puts the genSePassword value in the field instead of a real password; the
                    // login handlers recognise that value and substitute the stored passwd of the
                    // account whose userName or tel matches.
                    passwordEdit.setText(GlobalUtils.genSePassword());
                } else {
                    passwordEdit.setText("");
                }
                popupWindow.dismiss();
            }
        });
        // Prefill picks the saved entry with the largest loginTime. The comparison is strictly
        // greater, so on a tie the first key iterated wins, and entries with a loginTime of 0 or
        // none are never picked. Example: loginTime 100 under uid a and 250 under uid b selects b.
        String account = PreferenceUtils.getPrefString("account_password", "");// 普通登陆
        // 选最近的登陆
        boolean empty = TextUtils.isEmpty(account);
        try {
            if (!empty) {
                JSONObject jsObject = new JSONObject(account);
                Iterator<String> userNameIter = jsObject.keys();
                String defaultUser = "";
                String tel = "";
                String caller = "";
                long loginTime = 0L;
                while (userNameIter.hasNext()) {
                    String tmpUid = userNameIter.next();
                    JSONObject tmpUserJson = jsObject.optJSONObject(tmpUid);
                    if (tmpUserJson != null) {
                        long tmpTime = tmpUserJson.optLong("loginTime");
                        if (tmpTime > loginTime) {
                            loginTime = tmpTime;
                            defaultUser = tmpUserJson.optString("userName");
                            // getString throws when the current best entry has no tel, which jumps
                            // to the catch below and skips the prefill entirely.
                            tel = tmpUserJson.getString("tel");
                            if (tmpUserJson.has("caller")) {
                                caller = tmpUserJson.getString("caller");
                            }
                        }
                    }
                }
                // Accounts whose caller is "telRegist" show their tel in the user-name field,
                // falling back to userName when tel is empty.
                if (!TextUtils.isEmpty(caller) && caller.equals("telRegist")) {
                    //手机号注册的默认用手机号登录
                    if (!TextUtils.isEmpty(tel)) {
                        userNameEdit.setText(tel);
                    } else {
                        userNameEdit.setText(defaultUser);
                    }
                } else {
                    userNameEdit.setText(defaultUser);
                }
                // The password is filled only when the chosen entry has a userName, even if the
                // field shows the tel.
                if (!TextUtils.isEmpty(defaultUser)) {
                    String passwd = GlobalUtils.genSePassword();
                    passwordEdit.setText(passwd);
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Switches to the phone tab, where forget_password becomes the verification-code button: it
     * validates the number, asks the server for a code and starts the countdown. The timer is
     * rebuilt here with a 60000 ms span and a 1000 ms step.
     */
    public void showPhoneLogin() {
        login_view = false;
        timeCount = new TimeCount(60000, 1000);
        ((TextView) rootView.findViewById(ResUtils.getId("yd_login_common_text"))).setTextColor(GRAY_COLOR);
        ((TextView) rootView.findViewById(ResUtils.getId("yd_login_tel_text"))).setTextColor(BLUE_COLOR);
        rootView.findViewById(ResUtils.getId("yd_login_common_line")).setBackgroundColor(GRAY_COLOR);
        rootView.findViewById(ResUtils.getId("yd_login_tel_line")).setBackgroundColor(BLUE_COLOR);
        LinearLayout login_input = rootView.findViewById(ResUtils.getId("yd_login_input"));
        login_input.removeAllViews();
        login_input.addView(login_inflater.inflate(ResUtils.getLayout("yd_phonelogin_layout"), login_input, false));
        login_input.findViewById(ResUtils.getLayout("yd_commonlogin_layout"));
        userNameEdit = login_input.findViewById(ResUtils.getId("yd_phonelogin_username"));
        passwordEdit = login_input.findViewById(ResUtils.getId("yd_phonelogin_password"));
        // The phone layout reuses this id for its code button, so forget_password points at that
        // button while this tab is shown.
        forget_password = login_input.findViewById(ResUtils.getId("yd_commonlogin_forget_password"));
        // Restores the countdown label across tab switches: a countingNumber of 37 shows "37秒"
        // until the next tick updates it.
        if (countingNumber == 0) {
            forget_password.setText("获取验证码");
        } else {
            forget_password.setText(countingNumber + "秒");
        }
        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mtel = userNameEdit.getText().toString().trim();
                // An empty number and one RegularUtils.isMobile rejects each put an error on the
                // field; only a passing number reaches the request and the timer.
                if (TextUtils.isEmpty(mtel)) {
                    String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_phone_num_can_not_be_null"));
                    userNameEdit.setError(str);
                    userNameEdit.requestFocus();
                } else if (!TextUtils.isEmpty(mtel) && !RegularUtils.isMobile(mtel)) {
                    String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_phone_format_is_illegal"));
                    userNameEdit.setError(str);
                    userNameEdit.requestFocus();
                } else {
                    toGetVerifyCode(mtel);
                    // The countdown starts right after the request is handed off, without waiting
                    // for its result.
                    if (null != timeCount) {
                        timeCount.start();
                    }
                }
            }
        });
    }

    /**
     * Same check initEvent makes for the account tab: limit_register defaults to 1, and only 0
     * hides the layout holding the quick-register button and shows the one holding
     * login_no_tourist.
     */
    public void enableQuickLogin() {
        int limit_register = PreferenceUtils.getPrefInt("limit_register", 1);
        if (limit_register == 0) {
            // 不能快捷注册
            login_btn_layout.setVisibility(View.INVISIBLE);
            login_no_tourist_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Backs the recent-accounts drop-down with the static userList, so updateUserList must run
     * before it is shown. Each row gets a delete button unless it is the only entry, so this UI
     * never deletes the last saved account.
     */
    private BaseAdapter myBaseAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call; convertView is not reused.
            View newView = getActivity().getLayoutInflater().inflate(ResUtils.getLayout("yd_userinfo_item"),null);
            ImageView item_delete_btn = newView.findViewById(ResUtils.getId("yd_userinfo_item_delete_btn"));
            TextView item_userid = newView.findViewById(ResUtils.getId("yd_userinfo_item_userid"));
            if(getCount()==1) {
                item_delete_btn.setVisibility(View.INVISIBLE);
            }else{
                item_delete_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes, by uid, every stored account whose userName or tel equals the
                        // row text, so one row can delete several entries.
                        String accountList = PreferenceUtils.getPrefString("account_password", "{}");
                        if (!TextUtils.isEmpty(accountList)) {
                            try {
                                JSONObject jsonObject = new JSONObject(accountList);
                                Iterator<String> it = jsonObject.keys();
                                while(it.hasNext()) {
                                    String key = it.next();
                                    JSONObject userInfoJsonObject = jsonObject.getJSONObject(key);
                                    String userName = userInfoJsonObject.getString("userName");
                                    String tel = userInfoJsonObject.getString("tel");
                                    String uid = userInfoJsonObject.getString("uid");
                                    if (!TextUtils.isEmpty(userList.get(position))) {
                                        if (userName.equals(userList.get(position)) || tel.equals(userList.get(position))) {
                                            PreferenceUtils.removeJsonKey("account_password", uid);
                                        }
                                    }
                                }
                            } catch (JSONException je) {
                                // A missing userName, tel or uid in any entry aborts the scan
                                // here, but the row is still removed from userList below.
                                Log.e("hz", "" + je.getMessage());
                            }
                        }
                        // Removal by position comes after the preference edit;
                        // notifyDataSetChanged then redraws the list with later rows shifted up by
                        // one.
                        userList.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }

            item_userid.setTextSize(DimenUtils.dp2px(WebViewJsFunction.mContext,5));
            item_userid.setTextColor(Color.BLACK);
            item_userid.setText(userList.get(position));
            item_userid.setPadding(DimenUtils.dp2px(WebViewJsFunction.mContext,15),0,0,DimenUtils.dp2px(WebViewJsFunction.mContext,5));
            return newView;
        }
    };


    /**
     * Inflates rootView and binds every control and listener. The starting tab depends on
     * "cur_account": an empty or missing value opens the phone tab, anything else opens the
     * account tab, where a limit_register of 0 swaps in the no-tourist layout.
     */
    private void initEvent(LayoutInflater inflater, @Nullable ViewGroup container) {
        rootView = inflater.inflate(ResUtils.getLayout("yd_login"), container, false);
        login = rootView.findViewById(ResUtils.getId("yd_login_common_btn"));
        login_no_tourist = rootView.findViewById(ResUtils.getId("yd_login_no_tourist_btn"));
        quick_login = rootView.findViewById(ResUtils.getId("yd_login_tourist_btn"));
        yd_onekey_btn = rootView.findViewById(ResUtils.getId("yd_onekey_btn"));
        common_login_tip = rootView.findViewById(ResUtils.getId("yd_login_common_tip"));
        phone_login_tip = rootView.findViewById(ResUtils.getId("yd_login_phone_tip"));

        // 普通登陆
        common_login_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommonLogin();
            }
        });

        // 手机号登陆
        phone_login_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneLogin();
            }
        });

        ydAgreementCheckBox = rootView.findViewById(ResUtils.getId("yd_login_agreement_box"));
        agreement_text = rootView.findViewById(ResUtils.getId("yd_login_agreement_text"));
        yd_login_yinsi_text = rootView.findViewById(ResUtils.getId("yd_login_yinsi_text"));
        more_game = rootView.findViewById(ResUtils.getId("yd_login_more_game"));
        qq_num = rootView.findViewById(ResUtils.getId("yd_login_qq_num"));
        login_btn_layout = rootView.findViewById(ResUtils.getId("yd_login_with_tourist_layout"));
        login_no_tourist_layout = rootView.findViewById(ResUtils.getId("yd_login_no_tourist_layout"));

        String account = PreferenceUtils.getPrefString("cur_account", ""); // 没有登录过时显示手机号登录
        // The agreement box starts unchecked on every inflate; login, no-tourist and
        // quick-register clicks are refused with a toast until it is ticked.
        ydAgreementCheckBox.setChecked(false);
        if (TextUtils.isEmpty(account)) {
            showPhoneLogin();
        } else {
            showCommonLogin();
            int limit_register = PreferenceUtils.getPrefInt("limit_register", 1);
            if (limit_register == 0) {
                // 不能快捷注册
                login_btn_layout.setVisibility(View.INVISIBLE);
                login_no_tourist_layout.setVisibility(View.VISIBLE);
            }
        }

        // 点击协议
        agreement_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The agreement and privacy links both open YdWebPayActivity with action
                // "agreement" and differ only in the URL, read from the "ydUrlConfig" channel
                // config with a built-in default when that is empty.
                Intent i = new Intent(getActivity(), YdWebPayActivity.class);
                i.putExtra("action", "agreement");
                String url = MutilChannelPackageUtils.getConfigInfo(YDAccount.ydActivity, "ydUrlConfig", "AGREE_URL");
                if (url.isEmpty())
                    i.putExtra("url", "https://help.portal.example/help/user-agreement.html");
                else
                    i.putExtra("url", url);
                getActivity().startActivityForResult(i, 2);
            }
        });
        // 点击隐私政策
        yd_login_yinsi_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), YdWebPayActivity.class);
                i.putExtra("action", "agreement");
                String url = MutilChannelPackageUtils.getConfigInfo(YDAccount.ydActivity, "ydUrlConfig", "YINSI_URL");
                if (url.isEmpty())
                    i.putExtra("url", "https://help.portal.example/help/private-policy.html");
                else {
                    i.putExtra("url", url);
                }
                getActivity().startActivityForResult(i, 2);
            }
        });
        more_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toFollowOfficialAccount();
            }
        });
        qq_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQQ();
            }
        });

        // Shared by both tabs, with login_view choosing account or phone login. Account login
        // checks, in order, an empty user name, an empty password, checkLoginUserName and, unless
        // the field holds the genSePassword value, checkPasswd; the first failure puts an error on
        // its field and stops.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ydAgreementCheckBox.isChecked()) {
                    ToastUtils.showLong(getActivity(), "请勾选用户协议");
                } else {
                    if (login_view) {
                        AppUtils.hideKeyWord(getActivity(), v);
                        String user = userNameEdit.getText().toString().trim();
                        String password = passwordEdit.getText().toString();
                        // True only while the field still holds the value a saved-account pick or
                        // the prefill put there.
                        boolean isDefaultPasswd = password.equals(GlobalUtils.genSePassword());
                        if (TextUtils.isEmpty(user)) {
                            String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_please_input_account"));
                            userNameEdit.setError(str);
                            userNameEdit.requestFocus();
                        } else if (TextUtils.isEmpty(password)) {
                            String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_please_input_psw"));
                            passwordEdit.setError(str);
                            passwordEdit.requestFocus();
                        } else {
                            if (!GlobalUtils.checkLoginUserName(user)) {
                                String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_account_input_error_tip"));
                                userNameEdit.setError(str);
                                userNameEdit.requestFocus();
                            } else if (!isDefaultPasswd && !GlobalUtils.checkPasswd(password)) {
                                String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_psw_input_error_tip"));
                                passwordEdit.setError(str);
                                passwordEdit.requestFocus();
                            } else {
                                try {
                                    // Saved-account path: scan stored entries for one whose
                                    // userName or tel equals the input and send its stored passwd,
                                    // stopping at the first match. If none matches, the field
                                    // value is sent unchanged. An empty account_password makes new
                                    // JSONObject throw, and the catch then skips the request.
                                    if (isDefaultPasswd) {
                                        String account = PreferenceUtils.getPrefString("account_password", "");// 普通登陆
                                        JSONObject accountListObject = new JSONObject(account);
                                        Iterator<String> iterator = accountListObject.keys();
                                        while (iterator.hasNext()) {
                                            String uid = iterator.next();
                                            JSONObject userInfo = accountListObject.optJSONObject(uid);
                                            if (userInfo != null) {
                                                if(userInfo.get("userName") != null && (userInfo.get("userName").equals(user) || userInfo.get("tel").equals(user))) {
                                                    password = userInfo.getString("passwd");
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        // A typed password is passed through MD5Utils.md5 before
                                        // it is sent.
                                        password = MD5Utils.md5(password);
                                    }
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("userName", user);
                                    jsonObject.put("passwd", password);
                                    // The request is a JSON string with userName and passwd, the
                                    // same shape tryAutoLogin sends.
                                    LoginSDKActivity.mServiceProxy.login(jsonObject.toString(), "login");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Phone tab: the password field holds the verification code, and a valid
                        // mobile number plus a non-empty code go to toRigist.
                        String user = userNameEdit.getText().toString().trim();
                        String password = passwordEdit.getText().toString();
                        if (TextUtils.isEmpty(user) || !RegularUtils.isMobile(user)) {
                            String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_please_input_legal_phone_number"));
                            userNameEdit.setError(str);
                            userNameEdit.requestFocus();
                        } else {
                            if (TextUtils.isEmpty(password)) {
                                String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_please_input_verificationcode"));
                                passwordEdit.setError(str);
                                passwordEdit.requestFocus();
                            } else {
                                toRigist(password, user);
                            }
                        }
                    }
                }

            }
        });
        // Same flow as the login button, for the button shown in place of quick register when
        // limit_register is 0.
        login_no_tourist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ydAgreementCheckBox.isChecked()) {
                    ToastUtils.showLong(getActivity(), "请勾选用户协议");
                } else {
                    if (login_view) {
                        AppUtils.hideKeyWord(getActivity(), v);
                        String user = userNameEdit.getText().toString().trim();
                        String password = passwordEdit.getText().toString();
                        boolean isDefaultPasswd = password.equals(GlobalUtils.genSePassword());
                        if (TextUtils.isEmpty(user)) {
                            String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_please_input_account"));
                            userNameEdit.setError(str);
                            userNameEdit.requestFocus();
                        } else if (TextUtils.isEmpty(password)) {
                            String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_please_input_psw"));
                            passwordEdit.setError(str);
                            passwordEdit.requestFocus();
                        } else {
                            if (!GlobalUtils.checkLoginUserName(user)) {
                                String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_account_input_error_tip"));
                                userNameEdit.setError(str);
                                userNameEdit.requestFocus();
                            } else if (!isDefaultPasswd && !GlobalUtils.checkPasswd(password)) {
                                String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_psw_input_error_tip"));
                                passwordEdit.setError(str);
                                passwordEdit.requestFocus();
                            } else {
                                try {
                                    if (isDefaultPasswd) {
                                        String account = PreferenceUtils.getPrefString("account_password", "");// 普通登陆
                                        JSONObject accountListObject = new JSONObject(account);
                                        Iterator<String> iterator = accountListObject.keys();
                                        while (iterator.hasNext()) {
                                            String uid = iterator.next();
                                            JSONObject userInfo = accountListObject.optJSONObject(uid);
                                            if (userInfo != null) {
                                                if(userInfo.get("userName") != null && (userInfo.get("userName").equals(user) || userInfo.get("tel").equals(user))) {
                                                    password = userInfo.getString("passwd");
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        password = MD5Utils.md5(password);
                                    }
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("userName", user);
                                    jsonObject.put("passwd", password);
                                    LoginSDKActivity.mServiceProxy.login(jsonObject.toString(), "login");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        String user = userNameEdit.getText().toString().trim();
                        String password = passwordEdit.getText().toString();
                        if (TextUtils.isEmpty(user) || !RegularUtils.isMobile(user)) {
                            String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_please_input_legal_phone_number"));
                            userNameEdit.setError(str);
                            userNameEdit.requestFocus();
                        } else {
                            if (TextUtils.isEmpty(password)) {
                                String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_please_input_verificationcode"));
                                passwordEdit.setError(str);
                                passwordEdit.requestFocus();
                            } else {
                                toRigist(password, user);
                            }
                        }
                    }
                }

            }
        });
        // 判断一键登录是否可用
        if (((LoginSDKActivity) getActivity()).checkEnvAvailable) {
            // The cast needs the host to be LoginSDKActivity, whose checkEnvAvailable decides
            // whether the one-key button is shown at all.
            yd_onekey_btn.setVisibility(View.VISIBLE);
        } else {
            yd_onekey_btn.setVisibility(View.GONE);
        }
        yd_onekey_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: a click counts only if it is the first or comes more than 3000 ms
                // after the last counted one. Example: counted at 10000, ignored at 12000, counted
                // at 13500. Counted clicks post message 101 to LoginSDKActivity.mainHandler, and
                // no agreement check is made here.
                if (onekey_login_time == 0) {
                    onekey_login_time = new Date().getTime();
                    LoginSDKActivity.mainHandler.sendEmptyMessage(101);
                } else {
                    long curTime = new Date().getTime();
                    if (curTime - onekey_login_time > 3000) {
                        onekey_login_time = curTime;
                        LoginSDKActivity.mainHandler.sendEmptyMessage(101);
                    }
                }
            }
        });
        // 快捷登陆
        quick_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ydAgreementCheckBox.isChecked()) {
                    ToastUtils.showLong(getActivity(), "请勾选用户协议");
                } else {
                    // Same debounce with a 5000 ms window, applied only after the agreement check
                    // passes: a click 4000 ms after the last counted one is dropped, while one
                    // 5001 ms after sends quickRegister with an empty JSON object.
                    if (quick_login_time == 0) {
                        quick_login_time = new Date().getTime();
                        LoginSDKActivity.mServiceProxy.quickRegister("{}", getActivity());
                    } else {
                        long curTime = new Date().getTime();
                        if (curTime - quick_login_time > 5000) {
                            quick_login_time = curTime;
                            LoginSDKActivity.mServiceProxy.quickRegister("{}", getActivity());
                        }
                    }
                }

            }
        });
    }

    /**
     * Shows a centered dialog on a transparent window. Its confirm button opens an app-scheme URI
     * through ACTION_VIEW and closes the dialog only when an activity takes the intent; otherwise
     * a toast appears and the dialog stays up.
     */
    public void toFollowOfficialAccount() {
        BoxDialog myDialog = new BoxDialog(getActivity());
        Window localWindow = myDialog.getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localWindow.setGravity(Gravity.CENTER);
        localWindow.setAttributes(localLayoutParams);
        localWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setTitle("跳转微信搜索“星辰工作室”");
        myDialog.setMessage("关注“星辰工作室”公众号领取更多福利");
        myDialog.setYesOnclickListener("跳转微信", new BoxDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                try {
                    String url = "weixin://";
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getActivity().startActivity(intent);
                    myDialog.dismiss();
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showLong(getActivity(), "检查到您手机没有安装微信，请安装后使用该功能");
                }
            }
        });
        myDialog.setNoOnclickListener("不跳转", new BoxDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Opens a chat URI built from a fixed number through ACTION_VIEW; when no installed activity
     * handles the scheme, the ActivityNotFoundException becomes a toast.
     */
    public void openQQ() {
        try {
            String QQ = "800012345";
            String url = "mqqwpa://im/chat?chat_type=crm&uin=" + QQ;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLong(getActivity(), "检查到您手机没有安装QQ，请安装后使用该功能");
        }

    }

    /**
     * Countdown behind the verification-code button. Each tick stores the whole seconds left in
     * countingNumber and, only on the phone tab, disables the button and shows them; with 42500 ms
     * left it stores 42 and shows "42秒".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // getActivity is checked for null because the timer keeps running after the fragment
            // may have detached; on the account tab the label is left alone.
            if (!login_view && null != getActivity()) {
                String str = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_send_business_code"));
                forget_password.setText(str);
                forget_password.setEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Stored even on the account tab, so showPhoneLogin can restore the label when the
            // user switches back.
            countingNumber = (int) (millisUntilFinished / 1000);
            if (!login_view) {
                forget_password.setEnabled(false);
                forget_password.setText(millisUntilFinished / 1000 + "秒");
            }
        }
    }

    /**
     * Rebuilds the static userList from "account_password", newest loginTime first. Each entry
     * contributes its tel when caller is "telRegist" and tel is non-empty, else its userName.
     * Names are keyed by loginTime, so entries sharing a time keep only the name put last, which
     * then appears once per such entry. Example: times 100, 300 and 200 give the names for 300,
     * 200, 100.
     */
    public void updateUserList() {
        userList.clear();
        String userJsonString = PreferenceUtils.getPrefString("account_password", "");// 普通登陆
        List<Long> timeList = new ArrayList<Long>();
        Map<Long, String> timeToName = new HashMap<Long, String>();
        // A missing userName, tel or loginTime in any entry throws before anything is added,
        // leaving userList empty after the clear above.
        if (!userJsonString.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(userJsonString);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject userInfoJsonObject = jsonObject.getJSONObject(key);
                    String userName = userInfoJsonObject.getString("userName");
                    String tel = userInfoJsonObject.getString("tel");
                    String caller = "";
                    if (userInfoJsonObject.has("caller")) {
                        caller = userInfoJsonObject.getString("caller");
                    }
                    long userLoginTime = userInfoJsonObject.getLong("loginTime");
                    timeList.add(userLoginTime);
                    if (!TextUtils.isEmpty(caller) && caller.equals("telRegist")) {
                        //手机号注册的默认用手机号登录
                        if (TextUtils.isEmpty(tel)) {
                            timeToName.put(userLoginTime, userName);
                        } else {
                            timeToName.put(userLoginTime, tel);
                        }
                    } else {
                        timeToName.put(userLoginTime, userName);
                    }
                }
                Collections.sort(timeList, new Comparator<Long>() {
                    @Override
                    public int compare(Long time1, Long time2) {
                        // Descending order: returns 1 when time2 is larger, so larger times sort
                        // first.
                        return time2.longValue() > time1.longValue() ? 1 : time2.longValue() == time1.longValue() ? 0 : -1;
                    }
                });
                for(Long key : timeList) {
                    userList.add(timeToName.get(key));
                }
            } catch (JSONException je) {
                Log.e("hz", "" + je.getMessage());
            }

        }
    }

    /**
     * Stores the orientation in the arguments; the caller still has to call
     * setOnLoginFragmentListener before the fragment is created.
     */
    public static LoginFragment newInstance(int orientation) {
        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Builds a form string of appID, tel and codeType 4, then appends "&sign=" and a URL-encoded
     * SignUtils.getSign16 value computed over that same string with the open key. If any step
     * throws, content stays empty and getVerifi is still called with it.
     */
    private void toGetVerifyCode(String tel) {
        String content = "";
        HashMap<String, Object> params = new HashMap<String, Object>();
        try {
            params.put("appID", AccountUtils.getAPPID());
            params.put("tel", tel);
            params.put("codeType", 4);
            // The sign covers mapToString of the params, so the signed text and the sent body come
            // from the same unchanged map.
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), AccountUtils.getOpenKey()));
            content = PackageUtils.mapToString(params) + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginSDKActivity.mServiceProxy.getVerifi(content);
    }

    /**
     * Same signing scheme as toGetVerifyCode, carrying the verification code, tel, the buildExt
     * data and the channel id; the arguments are the code first, then the number.
     */
    private void toRigist(String code, String tel) {
        String content = "";
        HashMap<String, Object> params = new HashMap<String, Object>();
        try {
            params.put("appID", AccountUtils.getAPPID());
            params.put("verifyCode", code);
            params.put("tel", tel);
            params.put("ext", PackageUtils.buildExt(getActivity()));
            params.put("channelId", YdPay.getInstance().getChannelInfo());
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), AccountUtils.getOpenKey()));
            content = PackageUtils.mapToString(params) + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginSDKActivity.mServiceProxy.telRigist(content);
    }
}
