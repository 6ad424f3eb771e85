/*
 * The application object. onCreate stores the instance in a static field and sets up ImageLoader
 * before any screen runs. It also keeps the static bind-entrance flag, registers JPush with an
 * alias, and gives access to the Umeng share service.
 */
package com.branefen.didicarbaby.application;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 应用
 */
public class DiDiApplication extends Application {

	/**
	 * Set in onCreate, so getInstance is null only before the application is created.
	 */
	private static DiDiApplication instance;

	/** 是否从绑定入口(登录后的设备绑定)进入主界面 */
	private static boolean bindEntrance = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else that might reach getInstance.
		instance = this;
		// The adapters and screens display through ImageLoader.getInstance(), which must be
		// configured once before use.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static DiDiApplication getInstance() {
		return instance;
	}

	/**
	 * 注册极光推送, 以用户id为别名
	 */
	public void registJPush(String id) {
		// Init runs before setAlias so the alias is set on an initialized push client.
		JPushInterface.init(this);
		JPushInterface.setAlias(this, id);
	}

	public static boolean isBindEntrance() {
		return bindEntrance;
	}

	public static void setBindEntrance(boolean isBindEntrance) {
		bindEntrance = isBindEntrance;
	}

	/**
	 * 友盟分享
	 */
	public static UMSocialService getUMSocial() {
		// Each call asks the factory for the service under the descriptor "com.umeng.share".
		return UMServiceFactory.getUMSocialService("com.umeng.share");
	}
}
