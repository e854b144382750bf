/*
 * Extends EditText with a left icon and an optional right clear icon, both read from the
 * custom_edittext styleable. The watcher installed in init redraws the icons after every edit and
 * reports the text length to the empty listener. Tapping inside the right icon's area clears the
 * text and reports 0. A back key press seen before the input method is reported as false through
 * the back callback.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.listener.IEditTextEmptyListener;
import com.dorrafen.iyijigou.listener.InterfaceKeybordBack;

public class CustomEditTextAlter extends EditText {
	
	/**
	 * Used as the compound drawable padding: the left icon's intrinsic width minus 5, so a
	 * 48-pixel icon gives 43. It stays 0 when there is no left icon.
	 */
	private int mDrawableWidth;
	/**
	 * When false, taps on the right icon do not clear the text.
	 */
	private boolean isClickRight=true;
	
	private Drawable imgLeftInable;
	private Drawable imgRightInable;
	
	
	private Context mContext;
	private IEditTextEmptyListener emptyListener;
	private InterfaceKeybordBack back;
	
	public void setEmptyListener( IEditTextEmptyListener  emptyListener)
	{
		this.emptyListener=emptyListener;
	}
	public void setInterface( InterfaceKeybordBack	back)
	{
		this.back=back;
	}
	public CustomEditTextAlter(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext=context;
		// Reads only attribute index 0, the left icon, so imgRightInable stays null and taps never
		// clear the text.
		TypedArray typedarray=context.obtainStyledAttributes(attrs, R.styleable.custom_edittext);
		int leftId=typedarray.getResourceId(0, 0);
		imgLeftInable=this.mContext.getResources().getDrawable(leftId);
					
		mDrawableWidth=imgLeftInable.getIntrinsicWidth()-5;
		
		setCompoundDrawablesWithIntrinsicBounds(imgLeftInable,null,null,null);
		setCompoundDrawablePadding(mDrawableWidth);
		typedarray.recycle();
		
		init();
	}
	
	public CustomEditTextAlter(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		TypedArray typedarray=context.obtainStyledAttributes(attrs, R.styleable.custom_edittext);
		int leftId=typedarray.getResourceId(0, 0);
		if(leftId!=0){
		imgLeftInable=this.mContext.getResources().getDrawable(leftId);
		}
		// Index 1 holds the right clear icon; if it is absent the icon stays null, which also
		// turns off the tap-to-clear check.
		int rightId=typedarray.getResourceId(1, 0);
		if(rightId!=0){
			imgRightInable=this.mContext.getResources().getDrawable(rightId);
			}
		
		if(imgLeftInable!=null){
			mDrawableWidth=imgLeftInable.getIntrinsicWidth()-5;
		}
		setCompoundDrawablesWithIntrinsicBounds(imgLeftInable,null,null,null);
		setCompoundDrawablePadding(mDrawableWidth);
		typedarray.recycle();
		init();
		
	}
	
	public CustomEditTextAlter(Context context) {
		super(context);
		
		this.mContext=context;
		init();
	}
	public void setIsClickRightIcon(boolean  is)
	{
		isClickRight=is;
	}
	private void init()
	{
		
		//监听文本框的文本修改事件
		this.addTextChangedListener(new TextWatcher() {
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				
				setDrawable();	
				
				String temp="";
				if(!TextUtils.isEmpty(s.toString()))
					temp=s.toString();	
				
				if(emptyListener!=null){
					
					emptyListener.contentEmpty(temp.length());
					
				}
			}
		});
		setDrawable();

		
		
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		 if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && back != null) {
		   back.setBack(false);
		 }
		 return super.dispatchKeyEventPreIme(event);
		}
	
	/**
	 * Runs after each edit and when focus is gained. It shows the right icon whenever there is any
	 * text, whatever the focus, so onFocusChanged removes it again when focus leaves.
	 */
	private void setDrawable() {
		
		if(this.length()>0){
			
			setCompoundDrawablesWithIntrinsicBounds(imgLeftInable,null,imgRightInable,null);		
			setCompoundDrawablePadding(mDrawableWidth);
			
		}
		else{
			setCompoundDrawablesWithIntrinsicBounds(imgLeftInable,null,null,null);	;
		}
	}
	 @SuppressLint("ClickableViewAccessibility") 
	 public boolean onTouchEvent(MotionEvent event) {
		 if (imgRightInable != null
				    && event.getAction() == MotionEvent.ACTION_UP&&isClickRight) {
				       int eventX = (int) event.getX();
				       // The tap must fall between the inner edge of the right drawable area and
				       // the right padding. For example, width 300, total right padding 60 and
				       // right padding 10 accept x from 241 to 289.
				       boolean isInnerWidth =
				         (eventX > (getWidth() -  getTotalPaddingRight()))
				           && ((eventX < (getWidth() - getPaddingRight())));
				       Rect rect = imgRightInable.getBounds();
				       // 可点击的高度
				       int height = rect.height();
				       int y = (int) event.getY();
				       // 计算图片在y轴的值
				       int distance = (getHeight() - height) / 2;
				       // 是否点击了图标的区域
				       boolean isInnerHeight = (y > distance) && (y < (distance + height));
				       // The icon is treated as vertically centred. For example, view height 100
				       // and icon height 40 give a distance of 30, so y from 31 to 69 counts.
				       if(isInnerWidth && isInnerHeight) {
				        setText("");
				        if(emptyListener!=null) emptyListener.contentEmpty(0);
				       }
				   }				
		 return super.onTouchEvent(event);
	 }
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		if(focused)
		{
			setDrawable();			
		}
		else{
			setCompoundDrawablesWithIntrinsicBounds(imgLeftInable,null,null,null);	
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

}
