/*
 * Click handler for minus and plus quantity buttons that keeps a number in an EditText between a
 * minimum and a maximum. Each click first re-reads the field into value, and then the button's
 * view id selects a decrement or an increment; the cart variants also need the network check to
 * pass. Each change is written back to the field with the cursor at its end and reported, with the
 * row position, to the optional IClickNumChagngeListener.
 */
package com.dorrafen.iyijigou.listener;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.YIApplication;
import com.dorrafen.iyijigou.utils.NetUtils;
import com.dorrafen.iyijigou.utils.T;

public class IOnClickWithProNumListener implements View.OnClickListener {

	private EditText proNum;
	/**
	 * 商品最大购买数量
	 */
	private int maxValue = 0;
	/**
	 * 商品最小购买数量
	 */
	private int minValue = 0;
	
	/**
	 * Handed back unchanged in changeNum so one shared callback can tell rows apart; it stays 0
	 * with the three-argument constructor, which also leaves listener null.
	 */
	private int position;
	private IClickNumChagngeListener listener;

	/**
	 * Carries over between clicks. When the field reads only zeros ("0", "00"), it keeps its previous
	 * value.
	 */
	int value = 0;

	/**
	 * Constructor
	 * 
	 * @param proNum
	 *            商品数量
	 * @param maxValue
	 *            商品库存
	 * @param minValue
	 *            商品最小的购买数量
	 */
	public IOnClickWithProNumListener(EditText proNum, int maxValue, int minValue) {
		this.proNum = proNum;
		this.maxValue = maxValue;
		this.minValue = minValue;
	}
	
	public IOnClickWithProNumListener(EditText proNum, int position, int maxValue, int minValue,IClickNumChagngeListener listener) {
		this.proNum = proNum;
		this.position = position;
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (null != proNum.getText()) {
			// An empty field is first filled with minValue so the parse below has digits; with
			// minValue 0 this gives "0", which the next check does not parse.
			if (null == proNum.getText() || TextUtils.isEmpty(proNum.getText().toString())) {
				proNum.setText("" + minValue);
			}
			if (!proNum.getText().toString().matches("0+")) {
				// Leading zeros are stripped before parsing, so "007" gives 7.
				value = Integer.valueOf(proNum.getText().toString().replaceFirst("^0*", ""));
			}
		}
		switch (v.getId()) {
		case R.id.img_jian:

			// Decrements only above the minimum: with minValue 1, value 3 becomes 2, while value 1
			// stays as it is and nothing is reported.
			if (minValue < value) {
				if (null != proNum) {

					proNum.setText("" + (--value));
					proNum.setSelection(("" + value).length());
				}
				if (listener != null) {
					listener.changeNum(position, value);
				}
			}
			
			break;// 数量减
		case R.id.img_jia:
			// At or above the stock bound the count is left alone, and a toast shows the limit
			// text followed by maxValue.
			if (maxValue <= value) {
				T.showShort(proNum.getContext(), proNum.getContext().getResources().getString(R.string.larger_num_text)
						+ maxValue);
				break;
			}

			if (null != proNum) {

				proNum.setText("" + (++value));
				proNum.setSelection(("" + value).length());
			}
			if (listener != null) {
				listener.changeNum(position, value);
			}
			break;// 数量加
			
		case R.id.img_cart_jian:
			// Goes ahead when a connection exists and, if that network is Wi-Fi, the Wi-Fi is
			// connected; otherwise only the check_net toast appears.
			if (NetUtils.isConnected(YIApplication.getInstance())
					&& (!NetUtils.isWifi(YIApplication.getInstance()) || (NetUtils.isWifiConnected(YIApplication.getInstance())))) {
				
				if (minValue < value) {
					if (null != proNum) {

						proNum.setText("" + (--value));
						proNum.setSelection(("" + value).length());
					}
					if (listener != null) {
						listener.changeNum(position, value);
					}
				}
				
				break;
				
			} else {
				T.showShort(YIApplication.getInstance(), R.string.check_net);
				break;
			}

		case R.id.img_cart_jia:
			if (NetUtils.isConnected(YIApplication.getInstance())
					&& (!NetUtils.isWifi(YIApplication.getInstance()) || (NetUtils.isWifiConnected(YIApplication.getInstance())))) {
				if (maxValue <= value) {
					T.showShort(proNum.getContext(), proNum.getContext().getResources().getString(R.string.larger_num_text)
							+ maxValue);
					break;
				}

				if (null != proNum) {

					proNum.setText("" + (++value));
					proNum.setSelection(("" + value).length());
				}
				if (listener != null) {
					listener.changeNum(position, value);
				}
				break;
				
			} else {
				T.showShort(YIApplication.getInstance(), R.string.check_net);
				break;
			}
			
		default:
			break;
		}

	}
	
	// 数量变化接口
	public interface IClickNumChagngeListener {
		void changeNum(int position, int num);
	}

}
