/*
 * Fills a grid of category names from a list of ProductFenLeiBean2 and highlights one chosen
 * position. setItem records which position is chosen, and setData swaps in a new list and tells
 * the view to redraw. getView reuses the recycled cell and its tagged ViewHolder, picks the
 * selected or normal border by comparing the position with selectItem, and then sets the
 * category_name text.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.bean.ProductFenLeiBean2;

import java.util.ArrayList;

/**
 * 顶部分类适配器
 *
 */
public class TypeGridViewTopAdapter extends BaseAdapter {

    /**
     * Grid positions start at 0, so the starting value of -1 matches no cell and nothing is
     * highlighted until setItem is called.
     */
    private int selectItem = -1;

    private Context mContext;
    private ArrayList<ProductFenLeiBean2> arrayList1;
    private String titlename;

    public TypeGridViewTopAdapter(Context mContext, ArrayList<ProductFenLeiBean2> arrayList1, String titlename) {

        this.mContext = mContext;

        this.arrayList1 = arrayList1;

        this.titlename = titlename;
    }


    @Override
    public int getCount() {

        // A null list counts as empty, so the grid asks for no cells.
        return arrayList1 == null ? 0 : arrayList1.size();
    }

    @Override
    public ProductFenLeiBean2 getItem(int position) {

        // A null list gives null, but a position outside a non-null list throws from
        // ArrayList.get.
        return arrayList1 == null ? null : arrayList1.get(position);
    }


    /**
     * Only the stored position changes here; there is no notifyDataSetChanged, so the new
     * highlight shows on the next redraw, for example after setData.
     */
    public void setItem(int selset) {
        selectItem = selset;


    }


    @Override
    public long getItemId(int position) {

        return position;
    }


    /**
     * Keeps the caller's list reference as it is and asks the grid to redraw at once.
     */
    public void setData(ArrayList<ProductFenLeiBean2> arrayList) {

        this.arrayList1 = arrayList;

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;


        // The view and holder are built only when no recycled cell is given; otherwise the holder
        // is read back from the tag set here.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.fenlei_gridview_item, null, false);

            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_contnet);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With selectItem 3, the cell at position 3 gets the clicked border and black text, and
        // every other cell gets the plain border.
        if (position == selectItem) {


            viewHolder.textView.setBackgroundResource(R.drawable.fenlei_bord_click);
            viewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.black_txt));
        } else {

            viewHolder.textView.setBackgroundResource(R.drawable.fenlei_bord);
        }



        // Text is filled only when the list is non-null, so a cell drawn before data arrives keeps
        // its border but no name.
        if (arrayList1 != null) {
            ProductFenLeiBean2 productFenLeiBean = arrayList1.get(position);
            if (viewHolder.textView != null) {
                viewHolder.textView.setText(productFenLeiBean.category_name);

            }


        }

        return convertView;
    }

    private class ViewHolder {

        TextView textView;

    }


}
