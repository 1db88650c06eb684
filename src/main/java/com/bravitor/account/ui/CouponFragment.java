/*
 * Shows a coupon image popup with close, claim and never-show actions. The image URL is read from
 * the "cur_coupon_url" preference. The coupon data to claim comes from the "couponinfo" argument
 * that newInstance sets. The claim button signs appID, uid and that data, then passes the
 * resulting query string to LoginSDKActivity.mServiceProxy.receiveCoupon.
 * setOnLoginFragmentListener must be called before onCreate, or onCreate throws.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.net.SignUtils;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.MResource;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponFragment extends BaseFragment {

    private View rootView;
    private ImageView yd_coupon_fragment_image;
    private Button yd_coupon_fragment_colse;
    private Button yd_coupon_fragment_receive;
    private Button yd_coupon_fragment_nevershow;

    /**
     * Stores the listener in the inherited field, which onCreate requires.
     */
    public void setOnLoginFragmentListener(OnLoginFragmentListener onLoginFragmentListener) {
        this.onLoginFragmentListener = onLoginFragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onLoginFragmentListener == null) {
            throw new RuntimeException("onLoginFragmentListener can not null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mYDAccountCallback = LoginSDKActivity.getLoginCallback();
        // Here a touch outside the window finishes the activity.
        getActivity().setFinishOnTouchOutside(true); //点击窗口外部关闭
        rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplication(), "layout", "yd_coupon_layout_new"), container, false);
        // initEvent both looks up the views and attaches the listeners. There is no separate
        // initView step.
        initEvent();
        return rootView;
    }

    private void initEvent() {
        yd_coupon_fragment_image = rootView.findViewById(ResUtils.getId("yd_coupon_fragment_image"));
        String couponUrl = PreferenceUtils.getPrefString("cur_coupon_url", "");
        // An empty stored URL makes the activity finish. finish() does not return early, so the
        // lines below still run.
        if (TextUtils.isEmpty(couponUrl)) {
            getActivity().finish();
            Log.e("hz", "getActivity().finish() couponUrl=" + couponUrl);
        }
        Glide.with(getActivity()).load(couponUrl).into(yd_coupon_fragment_image);

        GlobalUtils.setWrapContentDisplayParams(getActivity());

        yd_coupon_fragment_colse = rootView.findViewById(ResUtils.getId("yd_coupon_fragment_colse"));
        yd_coupon_fragment_receive = rootView.findViewById(ResUtils.getId("yd_coupon_fragment_receive"));
        yd_coupon_fragment_nevershow = rootView.findViewById(ResUtils.getId("yd_coupon_fragment_nevershow"));
        yd_coupon_fragment_colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        //领取
        yd_coupon_fragment_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = "";
                // Takes the uid from the stored account JSON. A missing account or key leaves it
                // as "".
                String account = PreferenceUtils.getPrefString("cur_account", "{}");
                try {
                    JSONObject object = new JSONObject(account);
                    uid = object.optString("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Bundle data = getArguments();
                String params = "";
                HashMap<String, Object> map = new HashMap<String, Object>();
                // The signature is computed over the map while userCoupons is still raw, and only
                // afterwards is the value URL-encoded for sending. For example, a coupon value
                // containing "&" is signed as "&" but sent as "%26". The sign itself is
                // URL-encoded as well.
                try {
                    map.put("appID", AccountUtils.getAPPID());
                    map.put("uid", uid);
                    map.put("userCoupons", data.getString("couponinfo"));
                    String sign = SignUtils.getSign16(PackageUtils.mapToString(map), AccountUtils.getOpenKey());
                    sign = URLEncoder.encode(sign);
                    map.put("userCoupons", URLEncoder.encode(map.get("userCoupons").toString(), "UTF-8"));

                    params = PackageUtils.mapToString(map) + "&sign=" + sign;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LoginSDKActivity.mServiceProxy.receiveCoupon(params);

            }
        });
        //不再显示
        yd_coupon_fragment_nevershow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores false under "canshow_coupon_list", then closes.
                PreferenceUtils.setPrefBoolean("canshow_coupon_list", false);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores the coupon data under "couponinfo", the key the claim button reads.
     */
    public static CouponFragment newInstance(String couponinfo) {
        CouponFragment fragment = new CouponFragment();
        Bundle bundle = new Bundle();
        bundle.putString("couponinfo", couponinfo);
        fragment.setArguments(bundle);
        return fragment;
    }
}
