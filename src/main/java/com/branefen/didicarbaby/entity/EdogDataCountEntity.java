package com.branefen.didicarbaby.entity;

/**
 * 电子狗数据条数
 */
public class EdogDataCountEntity extends EntityObject {
	private DataCount results;

	public DataCount getResults() {
		return results;
	}

	/**
	 * 总条数和当前条数
	 */
	public static class DataCount {
		private int totalItems;
		private int curItems;

		public int getTotalItems() {
			return totalItems;
		}

		public int getCurItems() {
			return curItems;
		}
	}
}
