/*
 * Shows top-level category names as a list and highlights the selected row. setData replaces the
 * list and refreshes. setSelectItem only records the index, so the caller must refresh the list
 * before the highlight moves.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.bean.ProductFenLeiBean1;

import java.util.ArrayList;

public class TypeTitleAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ProductFenLeiBean1> arrayList1;
	private String titlename;

	public TypeTitleAdapter(Context mContext,
			ArrayList<ProductFenLeiBean1> arrayList1, String name) {
		this.mContext = mContext;
		this.arrayList1 = arrayList1;
		this.titlename = name;
	}

	@Override
	public int getCount() {
		return arrayList1 == null ? 0 : arrayList1.size();
	}

	public void setData(ArrayList<ProductFenLeiBean1> arrayList) {
		this.arrayList1 = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public ProductFenLeiBean1 getItem(int position) {
		return arrayList1 == null ? null : arrayList1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fenlie_title, null, false);
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_fenlei_title);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.view_back);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the background and the colour because views are reused. For example,
		// with selectItem 2, row 2 turns red on type_btn_on_now, and a view that showed row 2 goes
		// back to black when it is bound to another row.
		if (position == selectItem) {
			holder.textView.setBackgroundResource(R.drawable.type_btn_on_now);
			holder.textView.setTextColor(Color.RED);
		} else {
			holder.textView.setBackgroundResource(R.drawable.type_btn_off_now);
			holder.textView.setTextColor(Color.BLACK);
		}

		// With a null list getCount returns 0, so the list asks for no rows.
		if (arrayList1 != null) {
			ProductFenLeiBean1 bean = arrayList1.get(position);
			holder.textView.setText(bean.category_name);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView textView;
		TextView textView2;
	}
}
