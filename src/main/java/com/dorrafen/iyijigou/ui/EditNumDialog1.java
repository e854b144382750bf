/*
 * Same quantity dialog as EditNumDialog, for Product1, whose fields are read directly. The
 * constructor casts the Context to getNumberClass, so the host must implement it. On confirm the
 * text goes both to okListener as "position/text" and to the host's setNumber. EditNumListener
 * updates the cart line through CartAPI.updateItem and, on success, writes the count back into the
 * Product1.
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
import com.dorrafen.iyijigou.bean.Product1;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.listener.IOnClickWithProNumListener;
import com.dorrafen.iyijigou.utils.ScreenUtils;
import com.dorrafen.iyijigou.utils.T;

/**
 * 修改商品数量的对话框，确认时把数量回传给宿主
 */
public class EditNumDialog1 extends BaseDialog implements View.OnClickListener {

	private EditText proNum;
	private TextView cancel,sure,puls,add;
	private Product1 item;
	private int position;
	/** 商品最小值 */
	private int minValue = 1;
	/**
	 * Host callback taken from the Context; a Context that does not implement getNumberClass makes
	 * the constructor throw ClassCastException.
	 */
	private getNumberClass numberClass;
	public EditNumDialog1(Context context) {
		super(context, R.style.Dialog);
		numberClass=(getNumberClass) context;
	}

	/**
	 * Requires setUpViews first, because puls and add are assigned there; item is set before
	 * setText so the watcher can read product_stock.
	 */
	public void setResoure(int position,Product1 item,IOnClickWithProNumListener listener) {
		this.position = position;
		this.item = item;
		if (this.proNum != null) {
			if (item.buy_number > item.product_stock) {
				T.showShort(context, context.getResources().getString(R.string.larger_num_text)+item.product_stock);
				this.proNum.setText(""+item.product_stock);
			} else {
				this.proNum.setText("" + item.buy_number);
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
				// Same steps as EditNumDialog.
				if (TextUtils.isEmpty(s)) {
					s.append("" + minValue);
				}
				if (s.toString().equals("0")) {
					s.replace(0, s.length(), "" + minValue);
				}
				// Parsed as a double, so a count of more digits than an int holds is clamped too.
				double i = minValue;
				// Every replace below re-enters this watcher, which stops once the text is in
				// range. Leading zeros stay in the text: with stock 10, "07" is kept as typed and
				// compared as 7, while with stock 5 it is rewritten to "5".
				double sValue = Double.valueOf(s.toString());
				// i holds the value without leading zeros, e.g. "07" gives 7.
				if (s.length() > 0 && sValue > 0) {
					i = Double.valueOf(s.toString().replaceFirst("^0*", ""));
				} else if (s.length() > 1 && sValue == 0) {
					s.replace(0, s.length(), s.toString().replaceFirst("^0*", "0"));
				}
				// The clamp rewrites the whole text: with stock 5, "12" becomes "5".
				// Never below minValue: with stock 0 the count stays at minValue.
				if (i > item.product_stock && i > minValue) {
					s.replace(0, s.length(), "" + item.product_stock);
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
		// Screen width is divided by 5 first, then multiplied by 4, so 1080 gives 864.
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
					okListener.OnClickSuccessBtn(position+"/"+s);
					// Called after okListener and only when an okListener is set, so without one
					// the host's setNumber is not reached.
					numberClass.setNumber(s);
				}
				
			}
			break;
		default:
			break;
		}
	}

	public class EditNumListener implements IOnClickWithProNumListener.IClickNumChagngeListener {

		@Override
		public void changeNum(int position, final int new_num) {
			if (item != null) {
				CartAPI.updateItem("" + item.cart_id, "" + new_num, new IAsyncHttpResponseHandler() {

					@Override
					public void start(int flag) {
					}

					@Override
					public void success(int flag, String result) {
						// A non-zero status leaves item as it was and shows the server's msg.
						// Status 0 stores the new count and sets discount to count times price,
						// for example 4 × 15 = 60.
						BaseModel model = JSONObject.parseObject(result, BaseModel.class);
						if (model.status != 0) {// 服务器端处理失败
							T.showShort(context, model.msg);
						} else {
							item.buy_number = new_num;// 更新商品列表的数量
							item.discount = new_num * item.product_price;
						}
					}

					@Override
					public void finish(int flag) {
					}

					@Override
					public void failed(String msg) {
						// Only a toast; item keeps its old count.
						T.showShort(context, R.string.system_error);
					}
				}, null);
			}
		}
	}
	
	/**
	 * Implemented by the host whose Context is passed to the constructor; it receives the
	 * confirmed quantity text as typed.
	 */
	public interface getNumberClass{
		public void setNumber(String number);
	}
}
