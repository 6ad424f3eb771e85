/*
 * Response listing the user's cars, each wrapped with its mileage in UserCarInfoNewEntityItemSB.
 */
package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 用户车辆列表
 */
public class UserCarInfoNewEntity extends EntityObject {
	private List<UserCarInfoNewEntityItemSB> results;

	public List<UserCarInfoNewEntityItemSB> getResults() {
		return results;
	}
}
