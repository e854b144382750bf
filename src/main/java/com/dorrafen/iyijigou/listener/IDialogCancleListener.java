/*
 * Single no-argument callback that BaseDialog stores as its cancleListener.
 */
package com.dorrafen.iyijigou.listener;

public interface IDialogCancleListener {
	public void OnClickCancleBtn();
}
