/*
 * Sends account requests to the user and payment servers on background threads and reports each
 * outcome back through an Android Handler. One shared instance comes from getInstance. Each
 * endpoint method picks a URL, a MessageType code and a caller tag, then hands off to one of three
 * transports: a signed form POST (httpRequst), a raw-body POST (httpRequstPOST) or a GET
 * (httpRequstGET). Each transport fills a JsonResult from the response's statusCode and content
 * fields, or from ErrorCode when an exception is thrown. It then posts that result in a Message
 * tagged with the fragment set by setCurFragment.
 */
package com.bravitor.account.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bravitor.account.activity.AppConfig;
import com.bravitor.account.ui.BaseFragment;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.security.GlobalSecurityUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class LoginServiceProxy {
	
	
	/**
	 * Created by the first getInstance call; later calls return it without using their own context
	 * or handler.
	 */
	private static LoginServiceProxy mServiceProxy;
	/**
	 * Sent as the ext parameter and also included in the signed text. It is recomputed on every
	 * getInstance call and in quickRegister, so a request uses whichever value was built last.
	 */
	private static String ext_json = "";
	
	/**
	 * Receives results for every request except getCode, which supplies its own handler.
	 */
	private Handler mainThreadHandler = null;
	private Context mContext = null;
	/**
	 * Put into each result Message's Bundle under the key activity. It is read only when the
	 * worker thread finishes, so a fragment set while a request is in flight is the one delivered.
	 */
	private BaseFragment mCurFragment = null;
	public final static String ENCODE = "UTF-8";
	
	
	
	private  LoginServiceProxy(Context context,Handler handler){
		this.mainThreadHandler = handler;
		this.mContext = context;
	}
	
	/**
	 * Rebuilds ext_json on each call, then creates the instance only if none exists yet.
	 */
	public static LoginServiceProxy getInstance(Context context,Handler handler){
		ext_json = PackageUtils.buildExt(context);
		if(mServiceProxy == null){
			synchronized (LoginServiceProxy.class) {
				mServiceProxy = new LoginServiceProxy(context,handler);
			}
		}
		return mServiceProxy;
	}
	
	public void setCurFragment(BaseFragment fragment){
		mCurFragment = fragment;
	}
	
	public void login(String json,String activeId){
		httpRequst(json, "https://user.sample-host.example/usr/login.do",MessageType.LOGIN,activeId,mainThreadHandler);
	}
	
	/**
	 * Refreshes ext_json from the given context before sending, because that value is part of the
	 * text signed in buildRequestBody.
	 */
	public void quickRegister(String json,Context mContext){
		ext_json = PackageUtils.buildExt(mContext);
		httpRequst(json, "https://user.sample-host.example/usr/registOne.do",MessageType.QUICK_REGIST,"quickRegister",mainThreadHandler);
	}
	public void deviceActive(String json){
		httpRequst(json, "https://pay.sample-host.example/pay/initalVerify.do",MessageType.DEVICE_ACTIVE,"deviceActive",mainThreadHandler);
	}
	/**
	 * The only request that reports to a caller-supplied handler; passing null still sends the
	 * request but delivers no result.
	 */
	public void getCode(String json, Handler handler){
		httpRequst(json, "https://user.sample-host.example/common/sendVerifyCode.do",MessageType.RETRIEVE_GETCODE,"getCode",handler);
	}
	
	public void bindGameUserId(String json){
		httpRequst(json, "https://user.sample-host.example/usr/bindGame.do",MessageType.BIND_GAME_USERID,"bindGameUserId",mainThreadHandler);
	}
	
	/**
	 * Builds the form body for httpRequst. The signature covers appID, json and ext joined by &
	 * before any URL encoding: appID A, json {} and ext E sign the text A&{}&E. In the body, json,
	 * ext and sign are each URL-encoded, while appID is sent as is.
	 */
	public String buildRequestBody(String json){
		String sourceText = AccountUtils.getAPPID() + "&" + json + "&" + ext_json;
		String sign = GlobalSecurityUtils.getSign(sourceText, GlobalUtils.getOpenKey());
		String requstBody = null;
		HashMap<String,String> paramMap = new HashMap<String, String>();
		try {
			paramMap.put("appID", AccountUtils.getAPPID());
			paramMap.put("json", URLEncoder.encode(json, ENCODE));
			paramMap.put("ext", URLEncoder.encode(ext_json, ENCODE));
			paramMap.put("sign", URLEncoder.encode(sign, ENCODE));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		requstBody = toParamsString(paramMap);
		Log.e("hz","httpRequst ext_json :" + ext_json);
		return requstBody;
	}
	
	/**
	 * Joins entries as key=value pairs separated by &, in the HashMap's iteration order rather
	 * than insertion order. Values are appended as given, so callers encode them first. For {a=1,
	 * b=2} the loop builds a=1&b=2& and the final substring drops the trailing &. The map needs at
	 * least one entry, because an empty one gives an end index of -1 and substring throws.
	 */
	public static String toParamsString(HashMap param){
		StringBuffer sb = new StringBuffer();
		Set<String> keys = param.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			sb.append(key + "=")
				.append(param.get(key));
			sb.append("&");
		}
		return sb.toString().substring(0,sb.length() - 1);
	}
	
	/**
	 * Signed form POST that runs on a new thread. It ends by sending one Message with what set to
	 * HTTP_SERVER_CALLBACK_CODE to threadHandler, unless that handler is null. Receivers tell
	 * responses apart by the JsonResult type and caller.
	 */
	public void httpRequst(final String json, final String requstUrl,final int type,final String caller,final Handler threadHandler) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = AppConfig.HTTP_SERVER_CALLBACK_CODE;
				JsonResult<String> jResult = new JsonResult<String>();
				jResult.setType(type);
				jResult.setCaller(caller);

				try {
					URL url = new URL(requstUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					// Connect timeout is 20 s and read timeout 8 s; exceeding either throws into
					// the catch below.
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(8000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.connect();

					// Parsing the request here means a json argument that is not a JSON object
					// throws before anything is written, and the result then carries an ErrorCode.
					jResult.setRequestData(new JSONObject(json));

					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					dos.writeBytes(buildRequestBody(json));
					dos.flush();
					dos.close();

					InputStream is = conn.getInputStream();// 获得返回值
					BufferedReader bf = new BufferedReader(new InputStreamReader(is));
					StringBuilder builder = new StringBuilder();
					String line;
					// readLine strips line breaks, so the response is concatenated into a single
					// line before parsing.
					while ((line = bf.readLine()) != null) {
						builder.append(line);
					}
					String result = builder.toString();

					JSONObject jsonObject = new JSONObject(result);

					// The status code must be set before the content check, because isSuccess
					// decides whether content becomes the data or the error message.
					if(jsonObject.has("statusCode")){
						jResult.setCode(jsonObject.getInt("statusCode"));
					}

					if(jsonObject.has("content")){
						if(jResult.isSuccess()){
							jResult.setData(jsonObject.getString("content"));
						}else{
							jResult.setMessage(jsonObject.getString("content"));
						}
					}
				}catch (Exception e) {
					// Any exception, whether from the network, getInputStream on an HTTP error
					// status, or JSON parsing, is mapped to a code from ErrorCode plus its
					// description from ErrorDescMap.
					int code = ErrorCode.getErrorCode(mContext);
					jResult.setCode(code);
					jResult.setMessage(ErrorCode.ErrorDescMap.get(code));
				}finally {
					// Sending from finally makes sure the handler hears exactly once, whether the
					// request succeeded or failed.
					if(threadHandler != null){
						msg.obj = jResult;
						Bundle bundle = new Bundle();
						bundle.putSerializable("activity", mCurFragment);
						msg.setData(bundle);
						threadHandler.sendMessage(msg);
					}
				}
			}
		});
		thread.start();
	}
	
	public void regist(String json){
		httpRequst(json, "https://user.sample-host.example/usr/regist.do",MessageType.REGIST,"regist",mainThreadHandler);
	}
	
	public void retrieve(String json){
		httpRequst(json, "https://user.sample-host.example/usr/resetPasswd.do",MessageType.RETRIEVE,"retrieve",mainThreadHandler);
	}
	
	
	/**
	 * The following POST endpoints send json unsigned through httpRequstPOST. Several share the
	 * caller tag realname, so their handlers must use the type to tell them apart.
	 */
	public void submit(String json){
		httpRequstPOST(json, "https://user.sample-host.example/api/v3/user/identity/submit",MessageType.REALNAME,"realname",mainThreadHandler);
	}
	
	
	public void receiveCoupon(String json){
		httpRequstPOST(json, "https://user.sample-host.example/api/v3/user/coupon/receive",MessageType.COUPON,"realname",mainThreadHandler);
	}
	public void getVerifi(String json){
		httpRequstPOST(json, "https://user.sample-host.example/api/v3/user/verify/code",MessageType.VERIFICATION,"realname",mainThreadHandler);
	}
	public void getOneKeyToken(String json){
		httpRequstPOST(json, "https://user.sample-host.example/api/v3/app/usr/phone/secret",MessageType.ONEKEYTOKEN,"realname",mainThreadHandler);
	}
	public void getOneKeyLogin(String json){
		// Reports with type LOGIN, the same as login, so only the caller tag onekeylogin
		// distinguishes the two.
		httpRequstPOST(json, "https://user.sample-host.example/api/v3/usr/phone/login",MessageType.LOGIN,"onekeylogin",mainThreadHandler);
	}
	public void telRigist(String json){
		httpRequstPOST(json, "https://user.sample-host.example/api/v3/user/register/phone",MessageType.TELRIGIST,"realname",mainThreadHandler);
	}
	
	public void toShare(){
		String channel = PackageUtils.getCHANNELID(mContext);
		// Query values are concatenated into the URL without URL encoding.
		httpRequstGET("https://user.sample-host.example/api/v3/app/info/invitation?appID="+AccountUtils.getAPPID()+"&inviteNew=1&channelId="+channel,MessageType.SHARE,"share",mainThreadHandler);
	}
	
	public void getAnnouncement(){
		httpRequstGET("https://user.sample-host.example/api/v3/app/notice?appID="+AccountUtils.getAPPID(),MessageType.ANNOUNCEMENT,"announcement",mainThreadHandler);
	}
	
	
	/**
	 * Raw POST that writes json unchanged as the body, with no signature and no ext field.
	 */
	public void httpRequstPOST(final String json, final String requstUrl,final int type,final String caller,final Handler threadHandler) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = AppConfig.HTTP_SERVER_CALLBACK_CODE;
				JsonResult<String> jResult = new JsonResult<String>();
				jResult.setType(type);
				jResult.setCaller(caller);

				try {
					URL url = new URL(requstUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(8000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.connect();
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					dos.writeBytes(json);
					dos.flush();
					dos.close();

					// Only HTTP 200 is parsed. Any other status is just logged, and the Message
					// still goes out carrying only type and caller.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = conn.getInputStream();// 获得返回值
						BufferedReader bf = new BufferedReader(new InputStreamReader(is));
						StringBuilder builder = new StringBuilder();
						String line;
						while ((line = bf.readLine()) != null) {
							builder.append(line);
						}
						String result = builder.toString();

						JSONObject jsonObject = new JSONObject(result);

						if(jsonObject.has("statusCode")){
							jResult.setCode(jsonObject.getInt("statusCode"));
							// The whole raw response is stored first so it stays as the data when
							// content is absent; a successful content then overwrites it.
							jResult.setData(result);
						}
						if(jsonObject.has("content")){
							if(jResult.isSuccess()){
								jResult.setData(jsonObject.getString("content"));
								// A success response must also carry a message field; otherwise
								// getString throws and the catch replaces the result with an
								// ErrorCode.
								jResult.setMessage(jsonObject.getString("message"));
							}else{
								jResult.setMessage(jsonObject.getString("content"));
							}
						}
					}else {
						Log.e("hz","connection.getErrorStream(): " + conn.getErrorStream());
					}

				}catch (Exception e) {
					e.printStackTrace();
					Log.e("hz","httpRequst exception : " + e.getMessage());
					int code = ErrorCode.getErrorCode(mContext);
					jResult.setCode(code);
					jResult.setMessage(ErrorCode.ErrorDescMap.get(code));
				}finally {
					if(threadHandler != null){
						msg.obj = jResult;
						Bundle bundle = new Bundle();
						bundle.putSerializable("activity", mCurFragment);
						msg.setData(bundle);
						threadHandler.sendMessage(msg);
					}
				}
			}
		});
		thread.start();
	}
	
	/**
	 * All parameters travel in the URL and nothing is written to the body.
	 */
	public void httpRequstGET(final String requstUrl,final int type,final String caller,final Handler threadHandler) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = AppConfig.HTTP_SERVER_CALLBACK_CODE;
				JsonResult<String> jResult = new JsonResult<String>();
				jResult.setType(type);
				jResult.setCaller(caller);

				try {
					URL url = new URL(requstUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(8000);
					conn.connect();

					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = conn.getInputStream();// 获得返回值
						BufferedReader bf = new BufferedReader(new InputStreamReader(is));
						StringBuilder builder = new StringBuilder();
						String line;
						while ((line = bf.readLine()) != null) {
							builder.append(line);
						}
						String result = builder.toString();

						JSONObject jsonObject = new JSONObject(result);

						if(jsonObject.has("statusCode")){
							jResult.setCode(jsonObject.getInt("statusCode"));
							jResult.setData(result);
						}
						if(jsonObject.has("content")){
							if(jResult.isSuccess()){
								// A JSON null content becomes empty data. Any other content must
								// be an object, because getJSONObject throws on strings or arrays
								// and the catch turns that into an ErrorCode.
								if(JSONObject.NULL.equals(jsonObject.get("content"))){
									jResult.setData("");
								}else {
									jResult.setData(jsonObject.getJSONObject("content").toString());
								}
							}else{
								jResult.setMessage(jsonObject.getJSONObject("content").toString());
							}
						}
					}else {
						Log.e("hz","connection.getErrorStream(): " + conn.getErrorStream());
					}

				}catch (Exception e) {
					e.printStackTrace();
					Log.e("hz","httpRequst exception : " + e.getMessage());
					int code = ErrorCode.getErrorCode(mContext);
					jResult.setCode(code);
					jResult.setMessage(ErrorCode.ErrorDescMap.get(code));
				}finally {
					if(threadHandler != null){
						msg.obj = jResult;
						Bundle bundle = new Bundle();
						bundle.putSerializable("activity", mCurFragment);
						msg.setData(bundle);
						threadHandler.sendMessage(msg);
					}
				}
			}
		});
		thread.start();
	}

}
