/*
 * Callback that CustomEditTextAlter calls with false when the back key is pressed.
 */
package com.dorrafen.iyijigou.listener;

public interface InterfaceKeybordBack {
	// 返回当前焦点在哪个view上，false，不在，true在
	public void setBack(boolean b);
}
