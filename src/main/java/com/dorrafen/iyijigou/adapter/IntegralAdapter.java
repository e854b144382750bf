/*
 * Adapter for points records. ListAdapter gets the row layout from getContentViewId. getHoldView
 * collects the row's text views into a ViewHolder, and setItemView fills that holder from one
 * Points item. The constructor keeps the item list, the context for string lookups and an
 * inflater.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.bean.Points;

import java.util.List;

/**
 *   积分
 */
public class IntegralAdapter extends ListAdapter<Points> {

    private List<Points> list;
    private Context context;
    private LayoutInflater inflater;
    public IntegralAdapter(List<Points> items, Context ctx) {
        super(items, ctx);
        list = items;
        context = ctx;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getContentViewId() {
        return R.layout.item_integerl_list;
    }

    @Override
    public HolderView getHoldView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        holder.orderNum = (TextView) contentView.findViewById(R.id.txt_order_num);
        holder.time = (TextView) contentView.findViewById(R.id.txt_time);
        holder.productName = (TextView) contentView.findViewById(R.id.txt_product_name);
        holder.integerl    = (TextView) contentView.findViewById(R.id.txt_integerl);
        holder.status  = (TextView) contentView.findViewById(R.id.integerl_status);
        return holder;
    }

    @Override
    public void setItemView(int position, HolderView contentView, Points item) {
        ViewHolder holder = (ViewHolder) contentView;
        String orderId = context.getString(R.string.orderlist_orderid);
        // orderlist_orderid is a format string that takes the order number.
        holder.orderNum.setText(String.format(orderId, item.getOrder_no()));
        holder.time.setText(item.getPoints_ctime_f());
        // Concatenating an empty string converts the source to text, whatever its type.
        holder.productName.setText(item.getPoints_source()+"");
        // The label returned by Points.getPointsType for the record's type is put in front of the
        // points value.
        holder.integerl.setText(Points.getPointsType(item.getPoints_type())+ item.getPoints());
    }

    /**
     * Holds one row's text views; setItemView casts the HolderView it receives back to this type.
     */
    class ViewHolder extends HolderView{
        TextView orderNum ;
        TextView time ;
        TextView productName ;
        TextView integerl ;
        TextView status ;
    }
}
