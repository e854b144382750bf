/*
 * Auto-scrolling banner strip: a ViewPager of banners above a row of dots that marks the current
 * one. refreshBanner builds one dot per banner, installs a fresh BannerAdapter and page listener,
 * and starts the timer through onStart. A single-thread scheduled executor posts a message every
 * five seconds to ImageFlowHandler, which advances the pager on the handler's thread;
 * onPageSelected writes the shown position back to currentItem and moves the dot highlight.
 * onStart and onStop must pair, because isStart blocks a second timer until onStop shuts the
 * current one down.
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
import com.dorrafen.iyijigou.adapter.BannerAdapter;
import com.dorrafen.iyijigou.bean.Banner;
import com.dorrafen.iyijigou.listener.IBannerViewListener;
import com.dorrafen.iyijigou.utils.WeakReferenceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页导航轮播条
 */
public class BannerView extends LinearLayout implements View.OnClickListener {

	private BannerView bannerView;
	private RelativeLayout vwpParent;
	private ViewPager banner_vwp;

	private LinearLayout layout_point;
	private List<ImageView> points;

	private MyPageChangeListener myPageChangeListener;

	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Reaches the view through WeakReferenceView and moves the pager one page past currentItem
	 * only while checkViewAvailable reports true.
	 */
	public static class ImageFlowHandler extends Handler {

		private WeakReferenceView referenceView;

		public ImageFlowHandler(BannerView bannerView) {
			this.referenceView = new WeakReferenceView(bannerView);
		}

		@Override
		public void handleMessage(Message msg) {
			if (referenceView.checkViewAvailable()) {
				BannerView bannerView = (BannerView) referenceView.getView();
				bannerView.currentItem++;
				bannerView.banner_vwp.setCurrentItem(bannerView.currentItem);
			}
		}
	}

	/**
	 * Last page shown, written both by the timer tick and by onPageSelected, so a manual swipe
	 * becomes the base for the next tick.
	 */
	private int currentItem = 0;
	private ImageFlowHandler mFlowHandler;
	private List<Banner> mBanners;
	private boolean isStart = false;

	private IBannerViewListener mBannerViewListener;

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BannerView(Context context, List<Banner> banners) {
		super(context);
		this.mBanners = banners;
		initView();
	}

	public void setRemoveBannerViewListener(IBannerViewListener bannerViewListener) {
		this.mBannerViewListener = bannerViewListener;
	}

	/**
	 * onStop runs first so the old executor is shut down and isStart is cleared, which lets the
	 * onStart in refreshBanner launch a new one; an empty or null list leaves auto-scroll stopped.
	 */
	public void setBanners(List<Banner> banners) {
		this.onStop();
		this.mBanners = banners;
		refreshBanner();
	}

	public void setBannersWithMatchParent(List<Banner> banners) {
		this.onStop();
		this.mBanners = banners;
		refreshBanner();
		// Runs after the refresh and replaces vwpParent's layout params with MATCH_PARENT in both
		// directions.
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

		// Inflating with this as root attaches the layout and returns this view, which is why the
		// cast to BannerView holds.
		bannerView = (BannerView) LayoutInflater.from(getContext()).inflate(R.layout.banner, this);
		vwpParent = (RelativeLayout) findViewById(R.id.vwp_parent);
		layout_point = (LinearLayout) findViewById(R.id.layout_point);
		bannerView.findViewById(R.id.fork).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mBannerViewListener) {
					mBannerViewListener.removeBannerView(BannerView.this);
				}
			}
		});
		// Does work only when the list came from the second constructor; the XML constructor
		// leaves mBanners null, so nothing is built until setBanners.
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
			// Dot size and margins are raw pixels, not dp.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
			lp.setMargins(5, 5, 5, 5);
			pointView.setLayoutParams(lp);
			points.add(pointView);
			layout_point.addView(pointView);
		}

		banner_vwp = (ViewPager) findViewById(R.id.banner_vwp);
		banner_vwp.removeAllViews();

		adapter = new BannerAdapter(mBanners, getContext());
		adapter.setItemClickListener(itemClickListener);
		banner_vwp.setAdapter(adapter);

		// A new listener per refresh resets oldPosition to 0, matching the freshly built dot list.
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

		// This guard stops repeated calls from starting a second executor while one is running.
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

				// Runs on the executor thread and only posts a message, so the pager itself is
				// changed on the handler's thread.
				mFlowHandler.obtainMessage().sendToTarget();

			}

		}

	}

	public void onStop() {

		isStart = false;

		if (scheduledExecutorService != null) {

			// shutdown cancels the periodic task, so no further ticks are posted; messages already
			// queued can still arrive.
			scheduledExecutorService.shutdown();

		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Asks the parent not to intercept this gesture, so an enclosing scroller does not
			// take the horizontal swipes.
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

			// e.g. page 7 with 3 banners lights dot 1.
			// The dots are those of the banners the pager shows, which an empty list does not replace.
			position = position % points.size();

			// Clears the previously focused dot before focusing the new one.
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
	 * Also handed to each adapter that refreshBanner builds later.
	 */
	public void setItemClickListener(IOnBannerViewItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		if (null != adapter)
			adapter.setItemClickListener(itemClickListener);
	}

	private BannerAdapter adapter;

	@Override
	public void onClick(View arg0) {

	}

}
