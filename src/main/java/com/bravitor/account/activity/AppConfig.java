/*
 * Holds the SDK's shared constants: user-service and pay-service endpoint URLs, web page URL
 * templates, the preference file name, the SDK version string and the integer codes used as
 * message and request codes. Some URLs are built by joining a relative path to BASE_URL or
 * HTTP_HOST, so changing those hosts moves them too. Others are written out in full and will not
 * follow a host change.
 */
package com.bravitor.account.activity;

/**
 * SDK 接口地址与消息常量
 */
public class AppConfig {
	public static final String userAgreementUrl = "https://user.sdkhost.example/help/user-agreement.html";
	public static final String userYinsiUrl = "https://user.sdkhost.example/help/private-policy.html";

	public static final String CREATE_ROLE = "https://user.sdkhost.example/api/v3/device/log/role";//创建角色上报
	public static final String ACTION_LOGOUT = "https://user.sdkhost.example/api/v3/device/log/logout";//登出日志上报

	/**
	 * The trailing slash is required, because DEVICE_ACTIVE_URL appends a path that has no leading
	 * slash.
	 */
	public static final String BASE_URL = "https://pay.sdkhost.example/";									  	//支付服务地址

	public static final String ACTION_GETCHANNEL = "https://user.sdkhost.example/api/v3/device/media/channel";		  		//获取渠道名
	public static final String ACTION_SUBMITORDER = "https://pay.sdkhost.example/pay/submitOrder.do";		  		//提交订单
	public static final String ACTION_INITVERIFY =  "https://user.sdkhost.example/usr/deviceActive.do";				//设备激活
	public static final String ACTION_HEARTREPORT = "https://user.sdkhost.example/api/v3/device/heartbeat/monitor";				//心跳上报
	public static final String ACTION_ORDER_RESULT_QUERY = "https://pay.sdkhost.example/pay/query";					//订单支付结果查询
	public static final String ACTION_GETALLPAYWAY = "https://pay.sdkhost.example/pay/getAllPayWay.do";    //all pay
	public static final String ACTION_DOWNLOAD = "https://user.sdkhost.example/api/v3/app/version";
	/**
	 * The integer codes in this class take the values 0 through 13, each used once (GET_UID_CODE
	 * 5, JS_CALLBACK_CODE 4, CLOSE_WEB_VIEW 0, and so on). A new code should take an unused value
	 * so a handler switching on it cannot confuse two actions.
	 */
	public final static int GET_UID_CODE = 5;																// 获取到uid

	/**
	 * Base for the relative paths of LOGIN_BASE_URL through SEND_VERITY_BASE_URL, which depend on
	 * this trailing slash; the full URLs elsewhere in the class do not use it.
	 */
	public static final String HTTP_HOST =  "https://user.sdkhost.example/";								// 登录用接口


	public static final String WORDS_CHECK =  "https://user.sdkhost.example/api/v3/app/word/check";			// 校验单词

	
	/**
	 * Built at class initialisation from BASE_URL plus the relative path, so the result is the pay
	 * host followed by that path.
	 */
	public static final String DEVICE_ACTIVE_URL = BASE_URL +"pay/initalVerify.do";		//设备服激活接口地址
	
	public static final String LOGIN_BASE_URL = HTTP_HOST + "usr/login.do";	//登录接口地址
	public static final String REGIST_BASE_URL = HTTP_HOST +"usr/regist.do";		//注册接口地址
	public static final String REGIST_ONE_BASE_URL = HTTP_HOST +"usr/registOne.do";	//一键注册接口地址
	public static final String ACTION_BASE =  HTTP_HOST + "common/base.do";					//配置域名
	public static final String RESET_PASSWD_BASE_URL = HTTP_HOST +"usr/resetPasswd.do"; //密码重置，找回密码接口
	public static final String BIND_GAME_USERID_URL =HTTP_HOST +"usr/bindGame.do";//账号绑定游戏接口

	
	public static final String SEND_VERITY_BASE_URL = HTTP_HOST +"common/sendVerifyCode.do";					//发送验证码
	
	public static final String GET_VERIFI_URL = "https://user.sdkhost.example/api/v3/user/verify/code";					//获取验证码
	public static final String VERIFI_LOGIN_URL = "https://user.sdkhost.example/api/v3/user/register/phone";					//验证码登陆

