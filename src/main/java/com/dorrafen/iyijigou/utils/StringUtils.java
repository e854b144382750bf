package com.dorrafen.iyijigou.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money as text with two decimals, rounded half up, without the currency sign (callers add "¥").
 */
public class StringUtils {

	/**
	 * 单价, e.g. 12.5f gives "12.50"
	 */
	public static String formatPrice(float price) {
		return format(String.valueOf(price));
	}

	/**
	 * 小计
	 */
	public static String formatSubtotalPrice(float price) {
		return format(String.valueOf(price));
	}

	public static String formatSubtotalPrice(double price) {
		return format(String.valueOf(price));
	}

	/**
	 * double金额转字符串
	 */
	public static String formatPriceD2S(double price) {
		return format(String.valueOf(price));
	}

	// The decimal text of the float or double, so 0.1f stays 0.1 and is not widened to a double.
	private static String format(String price) {
		return new BigDecimal(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
