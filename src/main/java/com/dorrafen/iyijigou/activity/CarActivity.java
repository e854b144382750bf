/*
 * Hosts the shopping cart fragment in car_container and reports the page to two statistics
 * services. The first showCart call builds the CarFragment, wires its count and go-home callbacks,
 * and adds it. Later calls instead refresh its list from CartAPI, or show its error view when
 * offline. Both paths end by committing a transaction that shows the fragment. As an async
 * handler, the activity's success method takes a user record: it logs out accounts whose status is
 * not 1 and, for active ones, stores the token and cart count.
 */
package com.dorrafen.iyijigou.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.YIApplication;
import com.dorrafen.iyijigou.api.CartAPI;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.Product;
import com.dorrafen.iyijigou.bean.User;
import com.dorrafen.iyijigou.fragment.CarFragment;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.listener.IDialogOKListener;
import com.dorrafen.iyijigou.listener.IToIndexOnClickListener;
import com.dorrafen.iyijigou.ui.WarningDialog;
import com.dorrafen.iyijigou.utils.IntentUtils;
import com.dorrafen.iyijigou.utils.SPUtils;
import com.dorrafen.iyijigou.utils.T;

import java.util.List;

public class CarActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, IAsyncHttpResponseHandler {
	/**
	 * Created on the first showCart and kept; a non-null value is what makes later showCart calls
	 * refresh instead of adding a second fragment.
	 */
	private CarFragment carFragment;
	/**
	 * Built on the first bad-status reply and reused, so repeated replies show the same dialog
	 * instead of creating new ones.
	 */
	private WarningDialog warning;

	private FragmentTransaction transation = null;

	/**
	 * Page name for both statistics calls. It is set in setUpViews, started in onResume and ended
	 * in onPause, so all three use the same name.
	 */
	String oldString = null;

	@Override
	void beforeCreateView() {
		
	}

	@Override
	int getContentViewId() {
		return R.layout.activity_car;
	}

	@Override
	void setUpViews() {
		oldString = getString(R.string.secondcart);
		showCart();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	/**
	 * Every call commits a new transaction that shows the cart.
	 */
	public void showMenu() {
		transation = getSupportFragmentManager().beginTransaction();
		transation.show(carFragment);
		transation.commit();
	}

	public void addFragment(Fragment mFragment, String tag) {
		transation = getSupportFragmentManager().beginTransaction();
		transation.add(R.id.car_container, mFragment, tag);
		transation.commit();
	}

	@Override
	void setUpListener() {

	}

	void showCart() {
		
		// On first use the fragment gets its listeners before it is added. Cart-count changes go
		// to CartAPI, and go-home opens MainActivity with CLEAR_TOP and closes this screen.
		if (carFragment == null) {
			carFragment = new CarFragment();
			carFragment.setBackBoolean(true);
			carFragment.fromWhere(1);
			carFragment.setProductNumListener(new CarFragment.ProductNumListener() {
				@Override
				public void ChangeNum(int num) {
					CartAPI.setCartNumber(num);
				}
			});
			carFragment.setToIndexOnClickListener(new IToIndexOnClickListener() {
				
				@Override
				public void goHome() {
					IntentUtils.startActivity(context, MainActivity.class,null,null,Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
				}
			});
			// The add and the later show in showMenu are separate transactions, each committed on
			// its own.
			addFragment(carFragment, "carFragment");
		} else {
			// When offline the fragment shows its error view and no request is made.
			if (!isNetvaiable()) {
				carFragment.showError();
			} else {
				CartAPI.getCartList(new IAsyncHttpResponseHandler() {
					@Override
					public void start(int type) {
					}
	
					@Override
					public void success(int type, String json) {
						BaseModel base=JSONObject.parseObject(json, BaseModel.class);
						// A null parse result is ignored silently. Status 0 replaces the
						// fragment's list with the parsed products, and any other status shows the
						// server message.
						if (base!=null && base.status==0) {
							List<Product> goods =JSONArray.parseArray(base.data, Product.class);
							carFragment.changeHeadEditForMain();
							carFragment.clearAndSetData(goods);
						}else if (base!=null){
							T.showShort(context, base.msg);
						}
					}
	
					@Override
					public void failed(String error) {
						
					}
	
					@Override
					public void finish(int type) {
						
					}
	
				}, null);
			}
		}
		// Runs on every branch, so the fragment is shown even while a cart request is still
		// pending.
		showMenu();

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatSDKService.onPageStart(this, oldString, "YOUR_MTJ_APP_KEY");
		StatService.onPageStart(this, oldString);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatSDKService.onPageEnd(this, oldString, "YOUR_MTJ_APP_KEY");
		StatService.onPageEnd(this, oldString);
	}

	@Override
	public void start(int type) {

	}

	@Override
	public void success(int type, String json) {
		// Unlike the cart reply, base is used here without a null check.
		BaseModel base = JSONObject.parseObject(json, BaseModel.class);
		switch (base.status) {
		case 0:
			// The raw user JSON is stored under USER before the account status is checked.
			SPUtils.putCommData(context, "USER", base.data);
			User user = JSONObject.parseObject(base.data, User.class);
			// Any account_status other than 1 leads to the warning; for example, both 0 and 2 show
			// it.
			if (user.getAccount_status() != 1) {
				if (warning==null) {
					warning = new WarningDialog(context);
					warning.setCanceledOnTouchOutside(false);
					warning.showDialog(getResources().getString(R.string.account_status_error_text), getResources().getString(R.string.sure_gap));
					// Pressing OK and dismissing the dialog run the same logout: clear user data,
					// open LoginActivity with CLEAR_TOP, exit the application, and finish.
					warning.setOkListener(new IDialogOKListener() {
						
						@Override
						public void OnClickSuccessBtn(Object obj) {
							UserAPI.clearUserAbout(context);
							IntentUtils.startActivity(context, LoginActivity.class,null,null,Intent.FLAG_ACTIVITY_CLEAR_TOP);
							YIApplication.exit();
							finish();
						}
					});
					warning.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							UserAPI.clearUserAbout(context);
							IntentUtils.startActivity(context, LoginActivity.class,null,null,Intent.FLAG_ACTIVITY_CLEAR_TOP);
							YIApplication.exit();
							finish();
						}
					});
				}
				warning.show();
			} else {
				// Only an active account (status 1) refreshes the stored token and the shared cart
				// count.
				SPUtils.putCommData(context, "TOKEN", user.getToken());
				CartAPI.setCartNumber(user.getShopcart_count());
			}
			break;
		default:
			// Any non-zero reply status sends the user to login and exits the application.
			IntentUtils.startActivity(context, LoginActivity.class,null,null,Intent.FLAG_ACTIVITY_CLEAR_TOP);
			YIApplication.exit();
			finish();
			break;
		}
	}

	@Override
	public void failed(String error) {
		
	}

	@Override
	public void finish(int type) {
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity and returns true, so the super handler never sees that key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
