/*
 * Process-wide holder for the user's point total, created on first use; ShopActivity writes it
 * from the server reply and reads it back on each resume.
 */
package com.branefen.didicarbaby.ui.shop;

public class IntegralManager {

	private static IntegralManager instance;

	private int totalIntegral;

	public static IntegralManager getInstance() {
		if (instance == null) {
			instance = new IntegralManager();
		}
		return instance;
	}

	public int getTotalIntegral() {
		return totalIntegral;
	}

	public void setTotalIntegral(int totalIntegral) {
		this.totalIntegral = totalIntegral;
	}
}
