/*
 * Shows third-level category entries as a grid of text cells, and tapping a cell starts
 * ConditionSearchActivity as a category search. A null list gives an empty grid, and getItem then
 * returns null.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.activity.ConditionSearchActivity;
import com.dorrafen.iyijigou.bean.ProductFenLeiBean3;

import java.util.ArrayList;

public class TypeGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ProductFenLeiBean3> arrayList1;
	private String titlename;

	public TypeGridViewAdapter(Context mContext,
			ArrayList<ProductFenLeiBean3> arrayList1, String name) {
		this.mContext = mContext;
		this.arrayList1 = arrayList1;
		this.titlename = name;
	}

	@Override
	public int getCount() {
		return arrayList1 == null ? 0 : arrayList1.size();
	}

	@Override
	public ProductFenLeiBean3 getItem(int position) {
		return arrayList1 == null ? null : arrayList1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a cell only when no view is offered for reuse; the holder stored in the tag
		// saves the lookup the next time.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fenlei_gridview_item, null, false);
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_contnet);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (arrayList1 != null) {
			// Declared final so the click listener can capture this cell's bean. The listener is
			// reattached on every bind, so a reused cell opens its current category.
			final ProductFenLeiBean3 bean = arrayList1.get(position);
			// When the layout has no tv_contnet view, the cell is left without text or a click
			// action.
			if (holder.textView != null) {
				holder.textView.setText(bean.category_name);
				holder.textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Extras passed: the category id as keyword, its name as keyname, and
						// searchtype 1.
						Intent intent = new Intent(mContext,ConditionSearchActivity.class);
						intent.putExtra("keyword", bean.category_id);
						intent.putExtra("keyname", bean.category_name);
						intent.putExtra("searchtype", 1);
						mContext.startActivity(intent);
					}
				});
			}
		}
		return convertView;
	}

	private class ViewHolder {

		TextView textView;
	}
}
