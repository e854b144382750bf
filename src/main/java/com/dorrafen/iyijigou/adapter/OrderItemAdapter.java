/*
 * Lists an order's products: only the first two when type is 1, all of them otherwise.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrafen.iyijigou.ConstantUrl;
import com.dorrafen.iyijigou.bean.Product;
import com.dorrafen.iyijigou.utils.StringUtils;

import java.util.List;

public class OrderItemAdapter extends OrderProductAdapter {
    /**
     * The same list object the parent holds, used by getCount to size the view.
     */
    private List<Product> item;
    private int type = 0;
    public OrderItemAdapter(List<Product> item, Context ctx, int type) {
        super(item, ctx);
        this.item = item;
        this.type=type;
    }

    @Override
    public int getCount() {
        int count=2;
        // Type 1 caps the count at two, so a five-item order shows two rows; other types show
        // every item.
        if (type==1) {
            count= item.size() > 2 ? 2 : item.size();
        }else{
            count= item.size();
        }
        return count;
    }

    @Override
    public void setItemView(int position, HolderView contentView, Product item) {
        ProductHolder holder= (ProductHolder) contentView;
        holder.price.setText("¥"+ StringUtils.formatPrice(item.getProduct_price()));
        holder.num.setText("X"+item.getBuy_number());
        holder.name.setText(item.getProduct_name());
        ImageLoader.getInstance().displayImage(ConstantUrl.getThumbnail(item.getProduct_image()),holder.icon);
        // The subtotal shows the product's stored subtotal money, not price times count.
        holder.discount.setText("小计¥" + StringUtils.formatSubtotalPrice(item.getProduct_subtotal_money()));
    }
}
