/*
 * Builds signed request strings for the account, role, order and payment endpoints named in
 * AppConfig and passes them to HttpResponse along with a response handler. There are two signing
 * styles. In the first (channel, register limit, download, sensitive words, role events, logout,
 * heartbeat), the parameter map is serialized with PackageUtils.mapToString, signed with
 * SignUtils.getSign16, and "&sign=" is appended. In the second (initSDK, getAllPayWay,
 * submitOrder, orderResultQuery), SignUtils.getSign is applied to chosen raw values, the result is
 * stored in the map, and the map is joined by toParamsString. Logout and heartbeat read the
 * current account JSON stored under "cur_account", and submitOrder reads "role_info".
 */
package com.bravitor.account.net;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bravitor.account.activity.AppConfig;
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class YdPayHttpUsage {

    /**
     * Shared generator used by getRandomNumber for the nonce part of each order query.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * The signed text and the sent text come from two separate mapToString calls on the same map,
     * so any put between signing and sending changes what is sent but not the sign.
     */
    public static void getChannelId(String appID,String key,HttpResponseHandler httpResponseHandler){
        HashMap paramMap = new HashMap();
        paramMap.put("appID", appID);

        paramMap.put("ext", YdPay.getInstance().getExtInfo());

        // The one-argument URLEncoder.encode uses the platform default charset. Only the sign is
        // encoded here; appID and ext go into the query as mapToString renders them.
        String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(paramMap), key));

        Log.e("hz","getChannelId:" + PackageUtils.mapToString(paramMap));
        Log.e("hz","sign:" + sign);

        HttpResponse.sendHttpRequest(
                AppConfig.ACTION_GETCHANNEL, PackageUtils.mapToString(paramMap) + "&sign=" + sign,
                httpResponseHandler);
    }

    /**
     * Same appID, ext and sign steps as getChannelId, but aimed at the register-limit action and
     * with no logging.
     */
    public static void getRegistLimit(String appID,String key,HttpResponseHandler httpResponseHandler){
        HashMap paramMap = new HashMap();
        paramMap.put("appID", appID);

        paramMap.put("ext", YdPay.getInstance().getExtInfo());

        String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(paramMap), key));

        HttpResponse.sendHttpRequest(
                AppConfig.ACTION_LIMIT_REGISTER, PackageUtils.mapToString(paramMap) + "&sign=" + sign,
                httpResponseHandler);
    }

    /**
     * Unlike the other lookups, no ext is added. The int version is put into the map boxed, so
     * mapToString renders it as its decimal text.
     */
    public static void getDownloadUrl(String appID, String key, String channelId, int version, HttpResponseHandler httpResponseHandler){
        HashMap paramMap = new HashMap();
        paramMap.put("appID", appID);

        paramMap.put("version", version);
        paramMap.put("channelId", channelId);

        String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(paramMap), key));
        Log.e("hz","getDownloadUrl:" + PackageUtils.mapToString(paramMap));

        HttpResponse.sendHttpRequest(
                AppConfig.ACTION_DOWNLOAD, PackageUtils.mapToString(paramMap) + "&sign=" + sign,
                httpResponseHandler);
    }

    public static void isSensitiveWords(String appID, String key,String content,HttpResponseHandler httpResponseHandler){
        HashMap paramMap = new HashMap();
        paramMap.put("appID", appID);

        paramMap.put("content", content);

        String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(paramMap), key));
        // This is the only lookup sent as GET. The sign covers the plain content; the query carries
        // it URL-encoded.
        paramMap.put("content", URLEncoder.encode(content));

        HttpResponse.sendHttpGetRequest(AppConfig.WORDS_CHECK,PackageUtils.mapToString(paramMap) + "&sign=" + sign
                ,httpResponseHandler);
    }


    /**
     * Converts one role event JSON into a report. The type field maps "createRole" or "2" to 1,
     * "enterServer" or "1" to 0, and "levelUp" or "3" to 2. Any other type returns without sending
     * anything and without calling the handler.
     */
    public static void onEventCreateRole(String appID, String key, String openId, String role, HttpResponseHandler httpResponseHandler){
        try {
            JSONObject object = new JSONObject(role);

            String type = object.getString("type");
            int actionType;

            if (type.equals("createRole")) {
                actionType = 1;
            } else if (type.equals("enterServer")) {
                actionType = 0;
            } else if (type.equals("levelUp")) {
                actionType = 2;
            } else if (type.equals("1")){
                actionType = 0;
            } else if (type.equals("2")){
                actionType = 1;
            } else if (type.equals("3")){
                actionType = 2;
            } else {
                return;
            }

            // Each of gender, zoneid, zonename, roleid, rolename, rolelevel, vip and power is read
            // with a throwing getter. If any is missing or cannot be converted, control jumps to
            // the catch and the handler is never called.
            String gendertype = object.getString("gender");
            // Only the two exact literals below set a value, 1 and 2 respectively; any other
            // gender text leaves 0.
            int gender = 0;
            if (gendertype.equals("男")){
                gender = 1;
            }
            if (gendertype.equals("女")) {
                gender = 2;
            }

            HashMap paramMap = new HashMap();
            paramMap.put("actionType", actionType);
            paramMap.put("appID", appID);
            paramMap.put("openId", openId);
            paramMap.put("uid",openId);
            paramMap.put("zoneId", object.getInt("zoneid"));
            paramMap.put("zoneName", object.getString("zonename"));
            paramMap.put("roleId", object.getString("roleid"));
            paramMap.put("roleName", object.getString("rolename"));
            paramMap.put("roleLevel", object.getInt("rolelevel"));
            paramMap.put("vipLevel", object.getInt("vip"));
            paramMap.put("gender", gender);
            paramMap.put("powerValue", object.getLong("power"));
            // A supplied rolecreatetime always wins. Without it, only a create-role event
            // (actionType 1) gets the current time in milliseconds; enter-server and level-up
            // events then omit the key.
            if (object.has("rolecreatetime")){
                paramMap.put("createRoleTimestamp", object.getLong("rolecreatetime"));
            } else if (actionType == 1){
                paramMap.put("createRoleTimestamp", System.currentTimeMillis());
            }

            paramMap.put("channelId", YdPay.getInstance().getChannelInfo());

            paramMap.put("ext", YdPay.getInstance().getExtInfo());

            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(paramMap), key));

            // the sign covers the raw names; they are URL-encoded only for sending
            paramMap.put("zoneName", URLEncoder.encode(paramMap.get("zoneName").toString(), "UTF-8"));
            paramMap.put("roleName", URLEncoder.encode(paramMap.get("roleName").toString(), "UTF-8"));

            Log.e("hz","CREATE_ROLE:" + PackageUtils.mapToString(paramMap));

            HttpResponse.sendHttpRequest(
                    AppConfig.CREATE_ROLE, PackageUtils.mapToString(paramMap) + "&sign=" + sign,
                    httpResponseHandler);
        } catch (Exception e){
            Log.e("hz","createRole error!");
        }
    }


    /**
     * Takes no arguments: it uses YdPay.APPID and YdPay.DEVELOPER_KEY, and the current account
     * stored in preferences.
     */
    public static void onEventLogout(){
        try {
            HashMap paramMap = new HashMap();

            paramMap.put("appID", YdPay.APPID);

            paramMap.put("channelId", YdPay.getInstance().getChannelInfo());

            String userInfo = PreferenceUtils.getPrefString("cur_account", "");
            // With no stored account, the default "" is not valid JSON. The constructor throws,
            // and the catch below only logs.
            JSONObject accountObj = new JSONObject(userInfo);

            String token = accountObj.optString("token");
            String uid = accountObj.optString("uid");
            // optString yields "" for a missing token, so a logged-out or tokenless account sends
            // nothing.
            if (TextUtils.isEmpty(token)){
                Log.e("hz","token = null return");
                return;
            }
            String userName = accountObj.optString("userName");

            paramMap.put("uid", uid);
            paramMap.put("token", token);

            paramMap.put("ext", YdPay.getInstance().getExtInfo());

            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(paramMap), YdPay.DEVELOPER_KEY));

            Log.e("hz","ACTION_LOGOUT");

            // The result goes to the fixed logoutSDKListener, which only logs, because this method
            // has no handler parameter.
            HttpResponse.sendHttpRequest(
                    AppConfig.ACTION_LOGOUT, PackageUtils.mapToString(paramMap) + "&sign=" + sign,
                    logoutSDKListener);
        } catch (Exception e){
            Log.e("hz","createRole error!");
        }
    }

    /**
     * Unlike onEventLogout, exceptions are not caught. An empty or invalid "cur_account" value
     * makes the JSONObject constructor throw to the caller. The sign uses YdPay.DEVELOPER_KEY, not
     * a caller-supplied key.
     */
    public static void heartBeatReport(String appId, Long antiHeartTime, HttpResponseHandler httpResponseHandler) throws Exception {
        HashMap paramMap = new HashMap();
        paramMap.put("appID", appId);

        String userInfo = PreferenceUtils.getPrefString("cur_account", "");
        JSONObject accountObj = new JSONObject(userInfo);

        String token = accountObj.optString("token");
        String uid = accountObj.optString("uid");
        if (TextUtils.isEmpty(token)){
            Log.e("hz","token = null return");
            return;
        }
        paramMap.put("uid", uid);
        paramMap.put("channelId", YdPay.getInstance().getChannelInfo());
        paramMap.put("token", token);

        paramMap.put("antiHeartTime",antiHeartTime);

        paramMap.put("ext", YdPay.getInstance().getExtInfo());

        String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(paramMap), YdPay.DEVELOPER_KEY));

        HttpResponse.sendHttpRequest(
                AppConfig.ACTION_HEARTREPORT, PackageUtils.mapToString(paramMap) + "&sign=" + sign,
                httpResponseHandler);
    }

    /**
     * Bound to the main looper, so its callbacks run on the UI thread. It only logs the response
     * or error code.
     */
    private static HttpResponseHandler logoutSDKListener = new HttpResponseHandler(Looper.getMainLooper()) {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String content) {
            Log.e("hz","logoutSDKListener: "+content);
        }

        @Override
        public void onFailure(int errorCode) {
            Log.e("hz","Sample Pay initSDK onFailure errorCode:"+errorCode);
        }
    };

    /**
     * The request body is the fixed "{}". The map holds URL-encoded ext and json, but the sign is
     * computed over the raw appId, json and ext plus key, then encoded once more to sit in the
     * query.
     */
    public static void initSDK(String appId,String key,HttpResponseHandler httpResponseHandler) throws Exception {
        HashMap paramMap = new HashMap();
        String json = "{}";
        Log.e("hz","ext:  "+YdPay.getInstance().getExtInfo());
        paramMap.put("appID", appId);

        paramMap.put("ext", URLEncoder.encode(YdPay.getInstance().getExtInfo(),
                "UTF-8"));

        paramMap.put("json", URLEncoder.encode(json, "UTF-8"));
        String sign = URLEncoder.encode(SignUtils.getSign(appId,
                json, YdPay.getInstance().getExtInfo(), key), "UTF-8");

        paramMap.put("sign", sign);
        HttpResponse.sendHttpRequest(
                AppConfig.ACTION_INITVERIFY,
                toParamsString(paramMap),
                httpResponseHandler);
    }

    /**
     * The json and the sign both come from jsonObj.toString() with no change to jsonObj in
     * between, so the server can verify the sign against the decoded json. The amount is the int
     * price as given.
     */
    public static void getAllPayWay(String appId,String productNo,int price,String key,HttpResponseHandler httpResponseHandler) throws Exception {
        HashMap paramMap = new HashMap();
        JSONObject jsonObj = new JSONObject();

        jsonObj.put("productNo", productNo);
        jsonObj.put("amount", price);

        paramMap.put("appID", appId);

        paramMap.put("json",URLEncoder.encode(jsonObj.toString(), "UTF-8"));

        paramMap.put("ext", URLEncoder.encode(YdPay.getInstance().getExtInfo(),
                "UTF-8"));

        String sign = URLEncoder.encode(SignUtils.getSign(appId,
                jsonObj.toString(), YdPay.getInstance().getExtInfo(), key), "UTF-8");

        paramMap.put("sign", sign);
        HttpResponse.sendHttpRequest(
                AppConfig.ACTION_GETALLPAYWAY,
                toParamsString(paramMap),
                httpResponseHandler);
    }

    /**
     * All values are strings, including amount. They are stored in the JSON body rather than as
     * separate query parameters.
     */
    public static void submitOrder(String appId, String key,String orderNo , String userName,
                                   String productNo , String productName ,String amount ,String payWay ,String userpara ,
                                   String userCoupon, HttpResponseHandler httpResponseHandler) throws Exception {
        HashMap paramMap = new HashMap();
        JSONObject jsonObj = new JSONObject();

        jsonObj.put("orderNo", orderNo); //orderNo
        jsonObj.put("userName", userName);//userName
        jsonObj.put("productNo", productNo);//productNo
        jsonObj.put("productName", productName);//productName
        jsonObj.put("amount", amount);//amount
        jsonObj.put("payWay", payWay);//payWay
        jsonObj.put("userpara", userpara);//userpara
        jsonObj.put("userCoupon", userCoupon);//userCoupon

        // An empty or absent "role_info" skips the role fields. A non-empty value that is not
        // valid JSON throws to the caller. getString also turns numeric zoneid or roleid into
        // text.
        String userInfo = PreferenceUtils.getPrefString("role_info", "");
        if (!TextUtils.isEmpty(userInfo)){
            JSONObject object = new JSONObject(userInfo);
            if (object.has("zoneid")) {
                jsonObj.put("zoneId", object.getString("zoneid"));
                Log.e("hz", "submitOrder zoneId:"+object.getString("zoneid"));
            }
            if (object.has("roleid")) {
                jsonObj.put("roleId", object.getString("roleid"));
                Log.e("hz", "submitOrder roleId:"+object.getString("roleid"));
            }
        }

        jsonObj.put("returnurl", AppConfig.PAY_FINISH_RETURN_URL_SCHEME);
        String json = jsonObj.toString();

        paramMap.put("appID", appId);
        paramMap.put("json",URLEncoder.encode(json, "UTF-8"));
        paramMap.put("ext", URLEncoder.encode(YdPay.getInstance().getExtInfo(),
                "UTF-8"));

        // The sign uses the same json string that is encoded into the map. Putting more keys into
        // jsonObj after this point would not reach either of them.
        String sign = URLEncoder.encode(SignUtils.getSign(appId, json,
                YdPay.getInstance().getExtInfo(), key), "UTF-8");

        paramMap.put("sign",sign);
        HttpResponse.sendHttpRequest(
                AppConfig.ACTION_SUBMITORDER,
                toParamsString(paramMap),
                httpResponseHandler);
    }

    /**
     * The sign covers "appId&orders&nonce". For example, appId "A" and orders "O1" give "A&O1&"
     * followed by the 13-character nonce. orders goes into the map unencoded, so it must already
     * be query-safe.
     */
    public static void orderResultQuery(String appId,String key, String orders, HttpResponseHandler httpResponseHandler) throws Exception {
        HashMap paramMap = new HashMap();
        String randomNumber = getRandomNumber();
        // A fresh nonce is drawn on every call, so two identical queries still carry different
        // signs.
        String signString = appId + "&" + orders + "&"
                + randomNumber;
        paramMap.put("appID", appId);
        paramMap.put("orders", orders);
        paramMap.put("nonceStr", randomNumber);
        String sign = URLEncoder.encode(SignUtils.getSign(signString,key), "UTF-8");
        paramMap.put("sign", sign);
        HttpResponse.sendHttpRequest(
                AppConfig.ACTION_ORDER_RESULT_QUERY,
                toParamsString(paramMap),
                httpResponseHandler);
    }

    /**
     * Joins each entry as key=value followed by "&", then drops the last character. For example,
     * {appID=A, sign=S} gives "appID=A&sign=S", in whatever order HashMap iterates. Values are
     * appended as they are, so callers must encode them first. An empty map would make
     * substring(0, -1) throw, but every caller puts appID first.
     */
    public static String toParamsString(HashMap param) {
        StringBuffer sb = new StringBuffer();
        Set<String> keySet = param.keySet();
        for (String key : keySet) {
            sb.append(key + "=" + param.get(key));
            sb.append("&");
        }
        return sb.toString().substring(0, sb.length() - 1);
    }


    // five-digit random number followed by today's date (yyyyMMdd)
    public static String getRandomNumber(){
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        String format = sdf.format(date);
        // nextInt(90000) gives 0 to 89999; adding 10000 gives 10000 to 99999. The prefix is
        // therefore always five digits, and the whole nonce is always 13 characters.
        int rannum = NONCE_RANDOM.nextInt(99999 - 10000 + 1) + 10000;
        return rannum + format;
    }

}
