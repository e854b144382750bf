package com.dorrafen.iyijigou.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView that sits inside a scrolling parent to show all its rows.
 */
public class ListViewHeight {

	/**
	 * Sets the height to the sum of the adapter's rows plus the dividers; withPadding also adds
	 * the list's top and bottom padding. Call it after setAdapter.
	 */
	public static void setListViewHeight(ListView listView, boolean withPadding) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Rows are measured at the list's width once it is laid out, otherwise unbounded.
		int widthSpec = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		if (adapter.getCount() > 0) {
			totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
		}
		if (withPadding) {
			totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}
}
