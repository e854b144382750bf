/*
 * Row holder for a name TextView and a number TextView, used by ZenPinAdapter.
 */
package com.dorrafen.iyijigou.adapter;

import android.widget.TextView;

class ViewHodler {
    public TextView number;
    public TextView name;

}
