/*
 * Dialog for editing a cart product's quantity. setResoure binds the Product and fills the field,
 * and a TextWatcher keeps the text between minValue and the product's stock. The confirm button
 * hands "position/text" to okListener, and cancel goes to cancleListener. EditNumListener pushes a
 * new count to the server through CartAPI.updateItem and, on success, writes it back into the same
 * Product.
 */
package com.dorrafen.iyijigou.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.api.CartAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.Product;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.listener.IOnClickWithProNumListener;
import com.dorrafen.iyijigou.utils.ScreenUtils;
import com.dorrafen.iyijigou.utils.T;

/**
 * 修改商品数量的对话框
 */
public class EditNumDialog extends BaseDialog implements View.OnClickListener {

	private EditText proNum;
	private TextView cancel,sure,puls,add;
	private Product item;
	private int position;
	/** 商品最小值 */
	private int minValue = 1;

	public EditNumDialog(Context context) {
		super(context, R.style.Dialog);
	}

	/**
	 * Needs setUpViews to have run, since that is where puls and add are assigned. item is stored
	 * before setText because the watcher reads its stock on each change. A buy count above stock
	 * is shown as the stock with a toast, and selectAll lets typing replace the value.
	 */
	public void setResoure(int position,Product item,IOnClickWithProNumListener listener) {
		this.position = position;
		this.item = item;
		if (this.proNum != null) {
			if (item.getBuy_number() > item.getProduct_stock()) {
				T.showShort(context, context.getResources().getString(R.string.larger_num_text)+item.getProduct_stock());
				this.proNum.setText(""+item.getProduct_stock());
			} else {
				this.proNum.setText("" + item.getBuy_number());
			}
			this.proNum.selectAll();
		}
		puls.setOnClickListener(listener);
		add.setOnClickListener(listener);
	}
	/** 设置商品的最小值*/
	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	public EditText getProNum() { return proNum;}

	@Override
	void setUpViews() {
		proNum = (EditText) findViewById(R.id.edit_dialog_content);
		sure = (TextView) findViewById(R.id.edit_dialog_sure);
		cancel = (TextView) findViewById(R.id.edit_dialog_cancel);
		add= (TextView) findViewById(R.id.img_jia);
		puls=(TextView) findViewById(R.id.img_jian);
		proNum.setSelection(proNum.getText().length());
		proNum.addTextChangedListener(new TextWatcher() {
			private CharSequence charSequence;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				this.charSequence = s;
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Each replace or delete below re-enters this watcher, so the text is corrected in
				// steps until a pass changes nothing. For example, "007" loses one zero to "07",
				// then becomes "7"; "00" becomes "0", then minValue.
				double i = minValue;
				if (TextUtils.isEmpty(s)) {
					s.append("" + minValue);
				}
				if (s.toString().equals("0")) {
					s.replace(0, s.length(), "" + minValue);
				}
				try {
					i = Double.valueOf(s.toString());
				} catch (Exception e) {
					T.showShort(context, R.string.buy_goods_too_max_text);
					i = minValue;
				}
				if (s.length() > 1 && i > 0) {
					i = Double.valueOf(s.toString().replaceFirst("^0*", ""));
					if (s.subSequence(0, 1).toString().equals("0")) {
						s.delete(0, 1);
					}
				} else if (s.length() > 1 && i == 0) {
					s.replace(0, s.length(), s.toString().replaceFirst("^0*", "0"));
				}
				// The clamp rewrites the whole text: with stock 5, typing "12" becomes "5".
				// Never below minValue: with stock 0 the count stays at minValue.
				if (i > item.getProduct_stock() && i > minValue) {
					s.replace(0, s.length(), "" + item.getProduct_stock());
				}else if (i < minValue) {
					s.replace(0, s.length(), "" + minValue);
				}
			}
		});
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	int getContentView() {
		return R.layout.dialog_edit_num;
	}

	@Override
	int getDialogWidth() {
		// Integer division runs first, so a 1082 px screen gives 1082 / 5 * 4 = 864.
		return ScreenUtils.getScreenWidth(context) / 5 * 4;
	}

	@Override
	int getDialogHeight() {
		return 0;
	}

	@Override
	int getContentGravity() {
		return Gravity.CENTER;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_dialog_cancel:
			if (null != cancleListener) {
				cancleListener.OnClickCancleBtn();
			}
			break;
		case R.id.edit_dialog_sure:
			if (proNum.getText() != null && !TextUtils.isEmpty(proNum.getText().toString())) {
				String s = proNum.getText().toString();
				if (null != okListener) {
					// Joins the row position and the text, so position 2 and "5" give "2/5"; this
					// method does not dismiss the dialog.
					okListener.OnClickSuccessBtn(position+"/"+s);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Updates the Product last bound by setResoure, and does nothing when none is bound.
	 */
	public class EditNumListener implements IOnClickWithProNumListener.IClickNumChagngeListener {

		@Override
		public void changeNum(int position, final int new_num) {
			if (item != null) {
				CartAPI.updateItem("" + item.getCart_id(), "" + new_num, new IAsyncHttpResponseHandler() {

					@Override
					public void start(int flag) {
					}

					@Override
					public void success(int flag, String result) {
						// A non-zero status leaves item untouched and shows the server's msg. On
						// status 0 the local Product gets the new count, and discount is
						// recomputed as count times price, for example 3 × 20 = 60.
						BaseModel model = JSONObject.parseObject(result, BaseModel.class);
						if (model.status != 0) {// 服务器端处理失败
							T.showShort(context, model.msg);
						} else {
							item.setBuy_number(new_num);// 更新商品列表的数量
							item.setDiscount(new_num * item.getProduct_price());
						}
					}

					@Override
					public void finish(int flag) {
					}

					@Override
					public void failed(String msg) {
						// Only a toast; the Product keeps its old count.
						T.showShort(context, R.string.system_error);
					}
				}, null);
			}
		}
	}
}
