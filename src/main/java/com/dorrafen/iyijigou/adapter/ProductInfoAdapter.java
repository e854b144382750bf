/*
 * Adapter over String items that reuses the item_product_info row layout and looks up its product
 * views, while setItemView writes nothing into them.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;

import java.util.List;

public class ProductInfoAdapter extends ListAdapter<String> {

	private List list;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Keeps the item list and context, and builds a LayoutInflater from that context, besides what
	 * the base class receives.
	 */
	public ProductInfoAdapter(List<String> items, Context ctx) {
		super(items, ctx);
		list = items;
		context = ctx;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getContentViewId() {
		return R.layout.item_product_info;
	}

	/**
	 * Collects the six views the product row layout provides: image, gift name, product name,
	 * price, number and subtotal.
	 */
	@Override
	public HolderView getHoldView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		holder.imgProduct = (ImageView) contentView.findViewById(R.id.img_product);
		holder.giftName = (TextView) contentView.findViewById(R.id.txt_gift_name);
		holder.productName = (TextView) contentView.findViewById(R.id.txt_product_name);
		holder.price = (TextView) contentView.findViewById(R.id.txt_price);
		holder.num = (TextView) contentView.findViewById(R.id.txt_num);
		holder.subtotal = (TextView) contentView.findViewById(R.id.txt_subtotal);
		return holder;
	}

	@Override
	public void setItemView(int position, HolderView contentView, String item) {
		ViewHolder holder = (ViewHolder) contentView;

	}

	/**
	 * Each field holds the view whose id getHoldView looks up for it.
	 */
	class ViewHolder extends HolderView {
		ImageView imgProduct;
		TextView giftName;
		TextView productName;
		TextView price;
		TextView num;
		TextView subtotal;
	}

}
