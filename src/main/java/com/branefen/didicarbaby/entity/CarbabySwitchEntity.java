package com.branefen.didicarbaby.entity;

/**
 * 消息提醒开关（1为开）
 */
public class CarbabySwitchEntity extends EntityObject {
	private int ignition;
	private int fault;
	private int lowVoltage;
	private int waterTemp;
	private int overSpeed;
	private int collision;
	private int trailer;
	private int poiPrivacy;

	public int getIgnition() {
		return ignition;
	}

	public int getFault() {
		return fault;
	}

	public int getLowVoltage() {
		return lowVoltage;
	}

	public int getWaterTemp() {
		return waterTemp;
	}

	public int getOverSpeed() {
		return overSpeed;
	}

	public int getCollision() {
		return collision;
	}

	public int getTrailer() {
		return trailer;
	}

	public int getPoiPrivacy() {
		return poiPrivacy;
	}

	public void setPoiPrivacy(int poiPrivacy) {
		this.poiPrivacy = poiPrivacy;
	}
}
