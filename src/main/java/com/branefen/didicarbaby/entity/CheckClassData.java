package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 体检结果：A、B类故障数、车况得分和各分类故障
 */
public class CheckClassData {
	private String typeANo;
	private String typeBNo;
	private String vehicleScore;
	private Category categoryBNo;
	private Category categoryUNo;
	private Category categoryPNo;
	private Category categoryCNo;
	private Category categoryOhterNo;

	public String getTypeANo() {
		return typeANo;
	}

	public String getTypeBNo() {
		return typeBNo;
	}

	public String getVehicleScore() {
		return vehicleScore;
	}

	public Category getCategoryBNo() {
		return categoryBNo;
	}

	public Category getCategoryUNo() {
		return categoryUNo;
	}

	public Category getCategoryPNo() {
		return categoryPNo;
	}

	public Category getCategoryCNo() {
		return categoryCNo;
	}

	public Category getCategoryOhterNo() {
		return categoryOhterNo;
	}

	/**
	 * 一个分类的故障列表
	 */
	public static class Category {
		private List<CheckCarEntity.ErroCar> list;

		public List<CheckCarEntity.ErroCar> getList() {
			return list;
		}
	}
}
