package com.dorrafen.iyijigou.ui;

/**
 * Receives ObservableScrollView offsets. The old values let a listener compute the scroll delta.
 */
public interface ScrollViewListener {
	/**
	 * 监听ObservableScrollView 滑动
	 * 
	 * @param scrollView
	 * @param x
	 *            x方向滚动后 坐标值
	 * @param y
	 *            y方向滚动后 坐标值
	 * @param oldX
	 * @param oldY
	 */

	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldX, int oldY);
}
