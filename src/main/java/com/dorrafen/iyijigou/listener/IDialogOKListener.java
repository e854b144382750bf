/*
 * Callback passing one arbitrary object; BaseDialog keeps one as okListener.
 */
package com.dorrafen.iyijigou.listener;

public interface IDialogOKListener {
	public void OnClickSuccessBtn(Object object);
}
