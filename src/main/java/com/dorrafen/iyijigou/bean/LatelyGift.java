/*
 * Serializable gift record holding the gift and tactics ids, the giving description, the gift name
 * and a quantity, each with a plain getter and setter.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;

/**
 * 赠品
 */
public class LatelyGift implements Serializable {
	private int gift_id;                //赠品id
	private int tactics_id;             //策略id
	private String gift_give_desc;      //赠送说明
	private String gift_name;           //赠品名称
	/**
	 * The quantity is a double, so fractional amounts such as 0.5 can be held, not only whole
	 * counts.
	 */
	private double gift_number;

	public double getGift_number() {
		return gift_number;
	}

	public void setGift_number(double gift_number) {
		this.gift_number = gift_number;
	}

	public int getGift_id() {
		return gift_id;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	public int getTactics_id() {
		return tactics_id;
	}

	public void setTactics_id(int tactics_id) {
		this.tactics_id = tactics_id;
	}

	public String getGift_give_desc() {
		return gift_give_desc;
	}

	public void setGift_give_desc(String gift_give_desc) {
		this.gift_give_desc = gift_give_desc;
	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}
}
