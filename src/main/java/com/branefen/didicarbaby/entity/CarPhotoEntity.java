package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 车机拍的照片，新的在前
 */
public class CarPhotoEntity extends EntityObject {
	private List<Photo> list;

	public List<Photo> getList() {
		return list;
	}

	/**
	 * 照片地址和拍摄时间
	 */
	public static class Photo {
		private String url;
		private String time;

		public String getUrl() {
			return url;
		}

		public String getTime() {
			return time;
		}
	}
}
