/*
 * Dialog for editing the quantity of a LatelyProduct, kept between minValue and the product's
 * stock. setUpViews binds the views and installs a watcher that rewrites bad input in place.
 * setResoure must be called after setUpViews, because it fills the field and hands the plus and
 * minus buttons to the caller's listener. Confirm sends position and quantity as one string to the
 * inherited ok listener; cancel calls the inherited cancel listener.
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

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.bean.LatelyProduct;
import com.dorrafen.iyijigou.listener.IOnClickWithProNumListener;
import com.dorrafen.iyijigou.utils.ScreenUtils;
import com.dorrafen.iyijigou.utils.T;

public class LatelyEditNumDialog extends BaseDialog implements View.OnClickListener {
	private EditText proNum;
	private TextView sure;
	private TextView cancel;
	private TextView add;
	private TextView puls;
	/**
	 * Lower bound for the quantity, 1 unless setMinValue changes it. Empty input, a lone 0 and
	 * text that cannot be parsed all become this value.
	 */
	private int minValue = 1;
	private int position;
	private LatelyProduct item;

	public LatelyEditNumDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public void setResoure(int position, LatelyProduct item,
			IOnClickWithProNumListener mListener) {
		this.position = position;
		this.item = item;
		if (proNum != null) {
			// A saved count above the stock is shown as the stock, with a toast. For example,
			// count 8 and stock 5 show 5.
			if (item.getBuy_number() > item.getProduct_stock()) {
				T.showShort(
						context,
						context.getResources().getString(R.string.larger_num_text)
								+ item.getProduct_stock());
				proNum.setText("" + item.getProduct_stock());
			} else
				proNum.setText("" + item.getBuy_number());
			proNum.selectAll();
		}
		puls.setOnClickListener(mListener);
		add.setOnClickListener(mListener);
	}

	public void setMinValue(int min) {
		this.minValue = min;
	}

	public EditText getProNum() {
		return proNum;
	}

	@Override
	void setUpViews() {
		proNum = (EditText) findViewById(R.id.edit_dialog_content);
		sure = (TextView) findViewById(R.id.edit_dialog_sure);// 确定
		cancel = (TextView) findViewById(R.id.edit_dialog_cancel);// 取消
		add = (TextView) findViewById(R.id.img_jia);
		puls = (TextView) findViewById(R.id.img_jian);
		proNum.setSelection(proNum.getText().length());
		proNum.addTextChangedListener(new TextWatcher() {
			private CharSequence charSequence;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				charSequence = s;

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each replace or delete on s runs this watcher again, so the rules below repeat
				// until the text stops changing.
				double temp = minValue;
				if (TextUtils.isEmpty(s))
					s.append("" + minValue);

				if (s.toString().equals("0")) {
					s.replace(0, s.length(), "" + minValue);
				}
				try {
					temp = Double.valueOf(s.toString());
				} catch (Exception e) {
					T.showShort(context, R.string.buy_goods_too_max_text);
					temp = minValue;
				}
				// Leading zeros are removed one per pass: "007" becomes "07", and the re-entered
				// watcher then turns it into "7".
				if (s.length() > 1 && temp > 0) {

					temp = Double.valueOf(s.toString().replaceFirst("^0*", ""));
					if (s.subSequence(0, 1).toString().equals("0")) {
						s.delete(0, 1);
					}
				} else if (s.length() > 1 && temp == 0) {
					// A run of zeros such as "000" collapses to "0" and then ends as minValue.
					s.replace(0, s.length(),
							s.toString().replaceFirst("^0*", "0"));
				}
				// Example: stock 5 and typed "12" becomes "5".
				// Never below minValue: with stock 0 the count stays at minValue.
				if (temp > item.getProduct_stock() && temp > minValue) {
					s.replace(0, s.length(), "" + item.getProduct_stock());
				} else if (temp < minValue) {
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
		// Four fifths of the screen width, dividing first: 1080 pixels give 216, then 864.
		return (ScreenUtils.getScreenWidth(context) / 5) * 4;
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
			if (cancleListener != null)
				cancleListener.OnClickCancleBtn();
			break;
		case R.id.edit_dialog_sure:
			if (proNum.getText() != null
					&& !TextUtils.isEmpty(proNum.getText().toString())) {
				// Sent as "position/quantity"; for example, position 3 and quantity 2 give "3/2".
				String quantity = proNum.getText().toString();
				if (okListener != null)
					okListener.OnClickSuccessBtn(position + "/" + quantity);

			}
			break;
		default:
			break;
		}
	}

	public class EditNumListener implements IOnClickWithProNumListener.IClickNumChagngeListener {

		@Override
		public void changeNum(int position, int num) {

			if (item != null) {
			}

		}

	}

}
