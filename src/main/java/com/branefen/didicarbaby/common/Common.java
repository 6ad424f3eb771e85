package com.branefen.didicarbaby.common;

import java.io.File;
import java.net.URI;

import com.branefen.didicarbaby.application.DiDiApplication;

/**
 * 公共常量
 */
public class Common {

	/**
	 * 服务器地址: the JSON API endpoint (requests add "?method=..." or query params to it). Taken from
	 * the system property "didicarbaby.server", by default this machine; not final, so a test can
	 * point it at its own server.
	 */
	public static String SERVER_ADDRESS = System.getProperty("didicarbaby.server", "http://127.0.0.1:8765/api");

	/**
	 * 响应时间采集服务器(GSCHttpUtil 上传采集数据): the system property "didicarbaby.collector", by default the
	 * batch context on the API server's host
	 */
	public static String GSC_SERVER_ADDRESS = System.getProperty("didicarbaby.collector", URI.create(SERVER_ADDRESS).resolve("/batch").toString());

	/** 车型适配说明页, on the API server's host */
	public static String CAR_TYPE_ADAPTATION_URL = URI.create(SERVER_ADDRESS).resolve("/cartypeadaptation.html").toString();

	/** Testin 崩溃统计 AppKey */
	public static final String TESTIN_APPKEY = "didicarbaby";

	/** 是否上报点击事件统计 */
	public static final boolean EVENT_ENABLE = true;

	/** 图片缓存目录 */
	public static final String SDCARD_CACHE_IMG_PATH = getCachePath() + "img/";

	/** 下载目录 */
	public static final String SDCARD_CACHE_DOWNLOAD_PATH = getCachePath() + "download/";

	/** 头像文件 */
	public static final String SDCARD_HEADICON_PATH = SDCARD_CACHE_IMG_PATH + "headicon.png";

	/** 应用的缓存目录(外部存储优先), ending with "/" */
	private static String getCachePath() {
		DiDiApplication app = DiDiApplication.getInstance();
		File dir = app.getExternalCacheDir();
		if (dir == null) {
			dir = app.getCacheDir();
		}
		return dir.getAbsolutePath() + "/";
	}
}
