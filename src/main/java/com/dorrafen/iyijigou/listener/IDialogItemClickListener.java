/*
 * Callback taking an item position; BaseDialog keeps one as itemListener.
 */
package com.dorrafen.iyijigou.listener;

public interface IDialogItemClickListener {

    void onClickItem(int position);
}
