/*
 * Every value, times and amounts included, is a string with no setter, so sums, comparisons or the
 * sign test on saveAmount need parsing first.
 */
package com.branefen.didicarbaby.entity;

/**
 * 今日行程费用：起止时间、里程、金额、油耗、节约金额（负数为多花）
 */
public class TodayCostItem {
	private String beginTime;
	private String endTime;
	private String mileage;
	private String amount;
	private String oil;
	private String saveAmount;

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getMileage() {
		return mileage;
	}

	public String getAmount() {
		return amount;
	}

	public String getOil() {
		return oil;
	}

	public String getSaveAmount() {
		return saveAmount;
	}
}
