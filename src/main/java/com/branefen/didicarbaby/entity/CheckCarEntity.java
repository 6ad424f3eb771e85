package com.branefen.didicarbaby.entity;

import java.io.Serializable;

/**
 * 爱车体检结果
 */
public class CheckCarEntity extends EntityObject {
	private CheckClassData result;
	private String scoreTime;

	public CheckClassData getResult() {
		return result;
	}

	public String getScoreTime() {
		return scoreTime;
	}

	/**
	 * 故障项
	 */
	public static class ErroCar implements Serializable {
		private String faultName;

		public String getFaultName() {
			return faultName;
		}
	}
}
