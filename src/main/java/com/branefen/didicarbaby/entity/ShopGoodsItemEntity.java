/*
 * Read-only description of one goods item as it appears in both goods and exchange-history
 * responses. There are no setters or constructor, so every field keeps its default (0 or null)
 * unless it is filled from outside by reflection. Prices and descriptive values are strings, with
 * prodPrice held as text rather than a number. Points, exchange type, order status and stock are
 * ints, and the two times are longs.
 */
package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 商品：兑换积分、兑换类型（1、2）、订单状态（0~3）、库存、兑换起止时间（毫秒）和图片
 */
public class ShopGoodsItemEntity {
	private int id;
	private int prodId;
	private String prodCode;
	private String prodName;
	private String prodBrand;
	private String prodDesc;
	private String tradeTerms;
	private String prodPrice;
	private int salesJifen;
	private int exchType;
	private int orderStatus;
	private String pictureUrl0;
	private int invenCount;
	private long openTime;
	private long closeTime;
	private List<String> bannerImageList;

	public int getId() {
		return id;
	}

	public int getProdId() {
		return prodId;
	}

	public String getProdCode() {
		return prodCode;
	}

	public String getProdName() {
		return prodName;
	}

	public String getProdBrand() {
		return prodBrand;
	}

	public String getProdDesc() {
		return prodDesc;
	}

	public String getTradeTerms() {
		return tradeTerms;
	}

	public String getProdPrice() {
		return prodPrice;
	}

	public int getSalesJifen() {
		return salesJifen;
	}

	public int getExchType() {
		return exchType;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public String getPictureUrl0() {
		return pictureUrl0;
	}

	public int getInvenCount() {
		return invenCount;
	}

	public long getOpenTime() {
		return openTime;
	}

	public long getCloseTime() {
		return closeTime;
	}

	public List<String> getBannerImageList() {
		return bannerImageList;
	}
}
