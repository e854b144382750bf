package com.dorrafen.iyijigou.utils;

import java.util.regex.Pattern;

public class RegexUtils {

	/**
	 * Chinese characters, letters, digits, spaces and the punctuation of names and addresses
	 * (- _ # . , / · 、 ， 。 and both kinds of brackets).
	 */
	private static final Pattern USER_NAME = Pattern
			.compile("^[\\u4e00-\\u9fa5A-Za-z0-9 \\-_#.,/·、，。()（）]+$");

	/**
	 * 检测名称/地址/店名是否合法: false for empty text or any other special character.
	 */
	public static boolean checknUserName(String name) {
		return USER_NAME.matcher(name).matches();
	}
}
