/*
 * Binds second-level categories to rows through the base ListAdapter's holder pattern. getHoldView
 * looks up the title and grid views of a new row once, and setItemView fills them for each
 * position.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.bean.ProductFenLeiBean2;
import com.dorrafen.iyijigou.ui.MyGridView;

import java.util.ArrayList;

/**
 * Right-hand list of the category tab: one row per second-level category, with its name and a
 * grid of its children (TypeGridViewAdapter).
 */
public class TypeListViewAdapter extends ListAdapter<ProductFenLeiBean2> {

	public class TypeHolder extends HolderView {
		private TextView title;
		private MyGridView gridView;
	}

	public TypeListViewAdapter(ArrayList<ProductFenLeiBean2> item, Context ctx) {
		super(item, ctx);
	}

	/**
	 * Replaces the rows; null leaves the list empty.
	 */
	public void setData(ArrayList<ProductFenLeiBean2> data) {
		clear();
		addAllAfter(data);
	}

	@Override
	public int getContentViewId() {
		return R.layout.fenlei_listview_item;
	}

	@Override
	public HolderView getHoldView(int position, View contentView, ViewGroup parent) {
		TypeHolder holder = new TypeHolder();
		holder.title = (TextView) contentView.findViewById(R.id.tv_leibei);
		holder.gridView = (MyGridView) contentView.findViewById(R.id.listview_item_gridview);
		return holder;
	}

	@Override
	public void setItemView(int position, HolderView contentView, ProductFenLeiBean2 item) {
		TypeHolder holder = (TypeHolder) contentView;
		holder.title.setText(item.category_name);
		// A new TypeGridViewAdapter is made on every bind, so a recycled row never keeps the
		// previous category's grid. The parent's name is passed along with its children.
		holder.gridView.setAdapter(new TypeGridViewAdapter(getContext(), item.data, item.category_name));
	}
}
