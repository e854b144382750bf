/*
 * Auto-scrolling strip that pages through a list of strings with BannerAdapter1, with a dot per
 * entry marking the current page. refreshBanner rebuilds the dots, adapter and page listener, then
 * calls onStart, which schedules a single-thread executor to post a message every five seconds.
 * ImageFlowHandler handles each message by advancing the pager one page, and onPageSelected stores
 * the shown position in currentItem and moves the highlight. isStart lets only one timer run;
 * onStop has to shut it down before onStart can create another.
 */
package com.dorrafen.iyijigou.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.adapter.BannerAdapter1;
import com.dorrafen.iyijigou.listener.IBannerViewListener1;
import com.dorrafen.iyijigou.utils.WeakReferenceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页导航轮播条
 */
public class BannerView1 extends LinearLayout implements View.OnClickListener {

	private BannerView1 bannerView;
	private RelativeLayout vwpParent;
	private ViewPager banner_vwp;

	private LinearLayout layout_point;
	private List<ImageView> points;

	private MyPageChangeListener myPageChangeListener;

	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Acts on the view only through WeakReferenceView, and only while checkViewAvailable is true,
	 * stepping the pager to currentItem plus one.
	 */
	public static class ImageFlowHandler extends Handler {

		private WeakReferenceView referenceView;

		public ImageFlowHandler(BannerView1 bannerView) {
			this.referenceView = new WeakReferenceView(bannerView);
		}

		@Override
		public void handleMessage(Message msg) {
			if (referenceView.checkViewAvailable()) {
				BannerView1 bannerView = (BannerView1) referenceView.getView();
				bannerView.currentItem++;
				bannerView.banner_vwp.setCurrentItem(bannerView.currentItem);
			}
		}
	}

	/**
	 * Holds the most recent page, fed by both the timer and onPageSelected, so a user swipe moves
	 * the starting point of the next automatic step.
	 */
	private int currentItem = 0;
	private ImageFlowHandler mFlowHandler;
	private List<String> mBanners;
	private boolean isStart = false;

	private IBannerViewListener1 mBannerViewListener;

	public BannerView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BannerView1(Context context, List<String> banners) {
		super(context);
		this.mBanners = banners;
		initView();
	}

	public void setRemoveBannerViewListener(IBannerViewListener1 bannerViewListener) {
		this.mBannerViewListener = bannerViewListener;
	}

	/**
	 * Stopping first shuts down the running executor and resets isStart, so the onStart inside
	 * refreshBanner is not skipped; a null or empty list keeps auto-scroll off.
	 */
	public void setBanners(List<String> banners) {
		this.onStop();
		this.mBanners = banners;
		refreshBanner();
	}

	public void setBannersWithMatchParent(List<String> banners) {
		this.onStop();
		this.mBanners = banners;
		refreshBanner();
		// Applied after the refresh, replacing vwpParent's layout params with MATCH_PARENT width
		// and height.
		setLayoutParamsMatch();
	}

	private void setLayoutParamsMatch() {
		if (vwpParent != null) {
			vwpParent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
		}
	}
	

	public void initView() {
		isInEditMode();

		// With this as the root the layout is attached here and this view is returned, so the cast
		// to BannerView1 succeeds.
		bannerView = (BannerView1) LayoutInflater.from(getContext()).inflate(R.layout.banner, this);
		vwpParent = (RelativeLayout) findViewById(R.id.vwp_parent);
		layout_point = (LinearLayout) findViewById(R.id.layout_point);
		bannerView.findViewById(R.id.fork).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mBannerViewListener) {
					mBannerViewListener.removeBannerView(BannerView1.this);
				}
			}
		});
		// With the XML constructor mBanners is still null here, so nothing is built until
		// setBanners supplies a list.
		refreshBanner();
	}

	private void refreshBanner() {
		if (mBanners == null || mBanners.size() < 1)
			return;
		layout_point.removeAllViews();
		points = new ArrayList<ImageView>();
       
		for (int i = 0; i < mBanners.size(); i++) {

			ImageView pointView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_banner_point,
					null);
			// These 15 by 15 sizes and 5 margins are pixels, not dp.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
			lp.setMargins(5, 5, 5, 5);
			pointView.setLayoutParams(lp);
			points.add(pointView);
			layout_point.addView(pointView);
		}

		banner_vwp = (ViewPager) findViewById(R.id.banner_vwp);
		banner_vwp.removeAllViews();

		adapter = new BannerAdapter1(mBanners, getContext());
		adapter.setItemClickListener(itemClickListener);
		banner_vwp.setAdapter(adapter);

		// Each refresh makes a new listener whose oldPosition starts at 0, in step with the
		// rebuilt dots.
		myPageChangeListener = new MyPageChangeListener();
		banner_vwp.setOnPageChangeListener(myPageChangeListener);

		onStart();
	}

	public int round = -1;

	public void setRounded(int round) {
		this.round = round;
	}

	public void hideDeleteIv() {
		if (null != bannerView) {
			bannerView.findViewById(R.id.fork).setVisibility(GONE);
		}
	}

	public void onStart() {

		// Without this check a second call would start a second executor alongside the first.
		if (!isStart) {

			isStart = true;

			if (mFlowHandler == null) {
				mFlowHandler = new ImageFlowHandler(this);
			}

			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);

		}

	}

	private class ScrollTask implements Runnable {

		@Override
		public void run() {

			synchronized (banner_vwp) {

				// Executes on the executor thread and merely posts a message, leaving the pager
				// change to the handler's thread.
				mFlowHandler.obtainMessage().sendToTarget();

			}

		}

	}

	public void onStop() {

		isStart = false;

		if (scheduledExecutorService != null) {

			// After shutdown the periodic task no longer runs, though messages it already posted
			// may still be handled.
			scheduledExecutorService.shutdown();

		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Stops the parent from intercepting the rest of this gesture, so horizontal swipes
			// reach the pager.
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			currentItem = position;

			// e.g. page 8 with 3 banners highlights dot 2.
			// The dots are those of the banners the pager shows, which an empty list does not replace.
			position = position % points.size();

			// Resets the old dot before highlighting the new one.
			points.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			points.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;

		}

	}

	public interface IOnBannerViewItemClickListener {
		void itemClickListener(int position);
	}

	private IOnBannerViewItemClickListener itemClickListener;

	/**
	 * Also handed to each adapter that refreshBanner creates later.
	 */
	public void setItemClickListener(IOnBannerViewItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		if (null != adapter)
			adapter.setItemClickListener(itemClickListener);
	}

	private BannerAdapter1 adapter;

	@Override
	public void onClick(View arg0) {

	}

}
