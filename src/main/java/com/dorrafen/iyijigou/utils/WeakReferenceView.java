package com.dorrafen.iyijigou.utils;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * WeakReference class used to hold a weak reference for an View object
 */
public class WeakReferenceView
{

	/**
	 * Client View instance.
	 */
	private WeakReference<View> mReference = null;

	/**
	 * Constructor.
	 * @param view
	 *           client View instance
	 */
	public WeakReferenceView(View view)
	{
		mReference = new WeakReference<View>(view);
	}

	/**
	 * Get the client View instance reference.
	 * @return client View instances
	 */
	public View getView()
	{
		if (null != mReference)
		{
			// Returns null once the View has been collected.
			return mReference.get();
		}
		else
		{
			return null;
		}
	}

	/**
	 * check whether the view is available thru check the reference
	 * @return true if it is available.
	 */
	public boolean checkViewAvailable()
	{
		View view = getView();
		// Unlike the Activity variant, no state is checked; any View that is still reachable
		// counts as available.
		if (null == view)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

}
