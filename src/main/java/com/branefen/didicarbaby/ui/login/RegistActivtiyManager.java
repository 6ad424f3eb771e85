/*
 * Keeps one process-wide list of the login and registration activities so they can be finished
 * together. getInstance creates the single instance lazily under the class lock, addToList skips
 * duplicates, and destroyAll finishes each listed activity not already finishing and then empties
 * the list.
 */
package com.branefen.didicarbaby.ui.login;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * 登录、注册流程中的页面管理, 进入主界面时一起销毁
 */
public class RegistActivtiyManager {

	private static RegistActivtiyManager instance;

	private List<Activity> activityList = new ArrayList<Activity>();

	public static synchronized RegistActivtiyManager getInstance() {
		if (instance == null) {
			instance = new RegistActivtiyManager();
		}
		return instance;
	}

	public void addToList(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void removeFromList(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 销毁所有加入的页面
	 */
	public void destroyAll() {
		// Iterates a copy, so changes to the list while activities finish cannot disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
