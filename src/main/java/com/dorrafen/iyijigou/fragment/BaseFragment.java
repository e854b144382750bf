/*
 * Base class for the main screen fragments. onCreateView inflates the subclass's layout, stores
 * the root view and then calls setUpViews, so subclasses can find their views through
 * findViewById. It also supplies a network check that shows a toast, a lazily created loading
 * handler, and header setup for a NavigationView.
 */
package com.dorrafen.iyijigou.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.listener.LoadingHanlder;
import com.dorrafen.iyijigou.ui.NavigationView;
import com.dorrafen.iyijigou.utils.NetUtils;
import com.dorrafen.iyijigou.utils.T;

/**
 * @Description:主界面Fragment的基类，引用头部控件等
 */
public abstract class BaseFragment extends Fragment{
	private LoadingHanlder handler;
	protected NavigationView headView;
	//记录内容视图
	private View contentView;
	public abstract int getContentViewId();
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}
	

	/**
	 * Runs from onCreateView after the content view is stored, so findViewById already works
	 * inside it.
	 */
	abstract public void setUpViews();//初始化试图

	boolean isNetvaiable(){
		// When offline it shows a short "check the network" toast and returns false, so callers
		// only need to skip their request.
		if(!NetUtils.isConnected(getActivity())){
			T.showShort(getActivity(), "请检查网络~");
			return false;
		}
		return true;
	}
	
	public LoadingHanlder getLoading(int resId){
		// A single handler is created on first use and then reused; a resId of -1 leaves its
		// current title unchanged.
		if(handler == null) handler = new LoadingHanlder(BaseFragment.this.getActivity());
		if(resId != -1) handler.setTitleId(resId);
		return handler;
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 contentView = View.inflate(getContext(), getContentViewId(), null);
		 setUpViews();
		 return contentView;
		};
	
		 public void  initHeadView(int headerId,int textId,int layoutId,boolean backVis){
			 headView = (NavigationView) findViewById(headerId);
			 if(headView != null){
				 // A textId of 0 shows the app name as the title, but the title is made invisible.
				 headView.setTitle(textId == 0?R.string.app_name:textId, textId==0?View.INVISIBLE:View.VISIBLE);
				 headView.visibleBack(backVis);
			 }
			
		 }
	 public View findViewById(int viewId){
		 View view = null;
		 // Returns null before onCreateView has run, or when the id is not in the content layout.
		 if(contentView != null) view = contentView.findViewById(viewId);
		 return view;
	 }

}
