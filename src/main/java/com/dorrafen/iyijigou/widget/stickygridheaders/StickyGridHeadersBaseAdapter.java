package com.dorrafen.iyijigou.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An {@link android.widget.Adapter} that bases of off positions instead of IDs
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

	/**
	 * @param position
	 *            position of the header
	 * 
	 * @return the amount of items under a header
	 */
	int getCountForHeader(int position);

	/**
	 * @return number of headers
	 */
	int getNumHeaders();

	/**
	 * @param position
	 *            the header position
	 * @param convertView
	 *            previous convertView
	 * @param parent
	 *            the parent view
	 * 
	 * @return a view that represents the header at <code>position</code>
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

}
