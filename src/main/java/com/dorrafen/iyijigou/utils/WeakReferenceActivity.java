package com.dorrafen.iyijigou.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * WeakReference class used to hold a weak reference for an Activity object
 */
public class WeakReferenceActivity
{

    /**
     * Client Activity instance.
     */
    private WeakReference<Activity> mReference = null;
    
    /**
     * Constructor.
     * @param activity client Activity instance
     */
    public WeakReferenceActivity(Activity activity)
    {
        // Only a weak reference is held, so this wrapper does not keep the Activity from being
        // garbage collected.
        mReference = new WeakReference<Activity>(activity);
    }
    
    /**
     * Get the client Activity instance reference.
     * @return client Activity instances
     */
    public Activity getActivity()
    {
        if (null != mReference)
        {
            // Returns null once the Activity has been collected.
            return mReference.get();
        }
        else
        {
            return null;
        }
    }
    
    /**
     * check whether the activity is available thru check the reference and the finish state.
     * @return true if it is available.
     */
    public boolean checkActivityAvailable()
    {
        Activity activity = getActivity();
        // A finishing Activity counts as unavailable even while it is still reachable.
        if (null == activity || activity.isFinishing())
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
}
