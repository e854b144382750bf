/*
 * Binds each Product of an order to item_product_info, showing name, first gift, unit price,
 * quantity, image and subtotal.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.bean.Product;
import com.dorrafen.iyijigou.utils.StringUtils;

import java.util.List;

public class OrderProductAdapter extends ListAdapter<Product>{

	public OrderProductAdapter(List<Product> item, Context ctx) {
		super(item, ctx);
	}

	/**
	 * Passes only the context to ListAdapter, with no item list.
	 */
	public OrderProductAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public int getContentViewId() {
		return R.layout.item_product_info;
	}

	/**
	 * Finds the six child views once per inflated row for setItemView to fill.
	 */
	@Override
	public HolderView getHoldView(int position, View contentView,
			ViewGroup parent) {
		ProductHolder hold = new ProductHolder();
		hold.icon = (ImageView) contentView.findViewById(R.id.img_product);
		hold.name = (TextView) contentView.findViewById(R.id.txt_product_name);
		hold.gift = (TextView) contentView.findViewById(R.id.txt_gift_name);
		hold.price = (TextView) contentView.findViewById(R.id.txt_price);
		hold.num = (TextView) contentView.findViewById(R.id.txt_num);
		hold.discount = (TextView) contentView.findViewById(R.id.txt_subtotal);
		return hold;
	}

	@Override
	public void setItemView(int position, HolderView contentView, Product item) {
		ProductHolder hold = (ProductHolder) contentView;
		hold.name.setText(item.getProduct_name());
		// Only the first gift_data entry is shown. A null or empty list hides the gift line, so a
		// reused row does not keep an older gift.
		if(item.getGift_data() != null && item.getGift_data().size() > 0){
			hold.gift.setVisibility(View.VISIBLE);
			hold.gift.setText(getContext().getString(R.string.gift_text, item.getGift_data().get(0).getGift_name()));
		}else{
			hold.gift.setVisibility(View.GONE);
		}
		// Price gets a ¥ prefix and quantity an X prefix, so a buy number of 3 shows as X3.
		hold.price.setText("¥" + StringUtils.formatPrice(item.getProduct_price()));
		hold.num.setText("X" + item.getBuy_number());
		// The shared ImageLoader instance loads the product image URL into the row's ImageView
		// asynchronously.
		ImageLoader.getInstance().displayImage(item.getProduct_image(), hold.icon);
		// The subtotal view is filled from getDiscount, with a fixed label and ¥ in front of the
		// formatted value.
		hold.discount.setText("小计：¥" + StringUtils.formatSubtotalPrice(item.getDiscount()));
	}
	
	protected class ProductHolder extends HolderView {
		protected TextView name;
		protected ImageView icon;
		protected TextView discount;
		protected TextView price;
		protected TextView num;
		protected TextView gift;
	}

}
