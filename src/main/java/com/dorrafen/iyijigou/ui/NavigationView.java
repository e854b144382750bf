/*
 * Header bar that inflates common_head into itself and wires its back and more images to onClick.
 * Back calls the listener's finishTarget and then finishes the hosting Activity; more calls
 * onRefreceUI. The setters change the title, the icons and their visibility after inflation.
 */
package com.dorrafen.iyijigou.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;

/**
 * 导航栏
 */
public class NavigationView extends LinearLayout implements View.OnClickListener {
	private ImageView back;
	protected ImageView more;
	private TextView title;
	public void setListener(IOnHeadMenuClickListener listener) {
		this.listener = listener;
	}
	private IOnHeadMenuClickListener listener;
	public NavigationView(Context context) {
		super(context);
		initViews(context);
	}

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public void initViews(Context context) {
		View headLayout = View.inflate(context, R.layout.common_head, null);
		back = (ImageView) headLayout.findViewById(R.id.common_head_back);
		title = (TextView) headLayout.findViewById(R.id.common_head_title);
		more = (ImageView)headLayout.findViewById(R.id.common_head_more);
		back.setOnClickListener(this);
		more.setOnClickListener(this);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and the height of the inflated
		// header.
		LayoutParams params = new LayoutParams(-1, -2);
		this.setLayoutParams(params);
		addView(headLayout);
	}

	public void setMore(int image, boolean visiable) {
		if (more != null) {
			more.setImageResource(image);
			// true leaves the icon INVISIBLE, and false shows it.
			more.setVisibility(visiable?View.INVISIBLE:View.VISIBLE);
		}
	}

	public void setTitle(int text, int visiable) {
		if (title != null) {
			title.setText(text);
			// Only View.GONE hides the title, as INVISIBLE so it keeps its space; any other value
			// shows it.
			title.setVisibility(visiable == View.GONE?View.INVISIBLE:View.VISIBLE);
		}
	}
	public void visibleBack(boolean visiable) {
		if (back != null) {
			back.setVisibility(visiable?View.VISIBLE:View.INVISIBLE);
		}
	}

	public void visibleMore(boolean visiable) {
		if (more != null) {
			// Unlike visibleBack, hiding here uses GONE, so the icon frees its space.
			more.setVisibility(visiable?View.VISIBLE:View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			if (listener != null) {
				listener.finishTarget();
			}
			((Activity) getContext()).finish();
			break;
		case R.id.common_head_more:
			if (listener != null) {
				listener.onRefreceUI();
			}
			break;
		default:
			break;
		}
	}

	public interface IOnHeadMenuClickListener {
		/** 刷新页面 */
		public void onRefreceUI();

		/** 返回上一个页面 */
		public void finishTarget();
	}
}
