package com.branefen.didicarbaby.entity;

/**
 * 用户全部信息：账号、详细信息、车辆信息和今天是否已签到
 */
public class MineMessageAllEntity extends EntityObject {
	private MineInfoEntity userAccountInfo;
	private UserDetailInfo userDetailInfo;
	private UserCarInfo userCarInfo;
	private boolean attend;

	public MineInfoEntity getUserAccountInfo() {
		return userAccountInfo;
	}

	public UserDetailInfo getUserDetailInfo() {
		return userDetailInfo;
	}

	public UserCarInfo getUserCarInfo() {
		return userCarInfo;
	}

	public boolean isAttend() {
		return attend;
	}

	/**
	 * 性别（2为女）和头像地址
	 */
	public static class UserDetailInfo {
		private int sex;
		private String portrait;

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getPortrait() {
			return portrait;
		}

		public void setPortrait(String portrait) {
			this.portrait = portrait;
		}
	}

	public static class UserCarInfo {
		private String brandLogo;
		private String seriesName;

		public String getBrandLogo() {
			return brandLogo;
		}

		public String getSeriesName() {
			return seriesName;
		}
	}
}
