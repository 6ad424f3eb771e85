/*
 * Stores the app's local settings in one private SharedPreferences file. Objects are written as
 * Gson JSON under fixed keys through saveObject, and read back with getObject using the target
 * type. Each write is committed at once. The device helpers read the saved bind-info list through
 * the application instance and pick devices by type id. Some of them make an unsaved "unbound"
 * placeholder, so those callers never get null.
 */
package com.branefen.didicarbaby.common;

import java.lang.reflect.Type;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;

import com.branefen.didicarbaby.application.DiDiApplication;
import com.branefen.didicarbaby.entity.AccountInfoEntity;
import com.branefen.didicarbaby.entity.CarCheckObj;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoEntity;
import com.branefen.didicarbaby.entity.CarDeviceBindInfoItem;
import com.branefen.didicarbaby.entity.CarbabyScoreEntity;
import com.branefen.didicarbaby.entity.CheckCarEntity;
import com.branefen.didicarbaby.entity.ConfigMsgEntity;
import com.branefen.didicarbaby.entity.LoginData;
import com.branefen.didicarbaby.entity.PushMessageItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 本地配置: every value is kept in one SharedPreferences file, objects as Gson JSON. A getter
 * returns null (or the stated default) when nothing was saved.
 */
public class Config {

	/**
	 * Renaming this file or any key below makes earlier saved values unreachable.
	 */
	private static final String PREFS_NAME = "didicarbaby_config";

	private static final String KEY_CONFIG_FILE = "config_file";
	private static final String KEY_ACCOUNT_INFO = "account_info";
	private static final String KEY_USER_DATA = "user_data";
	private static final String KEY_UPDATE_TIP = "update_tip";
	private static final String KEY_UPDATE_TIP_VERSION = "update_tip_version";
	private static final String KEY_DEVICE_BIND_INFO = "device_bind_info";
	private static final String KEY_CAR_CHECK_DATA = "CheckCarData";
	private static final String KEY_CHECK_DATE = "check_date";
	private static final String KEY_SHANGBAO = "shangbao";
	private static final String KEY_CAR_CHECK_OBJ = "car_check_obj";
	private static final String KEY_MESSAGE_LIST = "message_list";
	private static final String KEY_THEME_TIME = "theme_time";
	private static final String KEY_DRIVE_SCORE = "drive_score";

	/** 设备类型ID */
	private static final String TYPE_OBD = "1";
	private static final String TYPE_NAV = "2";
	private static final String TYPE_CARCORDER = "6";
	private static final String TYPE_KEY = "7";

