/*
 * Lists the gifts that come with a product, one row per Gift showing its name and its give
 * description. setData replaces the list and refreshes. Rows are reused through a ViewHodler kept
 * as the view's tag.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.bean.Gift;

import java.util.ArrayList;

/**
 * 类描述：列表赠品adapter
 */
public class ZenPinAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Gift> gift_data;

    public ZenPinAdapter(Context context, ArrayList<Gift> gift_data) {
        this.context = context;
        this.gift_data = gift_data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks getView for no rows in that case.
        return gift_data == null ? 0 : gift_data.size();
    }

    @Override
    public Gift getItem(int position) {
        return gift_data.get(position);
    }

    public void setData(ArrayList<Gift> gift_data){
        this.gift_data=gift_data;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler holder;
        if (convertView == null) {
            holder = new ViewHodler();
            // Inflating with a null parent and false means the row is not attached here; the list
            // view adds it.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_gfits_info, null, false);
            holder.name = (TextView) convertView.findViewById(R.id.gifts_name);
            holder.number = (TextView) convertView
                    .findViewById(R.id.gifts_count);
            convertView.setTag(holder);
        } else {

            holder = (ViewHodler) convertView.getTag();
        }
        Gift gift = gift_data.get(position);
        // String concatenation turns a null name or description into the text "null" instead of
        // throwing.
        holder.name.setText("" + gift.getGift_name());
        holder.number.setText("" + gift.getGift_give_desc());
        return convertView;
    }
}
