package com.dorrafen.iyijigou.ui.swipeListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dorrafen.iyijigou.ui.XListView;

/**
 * Pull-to-refresh list whose rows open a menu (built by the SwipeMenuCreator) when swiped left.
 * setAdapter wraps the given adapter so each row is the original row with its menu to the right;
 * the row scrolls sideways to show the menu. Only one row is open at a time.
 */
public class SwipeMenuListView extends XListView {

	public interface OnMenuItemClickListener {
		/**
		 * @param position data index in the adapter given to setAdapter (header rows excluded)
		 * @return false closes the menu
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_SWIPE = 1;
	private static final int TOUCH_SCROLL = 2;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private int mTouchSlop;
	private int mTouchState;
	private float mDownX;
	private float mDownY;
	private int mStartScroll;
	private MenuRow mTouchRow;
	private MenuRow mOpenRow;

	public SwipeMenuListView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchState = TOUCH_NONE;
			View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
			// Touching any other row closes the open one.
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.scrollMenu(0);
				mOpenRow = null;
			}
			if (mTouchRow != null) mStartScroll = mTouchRow.getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A sideways drag is taken from the row's children.
			if (mTouchState == TOUCH_NONE && checkSwipe(ev)) return true;
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTouchState == TOUCH_NONE && ev.getActionMasked() == MotionEvent.ACTION_MOVE) checkSwipe(ev);
		if (mTouchState != TOUCH_SWIPE) return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mTouchRow.scrollMenu(mStartScroll + (int) (mDownX - ev.getX()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_NONE;
			// Released past half the menu width: stays open.
			if (mTouchRow.getScrollX() * 2 > mTouchRow.getMenuWidth()) {
				mTouchRow.scrollMenu(mTouchRow.getMenuWidth());
				mOpenRow = mTouchRow;
			} else {
				mTouchRow.scrollMenu(0);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Decides once per gesture between a row swipe and a list scroll.
	 */
	private boolean checkSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		if (mTouchRow != null && dx > mTouchSlop && dx > dy) {
			mTouchState = TOUCH_SWIPE;
			// The list drops its own press and pull handling for this gesture.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		} else if (dy > mTouchSlop) {
			mTouchState = TOUCH_SCROLL;
		}
		return mTouchState == TOUCH_SWIPE;
	}

	/**
	 * A list row: the adapter's view at full width and the menu laid out beyond its right edge.
	 */
	private class MenuRow extends ViewGroup {

		private View content;
		private LinearLayout menuView;
		private SwipeMenu menu;
		private int position;

		MenuRow(Context context) {
			super(context);
		}

		void setContent(View view) {
			if (content == view) return;
			if (content != null) removeView(content);
			content = view;
			addView(view, 0);
		}

		void setMenu(SwipeMenu swipeMenu) {
			menu = swipeMenu;
			menuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setText(item.getTitle());
				button.setTextSize(item.getTitleSize());
				button.setTextColor(item.getTitleColor());
				button.setBackgroundDrawable(item.getBackground());
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnMenuItemClickListener == null
								|| !mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
							scrollMenu(0);
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		int getMenuWidth() {
			return menuView == null ? 0 : menuView.getMeasuredWidth();
		}

		/**
		 * Shows x pixels of the menu, from 0 (closed) to the menu width (open).
		 */
		void scrollMenu(int x) {
			scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			int height = content.getMeasuredHeight();
			if (menuView != null) {
				menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = getMeasuredWidth();
			content.layout(0, 0, width, content.getMeasuredHeight());
			if (menuView != null) {
				menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
			}
		}
	}

	/**
	 * Wraps the caller's adapter; positions are the wrapped adapter's.
	 */
	private class MenuAdapter implements WrapperListAdapter {

		private ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = (MenuRow) convertView;
			if (row == null) {
				row = new MenuRow(getContext());
				if (mMenuCreator != null) {
					SwipeMenu menu = new SwipeMenu();
					mMenuCreator.create(menu);
					row.setMenu(menu);
				}
			}
			row.setContent(mAdapter.getView(position, row.content, parent));
			row.position = position;
			// A reused row starts closed.
			row.scrollMenu(0);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
