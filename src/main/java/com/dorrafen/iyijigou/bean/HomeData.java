/*
 * Serializable home-page payload with four public Banner lists: adverts, custom buttons,
 * recommended areas and slide images. toString prints all four.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeData implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<Banner>   advert_data;//广告列表
    public ArrayList<Banner>  custom_button_data;
    public  ArrayList<Banner>   recommend_area_data;
    /**
     * Declared as List rather than ArrayList, so any List implementation can be assigned here.
     */
    public List<Banner>  slide_img_data;
	public HomeData() {
		super();
	}
	@Override
	public String toString() {
		return "HomeData [advert_data=" + advert_data
				+ ", custom_button_data=" + custom_button_data
				+ ", recommend_area_data=" + recommend_area_data
				+ ", slide_img_data=" + slide_img_data + "]";
	}



}
