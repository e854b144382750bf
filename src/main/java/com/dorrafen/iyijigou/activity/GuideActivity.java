/*
 * Builds the guide pages in code rather than from layouts: one full-screen colored page per entry
 * of PAGE_TEXTS, with the start button added to the last page. A small pager adapter serves this
 * fixed list of pages. The click handler stores the first-run flag before it starts the login
 * screen and finishes, so the guide is not shown again.
 */
package com.dorrafen.iyijigou.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面: shown by SplashActivity on the first run. The button on the last page marks the guide
 * as seen (first_pref / isFirstIn = false) and opens the login screen.
 */
public class GuideActivity extends BaseActivity {

	// 保存引导页，与SplashActivity相同
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * PAGE_TEXTS and PAGE_COLORS are read by the same index, so both arrays must keep the same
	 * length.
	 */
	private static final String[] PAGE_TEXTS = {"商品齐全\n一站采购", "手机下单\n方便快捷", "送货上门\n省心省力"};
	private static final int[] PAGE_COLORS = {0xFFE03C3C, 0xFFF39800, 0xFF3CA0E0};

	private ViewPager viewPager;
	private List<View> pages = new ArrayList<View>();
	private Button startButton;

	@Override
	void beforeCreateView() {
		// The guide fills the screen, so the status bar is not tinted.
		isNeesChangeTheme = false;
	}

	@Override
	int getContentViewId() {
		return R.layout.activity_guide;
	}

	@Override
	void setUpViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		for (int i = 0; i < PAGE_TEXTS.length; i++) {
			LinearLayout page = new LinearLayout(this);
			page.setOrientation(LinearLayout.VERTICAL);
			page.setGravity(Gravity.CENTER);
			page.setBackgroundColor(PAGE_COLORS[i]);
			TextView text = new TextView(this);
			text.setGravity(Gravity.CENTER);
			text.setText(PAGE_TEXTS[i]);
			text.setTextColor(Color.WHITE);
			text.setTextSize(28);
			page.addView(text);
			pages.add(page);
		}
		// 最后一页的开始按钮
		startButton = new Button(this);
		startButton.setText("立即体验");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// This is 40 dp converted to pixels by the screen density, for example 80 px on a
		// density-2.0 screen. The button is added to the page built last, so the loop above must
		// run first.
		lp.topMargin = (int) (40 * getResources().getDisplayMetrics().density);
		((LinearLayout) pages.get(pages.size() - 1)).addView(startButton, lp);
		viewPager.setAdapter(new GuidePagerAdapter());
	}

	@Override
	void setUpListener() {
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
				// commit writes synchronously, so the flag is stored before the next screen
				// starts.
				preferences.edit().putBoolean("isFirstIn", false).commit();
				IntentUtils.startActivity(GuideActivity.this, LoginActivity.class, "IS_FROM_LOGIN", true);
				finish();
			}
		});
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages are created once and reused. The same view is added here when the pager needs it
		 * and removed in destroyItem, so no page sits in two containers at once.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
