/*
 * Groups recently bought products by time slot. getIndexProductData flattens every slot into one
 * list and writes into the shared static indexMap the flat index where each slot's time label
 * starts, so a list view can tell where to show a time.
 */
package com.dorrafen.iyijigou.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 最近购买
 */
public class LatelyBuy {

	private String time;
	private List<LatelyProduct> data;

	/**
	 * Static, so one map is shared by all instances and replaced on each getIndexProductData call;
	 * keys are flat list indexes written as strings.
	 */
	public static HashMap<String, Object> indexMap = new HashMap<String, Object>();//用来记录商品的时间(控制什么位置显示时间)

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<LatelyProduct> getData() {
		return data;
	}

	public void setData(List<LatelyProduct> data) {
		this.data = data;
	}

	/**
	 * 获取首页商品列表
	 *
	 * @param mlist  最近购买商品集合
	 */
	public static ArrayList<LatelyProduct> getIndexProductData(List<LatelyBuy> mlist) {

		ArrayList<LatelyProduct> productList = new ArrayList<>();

		// Slots of 2 and 3 products give keys "0" and "2"; keys from earlier calls are dropped.
		indexMap.clear();
		for (int i = 0; i < mlist.size(); i++) {
			List<LatelyProduct> timeSlotProduct = mlist.get(i).getData();
			// At i == 0 the list is still empty, so both branches give key "0"; if a slot has no
			// products, the next slot gets the same key and overwrites its time.
			if (i == 0) {
				indexMap.put(i + "", mlist.get(i).getTime());
			} else {
				indexMap.put(productList.size() + "", mlist.get(i).getTime());
			}
			// A slot whose data is null makes addAll throw a NullPointerException.
			productList.addAll(timeSlotProduct);
		}
		return productList;
	}

}
