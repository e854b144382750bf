/*
 * Interface with a single callback taking one int, named editId.
 */
package com.dorrafen.iyijigou.listener;

public interface IEditTextEmptyListener {
	public void contentEmpty(int editId);

}
