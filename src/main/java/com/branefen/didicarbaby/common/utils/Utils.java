package com.branefen.didicarbaby.common.utils;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.entity.ServiceItemEntity;
import com.branefen.didicarbaby.entity.TodayCostItem;
import com.google.gson.JsonObject;
import com.google.gson.Gson;

/**
 * 工具类
 */
public class Utils {

	/**
	 * 毫秒时间显示为 "yyyy-MM-dd HH:mm"
	 */
	public static String getParseTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 当前时间 "yyyy-MM-dd HH:mm"
	 */
	public static String getTimestampN() {
		return getParseTime(System.currentTimeMillis());
	}

	/**
	 * 今日行程的合计: [0] 里程(km), [1] 油耗(L, 负号不计)
	 */
	public static double[] getDayCost(List<TodayCostItem> list) {
		double[] value = new double[2];
		for (TodayCostItem item : list) {
			value[0] += Double.parseDouble(item.getMileage());
			value[1] += Math.abs(Double.parseDouble(item.getOil()));
		}
		return value;
	}

	/**
	 * 启动预警服务 (the myCarLauncher web page on the API server's host)
	 */
	public static ServiceItemEntity getCarLauncher() {
		JsonObject item = new JsonObject();
		item.addProperty("appType", "myCarLauncher");
		item.addProperty("appName", "启动预警");
		item.addProperty("appLink", URI.create(Common.SERVER_ADDRESS).resolve("/carlauncher.html?appType=myCarLauncher").toString());
		return new Gson().fromJson(item, ServiceItemEntity.class);
	}

	/**
	 * 网络是否连接
	 */
	public static boolean isNetworkConnected(Context context) {
		return com.branefen.didicarbaby.common.Utils.isNetworkConnected(context);
	}

	/**
	 * 输入显示为大写
	 */
	public static class AllCapTransformationMethod implements TransformationMethod {

		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return source.toString().toUpperCase(Locale.ENGLISH);
		}

		@Override
		public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
				Rect previouslyFocusedRect) {
		}
	}
}
