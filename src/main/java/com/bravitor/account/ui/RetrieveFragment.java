/*
 * Drives a password-reset screen where the user enters a phone number, requests a verification
 * code, then submits that code with a new password. The code button checks the phone and sends a
 * request through LoginSDKActivity.mServiceProxy, naming codeTimerHandler as the reply target. A
 * successful JsonResult posted there starts a 60-second TimeCount, which disables and relabels the
 * button each second and re-enables it at the end. The confirm button checks every field in turn
 * and passes a JSON payload to retrieve. setOnLoginFragmentListener must be called before
 * onCreate, which throws if no listener is set.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.net.JsonResult;
import com.bravitor.account.util.AppUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.MResource;
import com.bravitor.account.util.RegularUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ToastUtils;
import com.bravitor.account.util.YDLogger;
import com.bravitor.account.util.security.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveFragment extends BaseFragment {
    private View rootView;
    private ImageView yd_back, yd_inputtype;
    private TextView btn_code;
    private EditText phone, verifyCode, password;
    private Button btn_confirm;
    private CountDownTimer timeCount;
    /**
     * Starts true, so the first tap on the eye icon takes the else branch in
     * showOrHiddenPwdWithInputType: it masks the password and shows the closed-eye image.
     */
    private boolean showPwd = true;

    /**
     * Bound to the main looper so the countdown start and the toast run on the UI thread, whatever
     * thread posts the reply. Messages whose obj is not a JsonResult are ignored.
     */
    private Handler codeTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof JsonResult) {
                JsonResult jsonResult = (JsonResult) msg.obj;
                if (jsonResult.isSuccess()) {
                    // timeCount is created in onCreateView, so a success reply that arrives before
                    // the view exists starts nothing.
                    if (timeCount != null) {
                        timeCount.start();
                    }
                } else if (getActivity() != null) {
                    String errorText = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_fail_to_get_business_code"));
                    ToastUtils.showShort(getActivity(),errorText+"：" + jsonResult.getMessage());
                }
            }
        }
    };

    /**
     * Must run before the fragment's onCreate, which rejects a null listener.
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mYDAccountCallback = LoginSDKActivity.getLoginCallback();
        getActivity().setFinishOnTouchOutside(false);
        getArguments();
        // The layout id is looked up by name at runtime rather than through generated R constants.
        rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplication(), "layout", "yd_resetpassword"), container, false);
        // 60000 ms in total with a tick every 1000 ms, so the code button stays disabled for about
        // one minute after each successful request.
        timeCount = new TimeCount(60000, 1000);
        initView();
        initEvent();
        return rootView;

    }

    /**
     * View ids are resolved by name through ResUtils; this must run before initEvent, which
     * dereferences every field set here.
     */
    public void initView() {
        yd_back = rootView.findViewById(ResUtils.getId("yd_reset_back"));
        btn_code = rootView.findViewById(ResUtils.getId("yd_reset_btn_code"));
        phone = rootView.findViewById(ResUtils.getId("yd_reset_phone"));
        verifyCode = rootView.findViewById(ResUtils.getId("yd_reset_verifyCode"));
        password = rootView.findViewById(ResUtils.getId("yd_reset_password"));
        yd_inputtype = rootView.findViewById(ResUtils.getId("yd_reset_inputtype"));
        btn_confirm = rootView.findViewById(ResUtils.getId("yd_reset_confirm_btn"));
    }

    public void initEvent() {
        yd_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginFragmentListener.exit(false);
            }
        });
        // Checks run in order: an empty phone gets one message, a phone that fails
        // RegularUtils.isMobile gets another, and only a number that passes both sends the code
        // request.
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneStr = phone.getText().toString();
                if (TextUtils.isEmpty(phoneStr)) {
                    String errorText = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_phone_num_can_not_be_null"));
                    phone.setError(errorText);
                    phone.requestFocus();
                } else if (!TextUtils.isEmpty(phoneStr) && !RegularUtils.isMobile(phoneStr)) {
                    String errorText = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_phone_format_is_illegal"));
                    phone.setError(errorText);
                    phone.requestFocus();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        if (!TextUtils.isEmpty(phoneStr)) {
                            jsonObject.put("tel", phoneStr);
                        }
                        jsonObject.put("codeType", 1);
                        YDLogger.self("onClick jsonObject : " + jsonObject.toString());
                        // The reply goes to codeTimerHandler, so a failed request leaves the
                        // button enabled and shows a toast instead of starting the countdown.
                        LoginSDKActivity.mServiceProxy.getCode(jsonObject.toString(), codeTimerHandler);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        // Hides the keyboard first, then stops at the first failing field (phone, code, empty
        // password, then GlobalUtils.checkPasswd), setting an error on that field and focusing it.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyWord(getActivity(), v);
                String phoneStr = phone.getText().toString();
                String verifyCodeStr = verifyCode.getText().toString();
                String passwordStr = password.getText().toString();
                if (TextUtils.isEmpty(phoneStr) || !RegularUtils.isMobile(phoneStr)) {
                    String errorText = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_please_input_legal_phone_number"));
                    phone.setError(errorText);
                    phone.requestFocus();
                } else if (TextUtils.isEmpty(verifyCodeStr)) {
                    String errorText = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_please_input_verificationcode"));
                    verifyCode.setError(errorText);
                    verifyCode.requestFocus();
                } else if (TextUtils.isEmpty(passwordStr)) {
                    String errorText = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_please_input_psw"));
                    password.setError(errorText);
                    password.requestFocus();
                } else if (!GlobalUtils.checkPasswd(passwordStr)) {
                    String errorText = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_psw_input_error_tip"));
                    password.setError(errorText);
                    password.requestFocus();
                } else if (!GlobalUtils.checkPasswd(passwordStr)) {
                    String errorText = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_psw_input_error_tip"));
                    password.setError(errorText);
                    password.requestFocus();
                } else {
                    // The hashed value, not the typed text, is written to both passwd and
                    // checkPass below.
                    passwordStr = MD5Utils.md5(passwordStr);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("tel", phoneStr);
                        jsonObject.put("passwd", passwordStr);
                        jsonObject.put("verifyCode", verifyCodeStr);
                        jsonObject.put("checkPass", passwordStr);
                        LoginSDKActivity.mServiceProxy.retrieve(jsonObject.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

            }
        });

        yd_inputtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHiddenPwdWithInputType();
            }
        });

    }

    /**
     * Cancelling stops further onTick and onFinish calls from touching btn_code after the fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timeCount != null){
            timeCount.cancel();
        }
    }

    /**
     * Stores the orientation in the arguments bundle under the key "orientation".
     */
    public static RetrieveFragment newInstance(int orientation) {
        RetrieveFragment retrieveFragment = new RetrieveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        retrieveFragment.setArguments(bundle);
        return retrieveFragment;
    }

    /**
     * 显示或隐藏密码
     */
    private void showOrHiddenPwdWithInputType() {
        Log.e("hz", "showOrHiddenPwdWithInputType");
        // Each call flips showPwd and switches the field between a visible-password and a masked
        // input type, with the matching eye image.
        if (!showPwd) {
            // 显示密码
            showPwd = true;
            yd_inputtype.setImageResource(ResUtils.getDrawable("yd_openeye"));
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            // 不显示密码
            showPwd = false;
            yd_inputtype.setImageResource(ResUtils.getDrawable("yd_closeeye"));
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

    }

    /**
     * Drives the code button during the wait: each tick disables it and shows the whole seconds
     * left, and onFinish restores its label and enables it. Both do nothing while the fragment has
     * no Activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (getActivity() != null) {
                String buttonText = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_send_business_code"));
                btn_code.setText(buttonText);
                btn_code.setEnabled(true);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getActivity() != null) {
                btn_code.setEnabled(false);
                String secondUnit = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_str_second"));
                // Integer division drops the fraction, so 42500 ms remaining shows as 42 followed
                // by the unit text.
                btn_code.setText(millisUntilFinished / 1000 + secondUnit);
            }

        }
    }
}
