package com.branefen.didicarbaby.entity;

import java.io.Serializable;

/**
 * 车型
 */
public class CarTypeData implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