	/**
	 * MODE_PRIVATE keeps the file readable only by this app.
	 */
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A null value removes the key, so the matching getter returns null again.
	 */
	private static void saveObject(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, new Gson().toJson(value));
		}
		// commit writes synchronously on the calling thread, so the value is on disk when the
		// method returns.
		editor.commit();
	}

	/**
	 * T is inferred from the caller's assignment; the caller must pass a type that matches T.
	 */
	private static <T> T getObject(Context context, String key, Type type) {
		String json = getPrefs(context).getString(key, null);
		// A missing key gives null before Gson is called.
		if (json == null) {
			return null;
		}
		return new Gson().fromJson(json, type);
	}

	private static void remove(Context context, String key) {
		getPrefs(context).edit().remove(key).commit();
	}

	/** 服务器配置信息 */
	public static void saveConfigFile(Context context, ConfigMsgEntity config) {
		saveObject(context, KEY_CONFIG_FILE, config);
	}

	public static ConfigMsgEntity getConfigFile(Context context) {
		return getObject(context, KEY_CONFIG_FILE, ConfigMsgEntity.class);
	}

	/** 登录账号、密码、是否自动登录 */
	public static void saveAccountInfo(Context context, AccountInfoEntity info) {
		saveObject(context, KEY_ACCOUNT_INFO, info);
	}

	public static AccountInfoEntity getAccountInfo(Context context) {
		return getObject(context, KEY_ACCOUNT_INFO, AccountInfoEntity.class);
	}

	/** 登录信息(sessionId) */
	public static void saveUserData(Context context, LoginData data) {
		saveObject(context, KEY_USER_DATA, data);
	}

	public static LoginData getUserData(Context context) {
		return getObject(context, KEY_USER_DATA, LoginData.class);
	}

	/** 该版本是否还提示更新 */
	public static void setIsUpdateTip(Context context, boolean tip, int versionCode) {
		// The flag and the version code are written in one commit, so they are always saved
		// together.
		getPrefs(context).edit().putBoolean(KEY_UPDATE_TIP, tip).putInt(KEY_UPDATE_TIP_VERSION, versionCode).commit();
	}

	/** 用户绑定的设备 */
	public static void saveUserDeviceBindInfo(Context context, CarDeviceBindInfoEntity info) {
		saveObject(context, KEY_DEVICE_BIND_INFO, info);
	}

	private static List<CarDeviceBindInfoItem> getDeviceList() {
		// Uses the application instance, so these device methods need no Context but depend on
		// onCreate having run.
		CarDeviceBindInfoEntity info = getObject(DiDiApplication.getInstance(), KEY_DEVICE_BIND_INFO,
				CarDeviceBindInfoEntity.class);
		return info == null ? null : info.getResults();
	}

	/** 某类型的设备, 没有时为null */
	private static CarDeviceBindInfoItem getDevice(String typeId) {
		// Returns the first entry whose typeId matches; later entries of the same type are never
		// returned.
		List<CarDeviceBindInfoItem> list = getDeviceList();
		if (list != null) {
			for (CarDeviceBindInfoItem item : list) {
				if (typeId.equals(item.getTypeId())) {
					return item;
				}
			}
		}
		return null;
	}

	/** 某类型的设备, 没有时为未绑定(bindStatus 0, 无SN)的设备 */
	private static CarDeviceBindInfoItem getDeviceOrUnbound(String typeId) {
		CarDeviceBindInfoItem item = getDevice(typeId);
		if (item == null) {
			// typeId "2" gives {"typeId":"2","bindStatus":0}. The placeholder is built through
			// Gson so its fields are set the same way as a saved entry. It is not saved.
			item = new Gson().fromJson("{\"typeId\":\"" + typeId + "\",\"bindStatus\":0}", CarDeviceBindInfoItem.class);
		}
		return item;
	}

	private static boolean isBound(CarDeviceBindInfoItem item) {
		// bindStatus is unboxed only after the null check; only the value 1 counts as bound.
		return item != null && item.getBindStatus() != null && item.getBindStatus() == 1;
	}

	/** OBD设备, 不为null */
	public static CarDeviceBindInfoItem getOBDDevice() {
		return getDeviceOrUnbound(TYPE_OBD);
	}

	/** 已绑定的OBD设备, 没有时为null */
	public static CarDeviceBindInfoItem getDeviceSN() {
		// An OBD entry that exists but is not bound gives null here, unlike getOBDDevice.
		CarDeviceBindInfoItem item = getDevice(TYPE_OBD);
		return isBound(item) ? item : null;
	}

	/** 第一个已绑定的设备, 没有时为null */
	public static CarDeviceBindInfoItem getDeviceSNs() {
		// Returns the first bound entry of any type, in list order.
		List<CarDeviceBindInfoItem> list = getDeviceList();
		if (list != null) {
			for (CarDeviceBindInfoItem item : list) {
				if (isBound(item)) {
					return item;
				}
			}
		}
		return null;
	}

	/** 有SN的行车记录仪, 没有时为null */
	public static CarDeviceBindInfoItem getCarcorderDeviceSN() {
		CarDeviceBindInfoItem item = getDevice(TYPE_CARCORDER);
		// Checks only that an SN is present, not bindStatus.
		return item != null && item.getSn() != null ? item : null;
	}

	/** 车机(导航), 不为null */
	public static CarDeviceBindInfoItem getCarNavDeviceSN() {
		// Never null: with no saved navigation device, the caller gets the unbound placeholder.
		return getDeviceOrUnbound(TYPE_NAV);
	}

	/** 车钥匙, 不为null */
	public static CarDeviceBindInfoItem getCarKeyDeviceSN() {
		// Never null, in the same way as getCarNavDeviceSN.
		return getDeviceOrUnbound(TYPE_KEY);
	}

	/** 上次的体检结果 */
	public static void saveCarCheckObj(Context context, CheckCarEntity entity) {
		saveObject(context, KEY_CAR_CHECK_DATA, entity);
	}

	/**
	 * Reads the key that saveCarCheckObj writes.
	 */
	public static CheckCarEntity getsaveCarCheckObj(Context context) {
		return getObject(context, KEY_CAR_CHECK_DATA, CheckCarEntity.class);
	}

	/** 上次体检的时间 */
	public static void saveCheckDate(Context context, String date) {
		getPrefs(context).edit().putString(KEY_CHECK_DATE, date).commit();
	}

	public static String getCheckDate(Context context) {
		// Null when no check time has been saved.
		return getPrefs(context).getString(KEY_CHECK_DATE, null);
	}

	/** 体检故障是否已上报, 默认false */
	public static void saveShangbao(Context context, boolean reported) {
		getPrefs(context).edit().putBoolean(KEY_SHANGBAO, reported).commit();
	}

	public static boolean getShangbao(Context context) {
		// False when nothing has been saved.
		return getPrefs(context).getBoolean(KEY_SHANGBAO, false);
	}

	/** 体检项目 */
	public static void saveCarCheck(Context context, CarCheckObj.MapsObj mapsObj) {
		saveObject(context, KEY_CAR_CHECK_OBJ, mapsObj);
	}

	public static CarCheckObj.MapsObj getCarCheck(Context context) {
		return getObject(context, KEY_CAR_CHECK_OBJ, CarCheckObj.MapsObj.class);
	}

	/** 删除OBD的某项本地数据 */
	public static void removeODBBrandKey(Context context, String key) {
		// Removes any key given, not only the OBD keys listed above.
		remove(context, key);
	}

	/** 保存OBD的某项本地数据 */
	public static void saveODBBrand(Context context, String key, String value) {
		// Writes any key given, so a key that matches one of the fixed keys overwrites that value.
		getPrefs(context).edit().putString(key, value).commit();
	}

	/** 删除OBD推送消息 */
	public static void removeOBDMessage(Context context) {
		remove(context, KEY_MESSAGE_LIST);
	}

	/** 删除体检时间和驾驶评分 */
	public static void clearOBDCheckScore(Context context) {
		// Both keys are removed in one commit.
		getPrefs(context).edit().remove(KEY_CHECK_DATE).remove(KEY_DRIVE_SCORE).commit();
	}

	/** 推送消息列表, null 为清空 */
	public static void saveMessageList(Context context, List<PushMessageItem> list) {
		saveObject(context, KEY_MESSAGE_LIST, list);
	}

	public static List<PushMessageItem> getMessageList(Context context) {
		// The TypeToken keeps the element type, so Gson builds PushMessageItem objects instead of
		// generic maps.
		return getObject(context, KEY_MESSAGE_LIST, new TypeToken<List<PushMessageItem>>() {
		}.getType());
	}

	/** 是否显示话题栏: 今天没有关闭过时为true */
	public static boolean getThemeTime(Context context) {
		// Defaults to 0 when the bar was never closed. The result is true only when
		// Tools.getDayMilByTime gives a smaller value for the saved time than for now.
		long time = getPrefs(context).getLong(KEY_THEME_TIME, 0);
		return Tools.getDayMilByTime(time) < Tools.getDayMilByTime(System.currentTimeMillis());
	}

	/** 记录关闭话题栏的时间 */
	public static void saveShineThemeTime(Context context) {
		// Saves the current time in milliseconds; getThemeTime compares against it.
		getPrefs(context).edit().putLong(KEY_THEME_TIME, System.currentTimeMillis()).commit();
	}

	/** 驾驶评分 */
	public static void saveODBDriveScore(Context context, CarbabyScoreEntity score) {
		saveObject(context, KEY_DRIVE_SCORE, score);
	}

	public static CarbabyScoreEntity getODBDriveScore(Context context) {
		return getObject(context, KEY_DRIVE_SCORE, CarbabyScoreEntity.class);
	}
}
