/*
 * Runs the main screen: four bottom tabs, each a fragment, switched by hide/show transactions when
 * the RadioGroup check changes, plus a red badge on a button that shows CartAPI's cart count. The
 * index, type and cart tab callbacks share that badge logic, so the badge follows every count they
 * report. showMenu holds the current fragment and reports page start and end to two Baidu
 * statistics services, but never for the personal-center tab. Unless opened from login, the
 * activity asks for the user's info and handles the reply itself in success.
 */
package com.dorrafen.iyijigou.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.YIApplication;
import com.dorrafen.iyijigou.api.CartAPI;
import com.dorrafen.iyijigou.api.ProductAPI;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.Product;
import com.dorrafen.iyijigou.bean.User;
import com.dorrafen.iyijigou.fragment.CarFragment;
import com.dorrafen.iyijigou.fragment.IndexFragment;
import com.dorrafen.iyijigou.fragment.PersonalCenterFragment;
import com.dorrafen.iyijigou.fragment.TypeFragment;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.listener.IDialogCancleListener;
import com.dorrafen.iyijigou.listener.IDialogOKListener;
import com.dorrafen.iyijigou.listener.IToIndexOnClickListener;
import com.dorrafen.iyijigou.ui.BadgeView;
import com.dorrafen.iyijigou.ui.WarningDialog;
import com.dorrafen.iyijigou.utils.IntentUtils;
import com.dorrafen.iyijigou.utils.L;
import com.dorrafen.iyijigou.utils.SPUtils;
import com.dorrafen.iyijigou.utils.T;

import java.util.List;

