/*
 * Plain data holder for one row of the recently bought list: one private field per value, with a
 * matching getter and setter and no logic. Nothing here checks that the subtotal agrees with the
 * price and quantity.
 */
package com.dorrafen.iyijigou.bean;

import java.util.List;

/**
 * 最近购买的商品; buy_number and discount are the row's chosen quantity and subtotal.
 */
public class LatelyProduct {
	/**
	 * Unset numeric fields default to 0, which cannot be told apart from a real zero id, stock or
	 * quantity.
	 */
	private int product_id;	//商品id
	private String product_name;	//商品名称
	private String product_image;	//商品图片
	private double product_price;	//商品价格
	private int product_stock;	//商品库存
	private int product_status;	//商品状态
	private int buy_number;	//购买数量
	private double discount;	//小计
	/**
	 * This list stays null until it is set, so readers must check it before iterating the gifts.
	 */
	private List<LatelyGift> gift_data;	//赠品

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_image() {
		return product_image;
	}

	public void setProduct_image(String product_image) {
		this.product_image = product_image;
	}

	public double getProduct_price() {
		return product_price;
	}

	public void setProduct_price(double product_price) {
		this.product_price = product_price;
	}

	public int getProduct_stock() {
		return product_stock;
	}

	public void setProduct_stock(int product_stock) {
		this.product_stock = product_stock;
	}

	public int getProduct_status() {
		return product_status;
	}

	public void setProduct_status(int product_status) {
		this.product_status = product_status;
	}

	public int getBuy_number() {
		return buy_number;
	}

	public void setBuy_number(int buy_number) {
		this.buy_number = buy_number;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public List<LatelyGift> getGift_data() {
		return gift_data;
	}

	public void setGift_data(List<LatelyGift> gift_data) {
		this.gift_data = gift_data;
	}
}
