/*
 * Plain data holder for the signed-in account, with one getter and setter per field and no logic.
 * sex is the only field with a starting value, so a User built without it reads "0", while the
 * other strings start null and the ints start at 0.
 */
package com.dorrafen.iyijigou.bean;

/**
 * 用户信息: the data of login and account info, kept as JSON under "USER" in the common prefs.
 */
public class User {
	private String account_id;	//用户id
	private String token;	//登录凭证
	/**
	 * Unlike the sex code, this status is an int, so it is compared with the listed codes as
	 * numbers.
	 */
	private int account_status;	//账号状态 1正常 6审核中
	private String phone;	//手机号
	private String account_name;	//姓名
	/**
	 * This code is kept as a string, so compare it with "1" or "2" using equals, not ==.
	 */
	private String sex = "0";	//性别 0未知 1男 2女
	private String head_image;	//头像
	private String id_card;	//身份证
	private String shop_name;	//店铺名称
	private String area_info;	//地区
	private String address;	//详细地址
	/**
	 * This is a plain stored count, and nothing in this class keeps it in step with the cart.
	 */
	private int shopcart_count;	//购物车商品数
	private String service_hot_line;	//客服电话

	public String getAccount_id() {
		return account_id;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getAccount_status() {
		return account_status;
	}

	public void setAccount_status(int account_status) {
		this.account_status = account_status;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAccount_name() {
		return account_name;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHead_image() {
		return head_image;
	}

	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}

	public String getId_card() {
		return id_card;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getArea_info() {
		return area_info;
	}

	public void setArea_info(String area_info) {
		this.area_info = area_info;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getShopcart_count() {
		return shopcart_count;
	}

	public void setShopcart_count(int shopcart_count) {
		this.shopcart_count = shopcart_count;
	}

	public String getService_hot_line() {
		return service_hot_line;
	}

	public void setService_hot_line(String service_hot_line) {
		this.service_hot_line = service_hot_line;
	}
}
