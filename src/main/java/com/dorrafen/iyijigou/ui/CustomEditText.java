/*
 * Extends EditText with a left icon read from layout attributes and a right clear icon that shows
 * only while the field has text and focus. Every text change runs setDrawable to add or remove the
 * right icon, then reports the new length to the IEditTextEmptyListener. A finger lifted on the
 * right icon's area empties the field and reports 0. Losing focus hides the right icon until focus
 * returns.
 */
package com.dorrafen.iyijigou.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.listener.IEditTextEmptyListener;

/**
 * 带文字清空按钮的输入框
 */
public class CustomEditText extends EditText {

	private Context mContext;

	/** 左侧图标 */
	private Drawable imgLeftInable;
	/** 右侧图标 */
	private Drawable imgRightInable;
	/**
	 * Gap between the compound drawables and the text: the left icon's intrinsic width plus 10 px,
	 * so a 48 px icon gives 58.
	 */
	private int mDrawableWidth;
	/** 事件接口 */
	private IEditTextEmptyListener emptyListener;
	// 是否点击右图标
	private boolean isClickRight = true;

	public CustomEditText(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.custom_edittext);
		// Indexes 0 and 1 of the styleable are read as resource ids; 0 means the attribute is
		// absent, and that icon stays null.
		int left = typedArray.getResourceId(0, 0);
		if (left != 0) {
			imgLeftInable = mContext.getResources().getDrawable(left);
		}
		int right = typedArray.getResourceId(1, 0);
		if (right != 0) {
			imgRightInable = mContext.getResources().getDrawable(right);
		}
		mDrawableWidth = imgLeftInable.getIntrinsicWidth() +10;
		setCompoundDrawablesWithIntrinsicBounds(imgLeftInable, null, null, null);
		setCompoundDrawablePadding(mDrawableWidth);
		typedArray.recycle();
		init();
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.custom_edittext);
		// Only the left icon is read here, so with this constructor imgRightInable stays null and
		// neither the clear icon nor its touch handling appears.
		imgLeftInable = mContext.getResources().getDrawable(typedArray.getResourceId(0, 0));
		mDrawableWidth = imgLeftInable.getIntrinsicWidth() + 10;
		setCompoundDrawablesWithIntrinsicBounds(imgLeftInable, null, null, null);
		setCompoundDrawablePadding(mDrawableWidth);
		typedArray.recycle();
		init();
	}

	public void setEmptyListener(IEditTextEmptyListener emptyListener) {
		this.emptyListener = emptyListener;
	}
	/**
	 * 设置是否可以点击右图标
	 */
	public void setIsClickRightIcon(boolean isClick) {
		isClickRight = isClick;
	}

	/**
	 * Runs last in each constructor, after the icons are loaded, because setDrawable reads them.
	 */
	private void init() {
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setDrawable();
				String str = "";
				if (!TextUtils.isEmpty(s.toString())) {
					str = s.toString();
				}
				// Clearing through the right icon reaches the listener twice with 0: once from
				// this watcher through setText("") and once from onTouchEvent.
				if (emptyListener != null) {
					emptyListener.contentEmpty(str.length());
				}
			}
		});
		setDrawable();
	}

	private void setDrawable() {
		if (length() > 0) {
			setCompoundDrawablesWithIntrinsicBounds(imgLeftInable, null, imgRightInable, null);
			setCompoundDrawablePadding(mDrawableWidth);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(imgLeftInable, null, null, null);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (imgRightInable != null && event.getAction() == MotionEvent.ACTION_UP && isClickRight) {
			int eventX = (int) event.getX();
			// The horizontal hit zone is the strip between the text area's right edge and the
			// right padding, which holds the right icon and its drawable padding.
			boolean isInnerWidth = (eventX > (getWidth() - getTotalPaddingRight()))
					&& (eventX < (getWidth() - getPaddingRight()));
			Rect rect = imgRightInable.getBounds();
			final int height = rect.height();
			int eventY = (int) event.getY();
			// Treats the icon as centred vertically: with a 100 px tall view and a 40 px icon,
			// fuzzy is 30, and only 30 < y < 70 counts.
			final int fuzzy = (getHeight() - height) / 2;
			boolean isInnerHeight = (eventY > fuzzy) && (eventY < (fuzzy + height));
			if (isInnerWidth && isInnerHeight) {
				this.setText("");
				if (emptyListener != null) {
					emptyListener.contentEmpty(0);
				}
			}
		}
		// Always passes the event on, so the usual cursor and focus handling still runs after a
		// clear.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		if (focused) {
			setDrawable();
		} else {
			setCompoundDrawablesWithIntrinsicBounds(imgLeftInable, null, null, null);
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
}
