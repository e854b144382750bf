/*
 * Inflates the fragment_serch layout and sets up no views or listeners.
 */
package com.dorrafen.iyijigou.fragment;

import com.dorrafen.iyijigou.R;

public class SerchFragment extends BaseFragment {

	@Override
	public int getContentViewId() {
		
		return R.layout.fragment_serch;
	}

	@Override
	public void setUpViews() {
		
	}

}
