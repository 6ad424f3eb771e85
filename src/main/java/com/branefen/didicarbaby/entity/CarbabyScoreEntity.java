package com.branefen.didicarbaby.entity;

/**
 * 驾驶评分：评分（满分1000）、星级和行程统计
 */
public class CarbabyScoreEntity extends EntityObject {
	private String beginTime;
	private String endTime;
	private double driveScore;
	private String driveGrade;
	private String mileage;
	private String averageSpeed;
	private String totalTime;
	private String rushUpNO;
	private String rushSlowNO;
	private String rushTurnNO;
	private String driveSkill;

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public double getDriveScore() {
		return driveScore;
	}

	public String getDriveGrade() {
		return driveGrade;
	}

	public void setDriveGrade(String driveGrade) {
		this.driveGrade = driveGrade;
	}

	public String getMileage() {
		return mileage;
	}

	public String getAverageSpeed() {
		return averageSpeed;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public String getRushUpNO() {
		return rushUpNO;
	}

	public String getRushSlowNO() {
		return rushSlowNO;
	}

	public String getRushTurnNO() {
		return rushTurnNO;
	}

	public String getDriveSkill() {
		return driveSkill;
	}
}