	public static final String GET_ANNOUNCEMENT_URL= "https://user.sdkhost.example/api/v3/app/notice";		//公告接口
	public static final String ONEKEY_TOKEN_URL = "https://user.sdkhost.example/api/v3/app/usr/phone/secret";					//获取加密串
	public static final String ONEKEY_LOGIN_URL = "https://user.sdkhost.example/api/v3/usr/phone/login";					//一键登陆

	public static final String TO_SHARE_URL = "https://user.sdkhost.example/api/v3/app/info/invitation";					//分享

	/**
	 * A String.format template taking userName (%s), appID (%s), autoLogin (%d) and openKey (%s),
	 * in that order. For example, format(template, "u1", "1001", 1, key) fills all four. Passing a
	 * non-integer for %d throws IllegalFormatConversionException.
	 */
	public static final String USER_CENTER_HOME_URL_FOR_SIMPLIFIED = "https://user.sdkhost.example/center/v41_coupon/index.html?userName=%s&appID=%s&platform=android&autoLogin=%d&openKey=%s";					//登陆进入个人中心
	/**
	 * Takes the same four arguments in the same order as the template above, and adds a fixed page
	 * parameter that opens the phone-binding page.
	 */
	public static final String USER_CENTER_BIND_PHONE_URL_FOR_SIMPLIFIED = "https://user.sdkhost.example/center/v41/index.html?userName=%s&appID=%s&platform=android&autoLogin=%d&openKey=%s&page=Bindtel";					//绑定手机页
	public static final String RECEIVE_COUPON_URL = "https://user.sdkhost.example/api/v3/user/coupon/receive";

	public static final String ACTION_LIMIT_REGISTER = "https://user.sdkhost.example/api/v3/user/app/limit/register";

	/**
	 * This fully qualified class name is a plain string that the compiler does not check. Renaming
	 * or moving the login activity requires editing it by hand.
	 */
	public static final String ACTIVITY_NAME = "com.bravitor.account.activity.LoginSDKActivity";	//登录页面类名
	public static final String SdkVersion = "3.1.4";			//SDK版本号
	/**
	 * Charset name used for encoding network connections.
	 */
	public static final String ENCODE = "UTF-8";												//网络连接编码

	public static final String APP_HOST = "https://user.sdkhost.example/";									//SDK主机名
    public static final String agreementUrl = "https://user.sdkhost.example/help/payment-agreement.html";																		//用户协议 文档
	public static final String SUBMIT_INFO_URL = "https://user.sdkhost.example/api/v3/user/identity/submit";											// 	实名认证
	public final static String PACKAGE_NAME ="com.bravitor.pay";																//包名
	/**
	 * Name of the SharedPreferences file. Renaming it leaves values stored under the old name
	 * unreadable by code using the new one.
	 */
	public final static String FILE_NAME ="ydUrlConfig";																	//各种正式和ab测试地址存储preference
	/**
	 * YdWebPayActivity compares this with startsWith for pay ways Z and B, so it must stay a URL
	 * prefix and not be reduced to a bare host name.
	 */
	public final static String PAY_FINISH_RETURN_URL_SCHEME = "https://payfinish.example";									//支付成功后跳转的地址
	public final static long WAIT_FOR_PAY_TIME = 200;																		//查询未完成订单的等待时间
	/**
	 * The request and message codes from here to the end of the class all share the single integer
	 * range described at GET_UID_CODE.
	 */
	public final static int ADV_REQ_CODE = 10;																				//请求广告 Request code
	public final static int JS_CALLBACK_CODE =4;																			//js 支付回调 Request code
	public final static int HTTP_SERVER_CALLBACK_CODE = 6;																	//http 支付回调 Request code
	public final static int HIDE_USER_CENTER_FLOAT_VIEW =3;																	// 	隐藏个人中心悬浮球
	public final static int CLOSE_WEB_VIEW =0;																				//关闭web view	Request code
	public final static int OPEN_WEB_VIEW =1;																				//打开web view	Request code
	public final static int SHOW_USER_CENTER_FLOAT_VIEW =2;																    // 	显示个人中心悬浮球
	public final static int DESTROY_USER_CENTER_FLOAT_VIEW = 7;																  //	销毁悬浮球，并显示登录页
	public final static int GO_BINDING_PHONE_FRAGMENT =8;																  //	去绑定手机界面
	public final static int START_ONEKEY_LOGIN =9;																  //	开始一键登录操作
	public final static int USERCENTER_NOTIFY =11;			//通知个人中心webview做某些事
	public final static int CLOSE_FLOAT_BALL =12;			//关闭悬浮球
	public final static int RESTART_LOGINFRAGMENT =13;		//注册回到登录界面

}
