package com.branefen.didicarbaby.entity;

import android.content.Context;
import com.branefen.didicarbaby.common.Config;
import java.util.List;

/**
 * 服务器配置信息：车况等级和驾驶等级的说明
 */
public class ConfigMsgEntity extends EntityObject {
	private List<CarCofigItem> carCondition;
	private List<CarCofigItem> driveGrade;

	/**
	 * 保存到本地配置
	 */
	public void saveConfig(Context context) {
		Config.saveConfigFile(context, this);
	}

	/**
	 * 按编码（A~D）查找车况等级说明，没有则返回null
	 */
	public CarCofigItem getCarConditionItemByCode(String code) {
		return getItemByCode(carCondition, code);
	}

	/**
	 * 按编码（驾驶星级）查找驾驶等级说明，没有则返回null
	 */
	public CarCofigItem getDriveGradeItemByCode(String code) {
		return getItemByCode(driveGrade, code);
	}

	private static CarCofigItem getItemByCode(List<CarCofigItem> list, String code) {
		if (list != null) {
			for (CarCofigItem item : list) {
				if (item.getCode() != null && item.getCode().equals(code)) {
					return item;
				}
			}
		}
		return null;
	}
}
