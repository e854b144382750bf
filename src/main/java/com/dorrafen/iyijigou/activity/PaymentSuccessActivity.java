/*
 * Confirmation screen shown after payment: a header plus a shopping button that goes back to
 * MainActivity.
 */
package com.dorrafen.iyijigou.activity;

import android.view.View;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.utils.IntentUtils;

public class PaymentSuccessActivity extends BaseActivity
{

	private TextView goShopping;

	@Override
	void beforeCreateView()
	{

	}

	@Override
	int getContentViewId()
	{
		return R.layout.activity_payment_success;
	}

	@Override
	void setUpViews()
	{
		initHeadView(R.id.nv_header, R.string.success, 0, true);
		goShopping=(TextView)findViewById(R.id.txt_shopping);
	}

	@Override
	void setUpListener()
	{

	}

	/**
	 * Its public void (View) signature is the one an XML onClick attribute can bind to; it starts
	 * MainActivity.
	 */
	public void goShopping(View v)
	{
		IntentUtils.startActivity(PaymentSuccessActivity.this, MainActivity.class);
	}

}
