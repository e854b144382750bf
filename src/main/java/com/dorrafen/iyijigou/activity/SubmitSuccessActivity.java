/*
 * Confirmation screen shown after an order is submitted. The title-bar back action and the
 * hardware back key both open MainActivity and finish this screen, while the continue-shopping
 * text calls YIApplication.exit before opening MainActivity with CLEAR_TOP. onResume and onPause
 * report page start and end to two statistics SDKs under the same page name.
 */
package com.dorrafen.iyijigou.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.YIApplication;
import com.dorrafen.iyijigou.ui.NavigationView;
import com.dorrafen.iyijigou.utils.IntentUtils;

/**
 * 提交订单成功页面,可继续购买
 */

public class SubmitSuccessActivity extends BaseActivity {
	private TextView goBuy;
	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_submit_success;
	}

	@Override
	void setUpViews() {
		initHeadView(R.id.common_head, R.string.submmit_ok, 0, true);

		goBuy= (TextView) findViewById(R.id.go_on_buy);

	}

	@Override
	void setUpListener() {

		headView.setListener(new NavigationView.IOnHeadMenuClickListener() {
			@Override
			public void finishTarget() {
				IntentUtils.startActivity(context, MainActivity.class);
				finish();
			}

			@Override
			public void onRefreceUI() {

			}
		});
		goBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YIApplication.exit();
				// CLEAR_TOP makes an existing MainActivity the top of its task, removing the
				// activities above it.
				IntentUtils.startActivity(context, MainActivity.class, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatSDKService.onPageStart(this,getString(R.string.submmit_ok),"YOUR_BAIDU_STAT_APP_KEY");
		StatService.onPageStart(this,getString(R.string.submmit_ok));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same string-resource page name as onResume so each start is paired with its
		// end.
		StatSDKService.onPageEnd(this,getString(R.string.submmit_ok),"YOUR_BAIDU_STAT_APP_KEY");
		StatService.onPageEnd(this,getString(R.string.submmit_ok));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK){
			IntentUtils.startActivity(context,MainActivity.class);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
