/*
 * Shows hot products as square tiles, each with a thumbnail, name, price and an add-to-cart
 * button. A tap on the button adds one unit through CartAPI.addCart and shows the server's
 * message. On success it passes the cart count from the reply to the ProductNumListener set by the
 * host.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrafen.iyijigou.ConstantUrl;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.api.CartAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.Product;
import com.dorrafen.iyijigou.fragment.CarFragment;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.utils.DensityUtils;
import com.dorrafen.iyijigou.utils.ScreenUtils;
import com.dorrafen.iyijigou.utils.StringUtils;
import com.dorrafen.iyijigou.utils.T;

import java.util.List;

public class IndexHotAdapter extends ListAdapter<Product> {

    public class HotHolder extends HolderView {
        private ImageView icon, addCart;
        private TextView price, name;
    }

    /**
     * Side length of each square thumbnail in pixels: the screen width less 20dp, split into
     * three. On a 1080px screen where 20dp converts to 60px, this is (1080 - 60) / 3 = 340.
     */
    private int itemWidth;


    public IndexHotAdapter(List<Product> item, Context ctx) {
        super(item, ctx);
        itemWidth = (ScreenUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 20)) / 3;
    }

    /**
     * Told of the new cart count after a successful add; when it is null the add still happens but
     * no count is passed on.
     */
    private CarFragment.ProductNumListener numListener;

    public void setNumListener(CarFragment.ProductNumListener numListener) {
        this.numListener = numListener;
    }

    @Override
    public int getContentViewId() {
        return R.layout.item_index_hot_product;
    }

    @Override
    public HolderView getHoldView(int position, View contentView, ViewGroup parent) {
        HotHolder hold = new HotHolder();
        hold.icon = (ImageView) contentView.findViewById(R.id.item_index_hot_icon);
        hold.name = (TextView) contentView.findViewById(R.id.item_index_hot_name);
        hold.price = (TextView) contentView.findViewById(R.id.item_index_hot_price);
        hold.addCart = (ImageView) contentView.findViewById(R.id.item_index_hot_add);
        // The square size is set once per new row view, and recycled views keep it.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(itemWidth,itemWidth);
        hold.icon.setLayoutParams(params);
        return hold;
    }

    @Override
    public void setItemView(int position, HolderView contentView, final Product item) {

        HotHolder hold = (HotHolder) contentView;
        hold.price.setText("¥ " + StringUtils.formatPrice(item.getProduct_price()));
        hold.name.setText(item.getProduct_name());
        ImageLoader.getInstance().displayImage(ConstantUrl.getThumbnail(item.getProduct_image()),hold.icon);
        hold.addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the product id with a quantity of "1"; the loading handler shows the
                // submitting hint while the request runs.
                CartAPI.addCart("" + item.getProduct_id(), "1", new IAsyncHttpResponseHandler() {
                    @Override
                    public void start(int type) {
                    }

                    @Override
                    public void success(int type, String object) {
                        BaseModel base = JSONObject.parseObject(object, BaseModel.class);
                        // The server message is shown whatever the status; only status 0 goes on
                        // to read the count.
                        T.show(getContext(), base.msg, Toast.LENGTH_SHORT);
                        if (base.status != 0) {
                            return;
                        }
                        if (numListener != null) {
                            // data is itself a JSON string, and its shopcart_number field is
                            // parsed as an integer.
                            int value = Integer.valueOf(JSONObject.parseObject(base.data).getString("shopcart_number"));
                            numListener.ChangeNum(value);
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        // A failed request shows only add_failed_text, not the handler's message.
                        T.show(getContext(), R.string.add_failed_text, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void finish(int type) {
                    }
                },getLoading(R.string.submitting_watting_hint));
            }
        });
    }


}
