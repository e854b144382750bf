/*
 * Serializable record for one home-page info entry, kept in public String fields, ids included.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;

public class HomeData1 implements Serializable {
	private static final long serialVersionUID = 1L;
	public String link_id;//链接Id
	public String info_type;//信息类型
	public String product_id;//商品Id
	public String info_click_url;//信息点击链接
    public String info_url;//信息图片
	public String info_name;//信息名称
	public String info_desc;//信息说明

}
