/*
 * Holds one home-page banner slide's image, description, click link and id.
 */
package com.dorrafen.iyijigou.bean;

/**
 * 首页banner图bean 
 */
public class Banner {
	public String slide_img_url;//图片的url地址
	public String slide_desc;//图片的描述
	public String slide_img_click_url;
	public String special_id;
	

}