public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, IAsyncHttpResponseHandler {

	/**
	 * 默认"主页"
	 */
	private RadioGroup menuParent;
	/**
	 * Kept so the index tab can clear the cart button's checked state by hand.
	 */
	private RadioButton radioCart;
	private TypeFragment typeFragment;
	private CarFragment carFragment;
	private PersonalCenterFragment personalFragment;
	private IndexFragment indexFragment;
	/**
	 * Reused for every transaction: each method begins a new one before it changes fragments.
	 */
	private FragmentTransaction transation = null;
	/**
	 * The fragment now shown, or null before the first showMenu. It is compared by identity to
	 * choose the statistics page names.
	 */
	private Fragment currentFragment;
	/**
	 * 购物车标记
	 */
	private BadgeView badge1;
	/**
	 * The badge's anchor. It is non-null only after setUpViews has run, which is why onResume
	 * checks it before touching badge1.
	 */
	private Button button;

	@Override
	int getContentViewId() {
		return R.layout.activity_main;
	}

	@Override
	void beforeCreateView() {
	}

	/**
	 * Commits isFirstInMain = true to the common preferences synchronously; setExist below writes
	 * false under the same key.
	 */
	private void setGuided() {
		SharedPreferences preferences = SPUtils.getComment(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstInMain", true);
		editor.commit();
	}

	private void setExist() {
		SharedPreferences preferences = SPUtils.getComment(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstInMain", false);
		editor.commit();
	}

	@Override
	void setUpViews() {
		setGuided();
		menuParent = (RadioGroup) findViewById(R.id.bottom_parent);
		menuParent.check(R.id.rb_index);
		radioCart = (RadioButton) findViewById(R.id.rb_goods_car);
		button = (Button) findViewById(R.id.bt);
		// A "tag" extra equal to "cart" opens straight on the cart tab; a missing or other tag
		// opens the index tab.
		if (getIntent().getStringExtra("tag") != null && getIntent().getStringExtra("tag").equals("cart")) {
			menuParent.check(R.id.rb_goods_car);
			showCart();
		} else {
			initMenu();
		}
		badge1 = new BadgeView(this, button);
		badge1.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge1.setTextColor(Color.WHITE);
		badge1.setBadgeBackgroundColor(Color.RED);
		badge1.setTextSize(12);
		badge1.setBadgeMargin(5);

		// If the activity was not opened from login, it fetches user info with this activity as
		// the handler, so the reply lands in success. If it came from login, the count is read
		// from the user already loaded. For example, shopcart_count 0 hides the badge and 3 shows
		// it.
		if (!getIntent().getBooleanExtra("IS_FROM_LOGIN", false)) {
			UserAPI.getUserInfo(this);
		} else if (UserAPI.getCurrentUser() != null) {
			CartAPI.setCartNumber(UserAPI.getCurrentUser().getShopcart_count());
			if (CartAPI.getCartNumberInt() < 1) {
				badge1.hide();
			} else {
				badge1.setText(CartAPI.getCartNumber());
				badge1.show();
			}
		}
	}

	/**
	 * Creates and adds the index fragment only once, wiring its count callback to the badge. Every
	 * call scrolls it to the top. It passes a null tag to showMenu, so leaving another tab for the
	 * index reports no page end for that tab.
	 */
	public void initMenu() {
		if (indexFragment == null) {
			indexFragment = new IndexFragment();
			indexFragment.setNumListener(new CarFragment.ProductNumListener() {

				@Override
				public void ChangeNum(int num) {
					CartAPI.setCartNumber(num);
					if (CartAPI.getCartNumberInt() < 1) {
						badge1.hide();
					} else {
						badge1.setText(CartAPI.getCartNumber());
						badge1.show();
					}
				}
			});
			addFragment(indexFragment, "indexFragment");
		}

		indexFragment.setSelectionTop();
		showMenu(indexFragment, null);
	}

	/**
	 * Does nothing if the fragment is already current. Otherwise it hides the old fragment, shows
	 * the new one and commits. The page name is chosen by identity: index gives first_page, cart
	 * gives cart, and any other fragment gives type.
	 */
	public void showMenu(Fragment mFragment, String fragmentTag) {
		if (mFragment != currentFragment) {
			transation = getSupportFragmentManager().beginTransaction();
			if (currentFragment != null) {
				transation.hide(currentFragment);
			}
			transation.show(mFragment);
			transation.commit();
			String oldString;
			// On the first call, currentFragment and personalFragment are both null, so this test
			// is false and no page end is reported.
			if (fragmentTag != null && currentFragment != personalFragment) {
				// 页面统计结束
				if (currentFragment == indexFragment) {
					oldString = getString(R.string.first_page);
				} else if (currentFragment == carFragment) {
					oldString = getString(R.string.cart);
				} else {
					oldString = getString(R.string.type);
				}
				StatSDKService.onPageEnd(MainActivity.this, oldString, "YOUR_MTJ_APP_KEY");
				StatService.onPageEnd(MainActivity.this, oldString);
			}
			// Set before page start so that the start names the incoming fragment.
			currentFragment = mFragment;
			// 页面统计开始
			if (currentFragment != personalFragment) {
				String currentString;
				if (currentFragment == indexFragment) {
					currentString = getString(R.string.first_page);
				} else if (currentFragment == carFragment) {
					currentString = getString(R.string.cart);
				} else {
					currentString = getString(R.string.type);
				}
				StatSDKService.onPageStart(MainActivity.this, currentString, "YOUR_MTJ_APP_KEY");
				StatService.onPageStart(MainActivity.this, currentString);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge is recomputed from CartAPI's count on each resume: below 1 it is hidden,
		// otherwise it shows the count.
		if (button != null) {
			if (CartAPI.getCartNumberInt() < 1) {
				badge1.hide();
			} else {
				badge1.setText(CartAPI.getCartNumber());
				badge1.show();
			}
		}
		// The index fragment gets its resume (and, in onPause, its pause) forwarded by hand, but
		// only while it is the visible tab.
		if (currentFragment instanceof IndexFragment) {
			currentFragment.onResume();
		}
	}

	/**
	 * Only adds the fragment into R.id.container under its tag; showMenu makes it the visible one.
	 */
	public void addFragment(Fragment mFragment, String fragmentTag) {
		transation = getSupportFragmentManager().beginTransaction();
		transation.add(R.id.container, mFragment, fragmentTag);
		transation.commit();
	}

	@Override
	void setUpListener() {
		menuParent.setOnCheckedChangeListener(this);
	}

	/**
	 * Backs the type tab despite its name. The first selection only creates and adds the fragment.
	 * Later selections reload list "0", page "1" when the network is up, or call showError when it
	 * is down. Failures are ignored.
	 */
	void showIndexFragment() {
		if (typeFragment == null) {
			typeFragment = new TypeFragment();
			addFragment(typeFragment, "typeFragment");
		} else {
			if (!isNetvaiable()) {
				typeFragment.showError();
			} else {
				ProductAPI.productList("0", "1", new IAsyncHttpResponseHandler() {

					@Override
					public void start(int type) {

					}

					@Override
					public void success(int type, String json) {
						L.i("info", "===" + json);
						typeFragment.setData(json);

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
		showMenu(typeFragment, "typeFragment");

	}

	/**
	 * The first selection creates the cart fragment, wires its count callback and its go-home
	 * action, and adds it. Later selections reload the cart or show an error when offline.
	 */
	void showCart() {
		if (carFragment == null) {
			carFragment = new CarFragment();
			carFragment.setProductNumListener(new CarFragment.ProductNumListener() {

				@Override
				public void ChangeNum(int num) {
					CartAPI.setCartNumber(num);
					if (CartAPI.getCartNumberInt() < 1) {
						badge1.hide();
					} else {
						badge1.setText(CartAPI.getCartNumber());
						badge1.show();
					}
				}
			});
			carFragment.setToIndexOnClickListener(new IToIndexOnClickListener() {

				@Override
				public void goHome() {
					// Checking the index button fires onCheckedChanged, and through it initMenu.
					menuParent.check(R.id.rb_index);
				}
			});
			addFragment(carFragment, "carFragment");
		} else {
			if (!isNetvaiable()) {
				carFragment.showError();
			} else {
				CartAPI.getCartList(new IAsyncHttpResponseHandler() {

					@Override
					public void success(int type, String json) {
						BaseModel base = JSONObject.parseObject(json, BaseModel.class);
						// Status 0 means success: the data array is parsed into Products and
						// replaces the cart contents after the header's edit state is reset. Any
						// other status shows the server message.
						if (base != null && base.status == 0) {
							List<Product> goods = JSONArray.parseArray(base.data, Product.class);
							carFragment.changeHeadEditForMain();
							carFragment.clearAndSetData(goods);
						} else if (base != null) {
							T.showShort(context, base.msg);
						}
					}

					@Override
					public void start(int type) {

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
		showMenu(carFragment, "carFragment");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (currentFragment instanceof IndexFragment) {
			currentFragment.onPause();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_index:
			// Selecting the index tab also unchecks the cart button explicitly.
			initMenu();
			radioCart.setChecked(false);
			break;
		case R.id.rb_type:
			// TypeFragment
			showIndexFragment();
			break;
		case R.id.rb_goods_car:
			// CarFragment
			showCart();
			break;
		case R.id.rb_onself:
			// PersonalCenterFragment
			if (personalFragment == null) {
				personalFragment = new PersonalCenterFragment();
				addFragment(personalFragment, "selfFragment");
			}
			showMenu(personalFragment, "selfFragment");
			break;

		default:
			break;
		}
	}

	@Override
	public void start(int type) {

	}

	/**
	 * Handles the getUserInfo reply. Status 0 stores the raw data JSON as USER, stores the parsed
	 * user's token as TOKEN, and updates the badge. Any other status opens login with CLEAR_TOP,
	 * exits the application and finishes.
	 */
	@Override
	public void success(int type, String json) {
		BaseModel base = JSONObject.parseObject(json, BaseModel.class);
		// An unparsable body is ignored, as in the cart handler.
		if (base != null && base.status == 0) {
			SPUtils.putCommData(context, "USER", base.data);
			User user = JSONObject.parseObject(base.data, User.class);
			SPUtils.putCommData(context, "TOKEN", user.getToken());
			CartAPI.setCartNumber(user.getShopcart_count());
			if (CartAPI.getCartNumberInt() < 1) {
				badge1.hide();
			} else {
				badge1.setText(CartAPI.getCartNumber());
				badge1.show();
			}

		} else if (base != null) {
			IntentUtils.startActivity(context, LoginActivity.class, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			YIApplication.exit();
			finish();
		}
	}

	@Override
	public void failed(String error) {

	}

	@Override
	public void finish(int type) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirm dialog and returns true, which consumes the key so the activity is
		// not closed at once. OK exits the application. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final WarningDialog dialog = new WarningDialog(context);
			dialog.showTwoBtnDialog(R.drawable.ic_warning, getString(R.string.sure_logout), getString(R.string.sure),
					getString(R.string.cancel));
			dialog.setOkListener(new IDialogOKListener() {

				@Override
				public void OnClickSuccessBtn(Object data) {
					YIApplication.exit();
					finish();
				}
			});
			dialog.setCancleListener(new IDialogCancleListener() {

				@Override
				public void OnClickCancleBtn() {
					dialog.dismiss();
				}
			});
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
