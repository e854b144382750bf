/*
 * Shows a holding screen whose exits all lead back to login: both the header back icon and the
 * hardware back key call YIApplication.exit(), start LoginActivity and finish this screen.
 */
package com.dorrafen.iyijigou.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.YIApplication;
import com.dorrafen.iyijigou.utils.IntentUtils;

public class ReviewingActivity extends BaseActivity {
	private ImageView back;
	@Override
	int getContentViewId() {
		return R.layout.activity_reviewing;
	}

	@Override
    void setUpViews() {
		back = (ImageView) findViewById(R.id.common_head_back);
	}

	@Override
    void setUpListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				YIApplication.exit();
				IntentUtils.startActivity(context,LoginActivity.class);
				ReviewingActivity.this.finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and goes to login. Every other key is passed to the base
		// class.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			YIApplication.exit();
			IntentUtils.startActivity(context,LoginActivity.class);
			finish();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void failed(String error) {

		super.failed(error);
	}

	@Override
    void beforeCreateView() {

	}
}
