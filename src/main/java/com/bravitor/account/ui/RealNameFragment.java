/*
 * Shows the real-name form from layout yd_realname, with name and ID-number fields, a submit
 * button and a close button. The identityBoxSwitch argument from newInstance decides whether the
 * close button is visible. Submit trims both fields and shows a hint toast for an empty one.
 * Otherwise it builds a signed form string from the app id, the saved account's uid, the name and
 * the ID number, and hands it to LoginSDKActivity.mServiceProxy.submit. The login callback is
 * taken from LoginSDKActivity each time the view is built.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.net.SignUtils;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.MResource;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 实名认证: collects the name and the ID number and submits them.
 */
public class RealNameFragment extends BaseFragment {
    /** 1: the check is forced, so the form cannot be closed. */
    private int identityBoxSwitch;
    private View rootView;

    public void setOnLoginFragmentListener(OnLoginFragmentListener onLoginFragmentListener) {
        this.onLoginFragmentListener = onLoginFragmentListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read when the view is created, so it is whatever callback LoginSDKActivity holds at that
        // moment.
        mYDAccountCallback = LoginSDKActivity.getLoginCallback();
        // A tap outside the activity window cannot finish it and skip the form.
        getActivity().setFinishOnTouchOutside(false);
        // getInt gives 0 for a missing key, so the close button shows unless newInstance was given
        // 1.
        identityBoxSwitch = getArguments().getInt("identityBoxSwitch");
        rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplication(), "layout", "yd_realname"), container, false);

        View close = rootView.findViewById(ResUtils.getId("yd_realname_close"));
        final EditText name = rootView.findViewById(ResUtils.getId("yd_realname_edit"));
        final EditText number = rootView.findViewById(ResUtils.getId("yd_realname_number"));
        View submit = rootView.findViewById(ResUtils.getId("yd_realname_binding"));

        close.setVisibility(identityBoxSwitch == 1 ? View.GONE : View.VISIBLE);
        close.setOnClickListener(v -> getActivity().finish());
        submit.setOnClickListener(v -> {
            String realName = name.getText().toString().trim();
            String idNumber = number.getText().toString().trim();
            if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idNumber)) {
                // When both fields are empty the name hint is shown, because the name is checked
                // first.
                ToastUtils.showShort(getActivity(), getString(ResUtils.getString(
                        TextUtils.isEmpty(realName) ? "yd_realname_name_hint" : "yd_realname_number_hint")));
                return;
            }
            submit(realName, idNumber);
        });
        return rootView;
    }

    private void submit(String realName, String idNumber) {
        String uid = "";
        try {
            // With no saved account, or one that cannot be parsed, uid stays "" and the request is
            // still built.
            uid = new JSONObject(PreferenceUtils.getPrefString("cur_account", "{}")).optString("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        String params = "";
        try {
            map.put("appID", AccountUtils.getAPPID());
            map.put("uid", uid);
            map.put("realName", realName);
            map.put("idNumber", idNumber);
            // Signed over the raw name; the name is URL-encoded only after signing, as the body
            // is sent one byte per char.
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(map), AccountUtils.getOpenKey()), "UTF-8");
            // Putting the same key again replaces only the value, so the body carries the same
            // fields the signature covered, with just the name encoded.
            map.put("realName", URLEncoder.encode(realName, "UTF-8"));
            // The signature, already URL-encoded, goes last as the sign field.
            params = PackageUtils.mapToString(map) + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginSDKActivity.mServiceProxy.submit(params);
    }

    /**
     * identityBoxSwitch 1 hides the close button; any other value shows it.
     */
    public static RealNameFragment newInstance(int identityBoxSwitch) {
        RealNameFragment fragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("identityBoxSwitch", identityBoxSwitch);
        fragment.setArguments(bundle);
        return fragment;
    }
}
