package com.branefen.didicarbaby.entity;

/**
 * 车辆位置
 */
public class CarbabyLocationEntity extends EntityObject {
	private Poi poi;

	public Poi getPoi() {
		return poi;
	}

	/**
	 * 地图坐标、GPS坐标和保存时间
	 */
	public static class Poi {
		private double maplat;
		private double maplon;
		private double latitude;
		private double longitude;
		private String storageTime;

		public double getMaplat() {
			return maplat;
		}

		public double getMaplon() {
			return maplon;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public String getStorageTime() {
			return storageTime;
		}
	}
}
