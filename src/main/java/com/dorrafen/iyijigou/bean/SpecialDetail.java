package com.dorrafen.iyijigou.bean;

import java.util.List;

/**
 * 专题详情: one page of the topic's products and its header images.
 */
public class SpecialDetail {
	private List<Product> s_product_data;	//专题商品
	private String[] s_slide_image_data;	//专题图片

	public List<Product> getS_product_data() {
		return s_product_data;
	}

	public void setS_product_data(List<Product> s_product_data) {
		this.s_product_data = s_product_data;
	}

	public String[] getS_slide_image_data() {
		return s_slide_image_data;
	}

	public void setS_slide_image_data(String[] s_slide_image_data) {
		this.s_slide_image_data = s_slide_image_data;
	}
}
