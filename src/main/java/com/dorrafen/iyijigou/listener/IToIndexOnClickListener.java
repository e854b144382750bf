/*
 * Interface with one no-argument method, goHome, and no other members.
 */
package com.dorrafen.iyijigou.listener;

public interface IToIndexOnClickListener {

	public void goHome();
}
