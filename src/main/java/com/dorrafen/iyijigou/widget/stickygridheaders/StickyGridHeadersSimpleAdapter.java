package com.dorrafen.iyijigou.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter that has headers around each item. A simplified interface compared to {@link StickyGridHeadersBaseAdapter}
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	/**
	 * @param position
	 *            int
	 * @return id representing the header at <code>position</code>
	 */
	public long getHeaderId(int position);

	/**
	 * Creates a new header view.
	 * 
	 * @param position
	 *            The header's position
	 * @param convertView
	 *            The old view to reuse, if possible.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return A header view for given position
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);

}
