/*
 * Styles itself as a red rounded label and, in the constructor, rewraps the target so the label
 * can float above it. The target is removed from its parent, and a FrameLayout is inserted at the
 * same index with the target's old layout params. The target and then the badge are added to that
 * FrameLayout. Every change of position or margin rebuilds the badge's FrameLayout params through
 * applyLayout.
 */
package com.dorrafen.iyijigou.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标: a small rounded label over a corner of a target view. The target is moved into a
 * FrameLayout that takes its place (same index and layout params) in the parent. Starts hidden.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private int badgePosition = POSITION_TOP_RIGHT;
	private int badgeMargin;
	private GradientDrawable badgeBackground;

	/**
	 * The target must already have a parent, because the parent is read first. Wrapping the same
	 * target twice nests a second FrameLayout inside the first.
	 */
	public BadgeView(Context context, View target) {
		super(context);
		badgeBackground = new GradientDrawable();
		badgeBackground.setCornerRadius(dip(8));
		badgeBackground.setColor(Color.RED);
		setBackgroundDrawable(badgeBackground);
		setGravity(Gravity.CENTER);
		setPadding(dip(5), 0, dip(5), 0);
		setVisibility(View.GONE);

		// 用一个FrameLayout替换目标控件，角标叠在目标上面
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, params);
		// The target is added before the badge, so the badge is drawn on top of it.
		container.addView(target);
		container.addView(this);
		applyLayout();
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
		applyLayout();
	}

	/**
	 * Margin in pixels from the two edges of the chosen corner.
	 */
	public void setBadgeMargin(int margin) {
		badgeMargin = margin;
		applyLayout();
	}

	public void setBadgeBackgroundColor(int color) {
		badgeBackground.setColor(color);
		invalidate();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void applyLayout() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.setMargins(badgeMargin, badgeMargin, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
			lp.setMargins(badgeMargin, 0, 0, badgeMargin);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			lp.setMargins(0, 0, badgeMargin, badgeMargin);
			break;
		// Any unknown position value falls back to top right, the default.
		default:
			lp.gravity = Gravity.TOP | Gravity.RIGHT;
			lp.setMargins(0, badgeMargin, badgeMargin, 0);
			break;
		}
		setLayoutParams(lp);
	}

	private int dip(float dp) {
		// Rounds to the nearest pixel. For example, 5 dp at density 1.5 is 7.5 px, and adding 0.5
		// before truncating gives 8.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
