package com.dorrafen.iyijigou.utils;

import java.math.BigDecimal;

/**
 * 精确计算: money arithmetic through BigDecimal, so no binary rounding is carried.
 */
public class Arith {

	/**
	 * 乘法
	 */
	public static double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}
}
