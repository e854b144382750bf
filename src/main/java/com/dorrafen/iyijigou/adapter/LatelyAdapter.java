/*
 * Renders each recently bought product row and lets the user pick a quantity and add it to the
 * cart. setItemView fills a ProductHolder and, depending on product status and stock, shows either
 * the quantity controls with the add button or a badge image. Plus/minus clicks go through
 * IOnClickWithProNumListener to CarIOnClickWithProNumListener, and tapping the quantity opens a
 * LatelyEditNumDialog; both write buy_number and discount back to the item and redraw. The add
 * button posts through CartAPI.addCart, then passes the new cart count to the listener set by
 * setNumListener.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrafen.iyijigou.ConstantUrl;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.activity.ProductDetailActivity;
import com.dorrafen.iyijigou.api.CartAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.LatelyBuy;
import com.dorrafen.iyijigou.bean.LatelyProduct;
import com.dorrafen.iyijigou.fragment.CarFragment;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.listener.IDialogCancleListener;
import com.dorrafen.iyijigou.listener.IDialogOKListener;
import com.dorrafen.iyijigou.listener.IOnClickWithProNumListener;
import com.dorrafen.iyijigou.ui.LatelyEditNumDialog;
import com.dorrafen.iyijigou.utils.Arith;
import com.dorrafen.iyijigou.utils.IntentUtils;
import com.dorrafen.iyijigou.utils.KeyBoardUtils;
import com.dorrafen.iyijigou.utils.NetUtils;
import com.dorrafen.iyijigou.utils.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LatelyAdapter extends ListAdapter<LatelyProduct> {
	private Context context;
	/**
	 * Receives the cart count after a successful add. It may be null, which adds checks for before
	 * calling it.
	 */
	private CarFragment.ProductNumListener numListener;
	/**
	 * Created on first use and reused for every row. Its OK listener is replaced on each tap, so
	 * it writes to the row tapped last.
	 */
	private LatelyEditNumDialog mEditWindow;
	
	/**
	 * This constructor stores the context that adds and the click handlers use.
	 */
	public LatelyAdapter(List<LatelyProduct> item, Context ctx) {
		super(item,ctx);
		this.context = ctx;
	}
	
	public void setNumListener(CarFragment.ProductNumListener numListener) {
		this.numListener = numListener;
	}

	/**
	 * Unlike the two-argument constructor, this one does not store the context in the field.
	 */
	public LatelyAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public int getContentViewId() {
		return R.layout.item_lately_buy_list;
	}

	@Override
	public HolderView getHoldView(int position, View contentView, ViewGroup parent) {
		ProductHolder hold = new ProductHolder();
		hold.icon          = (ImageView) contentView.findViewById(R.id.img_product);
		hold.name          = (TextView) contentView.findViewById(R.id.txt_product_name);
		hold.gift          = (TextView) contentView.findViewById(R.id.txt_gift_name);
		hold.price         = (TextView) contentView.findViewById(R.id.txt_price);
		hold.addCart       = (TextView) contentView.findViewById(R.id.txt_add_cart);
		hold.subtotal      = (TextView) contentView.findViewById(R.id.txt_subtotal);
		hold.num           = (EditText) contentView.findViewById(R.id.edit_num);
		// plus is bound to img_jian, which setItemView disables when the count is below 2, so it
		// lowers the count.
		hold.plus          = (ImageView) contentView.findViewById(R.id.img_jian);
		hold.add           = (ImageView) contentView.findViewById(R.id.img_jia);
		hold.xiajia        = (ImageView) contentView.findViewById(R.id.item_xiajia);
		hold.parent        = (LinearLayout) contentView.findViewById(R.id.lately_item_layout);
		hold.time          = (TextView) contentView.findViewById(R.id.buy_time);
		// This second assignment replaces the lately_item_layout found above. parent ends up as
		// all_item_layout, so the click set in setItemView covers the whole item, while
		// lately_item_layout is kept in itemLayout.
		hold.parent        = (LinearLayout) contentView.findViewById(R.id.all_item_layout);
		hold.itemLayout    = (LinearLayout) contentView.findViewById(R.id.lately_item_layout);
		return hold;
	}

	@Override
	public void setItemView(final int position, HolderView contentView,final LatelyProduct item) {
		ProductHolder hold = (ProductHolder) contentView;
		hold.price.setText("¥" + StringUtils.formatPriceD2S(item.getProduct_price()));

		ImageLoader.getInstance().displayImage(ConstantUrl.getThumbnail(item.getProduct_image()),
				hold.icon);
		// A zero count is raised to one and its subtotal computed on the item itself, so the value
		// survives redraws; for example, price 12.5 with count 0 becomes count 1 and discount
		// 12.5.
		if (item.getBuy_number() == 0) {
			item.setBuy_number(1);
			item.setDiscount(Arith.mul(item.getBuy_number(), item.getProduct_price()));
		}
		hold.num.setText(""+item.getBuy_number());
		// discount holds the row subtotal (count times price), which is shown here.
		hold.subtotal.setText(getContext().getString(R.string.discount_text,
				"" + StringUtils.formatSubtotalPrice(item.getDiscount())));
		
		// New listeners are made on every bind because views are reused across rows. Each one
		// captures the item or position shown now.
		EditOnClickListener listener = new EditOnClickListener(item);
		// Given the number field, this position, the stock and 1. This matches the range enforced
		// below: plus is disabled under 2 and add is disabled at stock. New counts are reported to
		// CarIOnClickWithProNumListener.
		IOnClickWithProNumListener etLinstener = new IOnClickWithProNumListener(hold.num,position
				,item.getProduct_stock(), 1,new CarIOnClickWithProNumListener());
		hold.add.setOnClickListener(etLinstener);
		hold.plus.setOnClickListener(etLinstener);
		
		AddOnclickListener addLinstener = new AddOnclickListener(item);
		hold.addCart.setOnClickListener(addLinstener);
		
		// Status 3 and status 7 hide the controls and show a badge (ic_xiajia or goods_empty);
		// every other status gets the normal controls.
		if (item.getProduct_status() == 3) {
			hold.addCart.setVisibility(View.INVISIBLE);
			hold.num.setVisibility(View.INVISIBLE);
			hold.add.setVisibility(View.INVISIBLE);
			hold.plus.setVisibility(View.INVISIBLE);
			hold.xiajia.setVisibility(View.VISIBLE);
			hold.plus.setImageResource(R.drawable.ic_puls_bg_white_unuse);
			hold.add.setImageResource(R.drawable.ic_add_bg_white_unuse);
			hold.num.setBackgroundResource(R.drawable.bg_gray_unuse);
			hold.num.setOnClickListener(null);
			hold.num.setClickable(false);
			hold.num.setFocusable(false);
			hold.num.setLongClickable(false); 
			hold.add.setClickable(false);
			hold.plus.setClickable(false);
			// The subtotal is hidden here, and the last branch makes it visible again, which a
			// reused view needs.
			hold.subtotal.setVisibility(View.GONE);
			hold.xiajia.setImageResource(R.drawable.ic_xiajia);
		} else if (item.getProduct_status() == 7) {
			hold.addCart.setVisibility(View.INVISIBLE);
			hold.num.setVisibility(View.INVISIBLE);
			hold.add.setVisibility(View.INVISIBLE);
			hold.plus.setVisibility(View.INVISIBLE);
			hold.xiajia.setImageResource(R.drawable.goods_empty);
			hold.xiajia.setVisibility(View.VISIBLE);
			hold.plus.setImageResource(R.drawable.ic_puls_bg_white_unuse);
			hold.add.setImageResource(R.drawable.ic_add_bg_white_unuse);
			hold.num.setBackgroundResource(R.drawable.bg_gray_unuse);
			hold.num.setOnClickListener(null);
			hold.num.setClickable(false);
			hold.num.setFocusable(false);
			hold.num.setLongClickable(false);
			hold.add.setClickable(false);
			hold.plus.setClickable(false);
			hold.subtotal.setVisibility(View.GONE);
		} else {
			// When stock is below the current count, the stock_empty badge replaces the controls;
			// for example, stock 0 with count 1.
			if (item.getProduct_stock() < item.getBuy_number()) {
				hold.xiajia.setImageResource(R.drawable.stock_empty);
				hold.xiajia.setVisibility(View.VISIBLE);
				hold.addCart.setVisibility(View.INVISIBLE);
				hold.num.setVisibility(View.INVISIBLE);
				hold.add.setVisibility(View.INVISIBLE);
				hold.plus.setVisibility(View.INVISIBLE);
			} else {
				hold.xiajia.setVisibility(View.GONE);
				hold.addCart.setVisibility(View.VISIBLE);
				hold.num.setVisibility(View.VISIBLE);
				hold.add.setVisibility(View.VISIBLE);
				hold.plus.setVisibility(View.VISIBLE);
			}
			// Resets what the status branches disabled, since a reused view may come from a status
			// 3 or 7 row.
			hold.add.setImageResource(R.drawable.ic_add_seletor);
			hold.plus.setImageResource(R.drawable.ic_puls_seletor);
			hold.num.setBackgroundResource(R.drawable.bg_white_unuse);
			hold.num.setOnClickListener(listener);
			hold.num.setClickable(true);
			hold.subtotal.setVisibility(View.VISIBLE);
			
			// Minus works only from 2 upward, so the count cannot go below 1.
			if (item.getBuy_number() < 2) {
				hold.plus.setFocusable(false);
				hold.plus.setClickable(false);
				hold.plus.setImageResource(R.drawable.ic_puls_bg_white_unuse);
			} else {
				hold.plus.setFocusable(true);
				hold.plus.setClickable(true);
				hold.plus.setImageResource(R.drawable.ic_puls_seletor);
			}

			// Plus stops once the count reaches stock; for example, stock 5 with count 5.
			if (item.getBuy_number() >= item.getProduct_stock()) {
				hold.add.setFocusable(false);
				hold.add.setClickable(false);
				hold.add.setImageResource(R.drawable.ic_add_bg_white_unuse);
			} else {
				hold.add.setFocusable(true);
				hold.add.setClickable(true);
				hold.add.setImageResource(R.drawable.ic_add_seletor);
			}
		}
		// A null or empty name clears the text, so a reused view keeps no old name.
		if (item.getProduct_name() != null && !item.getProduct_name().equals("")) {
			hold.name.setText(item.getProduct_name());
		} else {
			hold.name.setText("");
		}
		// Only the first gift's name is shown.
		if (item.getGift_data() != null && item.getGift_data().size() > 0) {
			hold.gift.setVisibility(View.VISIBLE);
			hold.gift.setText(getContext().getString(R.string.gift_text, item.getGift_data().get(0).getGift_name()));
		} else {
			hold.gift.setVisibility(View.INVISIBLE);
		}
		hold.parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtils.startActivity(context, ProductDetailActivity.class,"product_id",""+item.getProduct_id());
			}
		});
		// The check inside depends only on position, so each pass gives the same result. With an
		// empty indexMap the body never runs, and the time view keeps the visibility it had.
		Iterator<Map.Entry<String, Object>> iter = LatelyBuy.indexMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			String key = entry.getKey();
			Object val = entry.getValue();
			// indexMap is keyed by row position as a string; for example, key "0" puts its value
			// as the time label on row 0.
			if (LatelyBuy.indexMap.containsKey(position+"")) {
				hold.time.setVisibility(View.VISIBLE);
				hold.time.setText("" + LatelyBuy.indexMap.get(position + ""));
			} else {
				hold.time.setVisibility(View.GONE);
				hold.itemLayout.setVisibility(View.VISIBLE);
			}
		}


	}
	
	/**
	 * Bound to the add-cart button, and the id check makes it act only there.
	 */
	public class AddOnclickListener implements View.OnClickListener {
		private LatelyProduct item;
		
		public AddOnclickListener(LatelyProduct item) {
			this.item = item;
		}
		
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.txt_add_cart:
				// Records a statistics event before the request is sent.
				StatService.onEvent(getContext(), "051001", "pass");
				adds(item);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Sends the item's id and current count to the cart. The network checks decide between sending
	 * the request and showing a check_net toast.
	 */
	private void adds(final LatelyProduct item) {
		if (NetUtils.isConnected(context)) {
			// Proceeds when isWifi is false or isWifiConnected is true; otherwise it shows the
			// same toast as when offline.
			if (!NetUtils.isWifi(context) || NetUtils.isWifiConnected(context)) {

				CartAPI.addCart("" + item.getProduct_id(), "" + item.getBuy_number(), new IAsyncHttpResponseHandler() {
					
					@Override
					public void success(int type, String json) {
						// A null reply is handled like a failure.
						if (json != null) {
							BaseModel model = JSONObject.parseObject(json, BaseModel.class);
							// The server message is shown whatever the status.
							com.dorrafen.iyijigou.utils.T.showShort(getContext(), model.msg);
							if (model.status == 0) {
								// data carries shopcart_number, the new cart count passed to
								// numListener.
								int number = JSONObject.parseObject(model.data).getInteger("shopcart_number");
								if (LatelyAdapter.this.numListener != null) {
									LatelyAdapter.this.numListener.ChangeNum(number);
								}
								// After a successful add, the row goes back to one unit at one
								// unit's price, and the redraw shows it.
								item.setBuy_number(1);
								item.setDiscount(item.getProduct_price());
								notifyDataSetChanged();
							}
						} else {
							com.dorrafen.iyijigou.utils.T.showShort(getContext(), R.string.addcar_error);
						}
					}
					
					@Override
					public void failed(String error) {
						com.dorrafen.iyijigou.utils.T.showShort(getContext(), R.string.addcar_error);
					}

					@Override
					public void finish(int type) {
					}

					@Override
					public void start(int type) {
					}
				}, getLoading(R.string.watting_hint));
			} else {
				com.dorrafen.iyijigou.utils.T.showShort(context, context.getResources().getString(R.string.check_net));
			}
		} else {
			com.dorrafen.iyijigou.utils.T.showShort(context, context.getResources().getString(R.string.check_net));
		}
	}
	
	/**
	 * Receives a new count for a position from the plus/minus listener and writes it and the
	 * subtotal into that item before redrawing; for example, num 3 at price 10 gives discount 30.
	 */
	public class CarIOnClickWithProNumListener implements IOnClickWithProNumListener.IClickNumChagngeListener {
		
		@Override
		public void changeNum(int position, int num) {
			LatelyProduct item = getItem(position);
			item.setBuy_number(num);
			item.setDiscount(num * item.getProduct_price());
			notifyDataSetChanged();
		}
	}
	
	protected class ProductHolder extends HolderView{
		protected ImageView icon;
		private ImageView xiajia,plus,add;
		private LinearLayout parent;
		protected LinearLayout itemLayout;
		protected TextView time;
		protected TextView name,gift;
		protected TextView price,addCart,subtotal;
		private EditText num;
	}
	
	/**
	 * Opens the number dialog when the quantity field is tapped.
	 */
	public class EditOnClickListener implements View.OnClickListener {
		
		private LatelyProduct item;
		
		public EditOnClickListener(LatelyProduct item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.edit_num:
					if (mEditWindow == null) {
						mEditWindow = new LatelyEditNumDialog(getContext());
						mEditWindow.setCancleListener(new IDialogCancleListener() {
							@Override
							public void OnClickCancleBtn() {
								mEditWindow.dismiss();
							}
						});
					}
					// Set on every tap so the callback writes to this listener's item, not to the
					// item the dialog was first made for.
					mEditWindow.setOkListener(new IDialogOKListener() {
						@Override
						public void OnClickSuccessBtn(Object o) {
							mEditWindow.dismiss();
							String result = (String) o;
							// The dialog result is a string containing "/", and the part after the
							// first slash is the new count; for example, "x/4" gives 4. A
							// non-numeric part throws NumberFormatException.
							int num = Integer.valueOf(result.split("/")[1]);
							item.setBuy_number(num);
							item.setDiscount(num * item.getProduct_price());
							notifyDataSetChanged();
						}
					});
					// Loads the item into the dialog with a number listener on the dialog's own
					// field. It uses the same stock and 1 as the row, position 0 and no change
					// callback, so the count is read back only on OK.
					mEditWindow.setResoure(0,item,new IOnClickWithProNumListener(mEditWindow.getProNum(),0,item.getProduct_stock(),
							1,null));
					mEditWindow.show();
					// Opens the soft keyboard on the dialog's number field.
					KeyBoardUtils.openKeybord(mEditWindow.getProNum(),getContext());
					break;
			}
		}
	}
}
