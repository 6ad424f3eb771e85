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
		/** 故障码、故障类别、所属系统、故障描述、维修建议 (FaultMsgActivity) */
		private String faultCode;
		private String category;
		private String carSystem;
		private String describle;
		private String suggest;

		public String getFaultName() {
			return faultName;
		}

		public String getFaultCode() {
			return faultCode;
		}

		public String getCategory() {
			return category;
		}

		public String getCarSystem() {
			return carSystem;
		}

		public String getDescrible() {
			return describle;
		}

		public String getSuggest() {
			return suggest;
		}
	}
}
