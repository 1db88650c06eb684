/*
 * Defines numeric result codes for account network calls and turns a local failure into one of two
 * codes depending on connectivity. getErrorCode checks NetUtils.isConnected and returns
 * HTTP_ERROR_CODE when offline, otherwise ERROR_USER_CUST_CODE.
 */
package com.bravitor.account.net;

import android.content.Context;

import com.bravitor.account.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorCode {
    public static final int SUCCESS_CODE = 200;          // 服务处理正常
    public static final int ERROR_SIGN_CODE = 301;

    public static final int HTTP_ERROR_CODE = 1401;        //网络请求错误
    public static final int ERROR_PARAM_LESS_CODE = 401;//缺少参数
    public static final int ERROR_PARAM_CODE = 402;     //参数有误
    public static final int ERROR_USER_OR_PASS_CODE = 403;//用户名或者密码不对
    public static final int ERROR_USER_NO_EXIST_CODE = 404;//用户不存在
    public static final int ERROR_USER_IS_EXIST_CODE = 405;//用户已经存在
    public static final int ERROR_PHONE_BINDED_CODE = 406;//手机已经被绑定
    public static final int ERROR_VERFCODE_CODE = 407;//验证码不正确
    public static final int ERROR_ACCOUNT_UNBIND_CODE = 408;//账号未绑定
    public static final int ERROR_SERVICE_CODE = 501;  // 服务接口内部错误
    public static final int ERROR_INTERFACE_CODE = 502;  // 服务器接口错误
    public static final int ERROR_UNKNOWN_CODE = 503;  // 未知错误
    public static final int ERROR_DATABASE_CODE = 600;  // 数据库操作错误
    public static final int ERROR_USER_CUST_CODE = 700;  // 未知错误

    /**
     * Holds text only for the two codes getErrorCode can return; looking up any other code gives
     * null.
     */
    public static final Map<Integer, String> ErrorDescMap = new HashMap<Integer, String>() {{
        put(HTTP_ERROR_CODE, "网络请求错误");
        put(ERROR_USER_CUST_CODE, "未知错误");
    }};

    /**
     * Gives 1401 when there is no connection and 700 in every other case.
     */
    public static int getErrorCode(Context context){
        if (!NetUtils.isConnected(context)){
            return HTTP_ERROR_CODE;
        }
        return ERROR_USER_CUST_CODE;
    }
}
