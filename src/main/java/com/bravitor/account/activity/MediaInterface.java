/*
 * Forwards media events (init, pause, resume, register, activate, pay, OAID, login) to a class
 * found by name at runtime. Each call loads the class, looks up a public method by name and exact
 * parameter types, creates a new instance with the no-argument constructor and invokes the method.
 * Nothing is cached, so every call repeats the lookup and uses a fresh instance, and the target
 * keeps state between calls only in static fields. Lookup failures propagate to the caller as
 * checked exceptions, and anything thrown inside the target arrives wrapped in
 * InvocationTargetException.
 */
package com.bravitor.account.activity;

import android.app.Activity;
import android.app.Application;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MediaInterface {
	/**
	 * This field is public and not final, so reassigning it redirects every later call; each
	 * method reads the current value.
	 */
	public static String mediaClassName = "com.bravitor.media.mediaMethod";
	/**
	 * 要在 Application 初始化media
	 * @param application 
	 */
	public static  void mediaInitInApplication(final Application application) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException{
		Class<?> clz = Class.forName(mediaClassName);
		Method method = clz.getMethod("initMediaInApplication",Application.class);
		// newInstance needs an accessible no-argument constructor, otherwise it throws
		// InstantiationException or IllegalAccessException.
		method.invoke(clz.newInstance(), application);
	}
	
	/**
	 * 按渠道号初始化media
	 * @param application 
	 * @param sdkChannelId 
	 */
	public static  void initMedia(final Application application, String sdkChannelId) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException{
		Class<?> clz = Class.forName(mediaClassName);
		// getMethod matches only a public method whose parameters are exactly (Application,
		// String).
		Method method = clz.getMethod("initMedia",Application.class,String.class);
		method.invoke(clz.newInstance(), application,sdkChannelId);
	}
	
	/**
	 * 获取当前渠道
	 * @param activity
	 */
	public static String  getChannel(final Activity activity) throws ClassNotFoundException,SecurityException,NoSuchMethodException,IllegalArgumentException,IllegalAccessException,InvocationTargetException,InstantiationException{
		Class<?> clz = Class.forName(mediaClassName);
		Method method = clz.getMethod("getChannel",Activity.class);
		// A null return stays null, and a return value that is not a String throws
		// ClassCastException here.
		return (String) method.invoke(clz.newInstance(), activity);
	}

	
	/**
	 * 在Activity onPause的时候执行
	 *@param activity
	 */
	public static  void mediaPause(Activity activity) throws ClassNotFoundException,SecurityException,NoSuchMethodException,IllegalArgumentException,IllegalAccessException,InvocationTargetException,InstantiationException{
		Class<?> clz = Class.forName(mediaClassName);
		Method method = clz.getMethod("onPause",Activity.class);
		method.invoke(clz.newInstance(), activity);
	}
	
	/**
	 * 在Activity onResume的时候执行
	 *@param activity
	 */
	public static  void mediaResume(Activity activity) throws ClassNotFoundException,SecurityException,NoSuchMethodException,IllegalArgumentException,IllegalAccessException,InvocationTargetException,InstantiationException{
		Class<?> clz = Class.forName(mediaClassName);
		Method method = clz.getMethod("onResume",Activity.class);
		method.invoke(clz.newInstance(), activity);
	}
	
	/**
	 * 注册后调用
	 */
	public static  void mediaRegister() throws ClassNotFoundException,SecurityException,NoSuchMethodException,IllegalArgumentException,IllegalAccessException,InvocationTargetException,InstantiationException{
		Class<?> clz = Class.forName(mediaClassName);
		// Looks up a public method named onRegister that takes no parameters.
		Method method = clz.getMethod("onRegister");
		method.invoke(clz.newInstance());
	}
	
	/**
	 * 激活后调用
	 */
	public static  void mediaActive() throws ClassNotFoundException,SecurityException,NoSuchMethodException,IllegalArgumentException,IllegalAccessException,InvocationTargetException,InstantiationException{
		Class<?> clz = Class.forName(mediaClassName);
		Method method = clz.getMethod("onActive");
		method.invoke(clz.newInstance());
	}

	
	/**
	 * 支付上报
	 * @param amount
	 */
	public static  void mediaPay(int amount) throws ClassNotFoundException,SecurityException,NoSuchMethodException,IllegalArgumentException,IllegalAccessException,InvocationTargetException,InstantiationException{
		Class<?> clz = Class.forName(mediaClassName);
		// The parameter type is primitive int.class, so the target must declare int rather than
		// Integer. The argument is boxed for invoke and unboxed by reflection.
		Method method = clz.getMethod("mediaPay",int.class);
		method.invoke(clz.newInstance(),amount);
	}
	
	
	/**
	 * @param oaid
	 */
	public static void onSetOaid(String oaid) throws ClassNotFoundException,SecurityException,NoSuchMethodException,IllegalArgumentException,IllegalAccessException,InvocationTargetException,InstantiationException {
		Class<?> clz = Class.forName(mediaClassName);
		Method method = clz.getMethod("onSetOaid",String.class);
		method.invoke(clz.newInstance(),oaid);
	}

	/**
	 * 登录调用
	 */
	public static void onLogin() throws ClassNotFoundException,SecurityException,NoSuchMethodException,IllegalArgumentException,IllegalAccessException,InvocationTargetException,InstantiationException {
		Class<?> clz = Class.forName(mediaClassName);
		Method method = clz.getMethod("onLogin");
		method.invoke(clz.newInstance());
	}

}
