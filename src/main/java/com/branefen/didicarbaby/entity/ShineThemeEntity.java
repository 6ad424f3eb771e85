/*
 * An EntityObject response listing ShineThemeEntityItem themes; it implements Serializable, as its
 * items do.
 */
package com.branefen.didicarbaby.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 晒图主题列表
 */
public class ShineThemeEntity extends EntityObject implements Serializable {
	private List<ShineThemeEntityItem> results;

	public List<ShineThemeEntityItem> getResults() {
		return results;
	}
}
