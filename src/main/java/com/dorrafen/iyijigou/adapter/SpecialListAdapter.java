/*
 * Shows special-topic Product rows, each with a quantity control and an add-to-cart button.
 * getHoldView caches a row's views in a ProductHolder, and setItemView binds a Product to that
 * holder and attaches three kinds of listener. The plus and minus buttons report to
 * CarIOnClickWithProNumListener, a tap on the number field opens the shared EditNumDialog, and the
 * cart button calls adds. Both quantity paths write buy_number and discount (buy_number × price)
 * back into the Product and refresh the list, so the list items themselves hold the chosen
 * quantities. adds sends the item's current buy_number to CartAPI and passes the returned cart
 * count to numListener.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrafen.iyijigou.ConstantUrl;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.api.CartAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.Product;
import com.dorrafen.iyijigou.fragment.CarFragment;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.listener.IDialogCancleListener;
import com.dorrafen.iyijigou.listener.IDialogOKListener;
import com.dorrafen.iyijigou.listener.IOnClickWithProNumListener;
import com.dorrafen.iyijigou.ui.EditNumDialog;
import com.dorrafen.iyijigou.utils.KeyBoardUtils;
import com.dorrafen.iyijigou.utils.NetUtils;
import com.dorrafen.iyijigou.utils.StringUtils;
import com.dorrafen.iyijigou.utils.T;

import java.util.List;

/**
 * 类描述：专题商品列表的adapter
 */
public class SpecialListAdapter extends ListAdapter<Product> {
    /**
     * Kept for the network checks and the check_net message in adds.
     */
    private Context context;
    /**
     * One dialog per adapter, created on the first tap of any row's number field and reused after
     * that; see EditOnClickListener.
     */
    private EditNumDialog mEditWindow;
    /**
     * Optional. When set, it receives the cart count after a status-0 add response; when null,
     * that step is skipped.
     */
    private CarFragment.ProductNumListener numListener;

    public void setNumListener(CarFragment.ProductNumListener numListener) {
        this.numListener = numListener;
    }

    public SpecialListAdapter(Context ctx) {
        super(ctx);
        context = ctx;
    }

    public SpecialListAdapter(List<Product> item, Context ctx) {
        super(item, ctx);
        context = ctx;
    }

    @Override
    public int getContentViewId() {
        // SubjectListAdapter uses this same row layout.
        return R.layout.item_special_list;
    }

    @Override
    public HolderView getHoldView(int position, View contentView, ViewGroup parent) {
        // Looks up each row view once so setItemView can bind without searching the view tree.
        // plus is bound to img_jian and add to img_jia.
        ProductHolder hold = new ProductHolder();
        hold.icon = (ImageView) contentView.findViewById(R.id.img_product);
        hold.name = (TextView) contentView.findViewById(R.id.txt_product_name);
        hold.gift = (TextView) contentView.findViewById(R.id.txt_gift_name);
        hold.price = (TextView) contentView.findViewById(R.id.txt_price);
        hold.addCart = (TextView) contentView.findViewById(R.id.txt_add_cart);
        hold.subtotal = (TextView) contentView.findViewById(R.id.txt_subtotal);
        hold.num = (EditText) contentView.findViewById(R.id.edit_num);
        hold.plus = (ImageView) contentView.findViewById(R.id.img_jian);
        hold.add = (ImageView) contentView.findViewById(R.id.img_jia);

        return hold;
    }

    @Override
    public void setItemView(int position, HolderView contentView, final Product item) {
        ProductHolder hold = (ProductHolder) contentView;
        hold.price.setText("¥" + StringUtils.formatPrice(item.getProduct_price()));
        ImageLoader.getInstance().displayImage(ConstantUrl.getThumbnail(item.getProduct_image()), hold.icon);
        // A Product with no quantity yet gets 1, written into the Product itself, so the number
        // field, the subtotal and a later add-to-cart all use it. For example, price 12.5 with
        // buy_number 0 becomes buy_number 1 and discount 12.5.
        if (item.getBuy_number() == 0) {
            item.setBuy_number(1);
            item.setDiscount(item.getBuy_number() * item.getProduct_price());

        }
        hold.num.setText(item.getBuy_number() + "");

        // The subtotal shows the stored discount through the discount_text format string; it is
        // not recomputed here.
        hold.subtotal.setText(getContext().getString(R.string.discount_text, "" + StringUtils.formatSubtotalPrice(item.getDiscount())));

        // Listeners are made on every bind and capture this bind's Product and position, so a view
        // that is bound again acts on its latest item.
        EditOnClickListener listener = new EditOnClickListener(item);
        // Plus and minus share one listener. It is given the number field, the row position, the
        // product's stock and 1, and count changes come back through
        // CarIOnClickWithProNumListener.changeNum.
        IOnClickWithProNumListener etLinstener = new IOnClickWithProNumListener(hold.num, position, item.getProduct_stock(), 1, new CarIOnClickWithProNumListener());
        hold.add.setOnClickListener(etLinstener);
        hold.plus.setOnClickListener(etLinstener);
        AddOnclickListener addLinstener = new AddOnclickListener(item);
        hold.addCart.setOnClickListener(addLinstener);
        // 状态为3或无库存时，数量不可编辑
        if (item.getProduct_status() == 3 || item.getProduct_stock() < 1) {

            // Greys the controls and turns off clicks. The number field also loses focus and its
            // dialog listener.
            hold.add.setImageResource(R.drawable.ic_add_bg_gray_unuse);
            hold.plus.setImageResource(R.drawable.ic_puls_bg_gray_unuse);
            hold.num.setBackgroundResource(R.drawable.bg_gray_unuse);
            hold.num.setOnClickListener(null);
            hold.num.setClickable(false);
            hold.num.setFocusable(false);
            hold.add.setClickable(false);
            hold.plus.setClickable(false);


        } else {
            // Restores the enabled look and the edit-dialog listener, because a view bound earlier
            // to a disabled product may still carry the grey state. The gift visibility set here
            // is replaced below according to the gift data.
            hold.gift.setVisibility(View.VISIBLE);
            hold.price.setVisibility(View.VISIBLE);
            hold.add.setImageResource(R.drawable.ic_add_seletor);
            hold.plus.setImageResource(R.drawable.ic_puls_seletor);
            hold.num.setBackgroundResource(R.drawable.bg_white_unuse);
            hold.num.setOnClickListener(listener);
            hold.num.setClickable(true);
            hold.add.setClickable(true);
            hold.plus.setClickable(true);

        }
        // A missing name leaves the row's name empty, not the one of the row it was before.
        if (item.getProduct_name() != null && !item.getProduct_name().equals(""))
            hold.name.setText(item.getProduct_name());
        else
            hold.name.setText("");
        // Only the first gift's name is shown. With no gifts the view becomes INVISIBLE, which
        // still keeps its space in the layout.
        if (item.getGift_data() != null && item.getGift_data().size() > 0) {
            hold.gift.setVisibility(View.VISIBLE);
            hold.gift.setText(getContext().getString(R.string.gift_text, item.getGift_data().get(0).getGift_name()));
        } else {
            hold.gift.setVisibility(View.INVISIBLE);
        }
    }


    protected class ProductHolder extends HolderView {
        protected TextView addCart;
        protected ImageView icon;
        protected TextView name;
        protected TextView price;
        protected TextView gift;
        protected TextView subtotal;
        private ImageView plus;
        private ImageView add;
        private EditText num;
    }

    /**
     * Bound to the add-to-cart view; the id check means only that view triggers adds.
     */
    public class AddOnclickListener implements View.OnClickListener {
        private Product item;


        public AddOnclickListener(Product item) {
            this.item = item;

        }

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.txt_add_cart:
                    adds(item);
                    break;

                default:
                    break;
            }

        }

    }


    /**
     * Posts the Product's id and current buy_number as strings to the cart API. The gate requires
     * a connection and, when the network is Wi-Fi, that Wi-Fi is connected; on mobile data only
     * isConnected counts. With no connection nothing is sent, and the check_net string goes to
     * T.showShort.
     */
    private void adds(Product item) {
        if (NetUtils.isConnected(context) && (NetUtils.isWifi(context) ? NetUtils.isWifiConnected(context) : true)) {

            CartAPI.addCart("" + item.getProduct_id(), "" + (item.getBuy_number()), new IAsyncHttpResponseHandler() {

                @Override
                public void success(int type, String response) {
                    // A null body is handled like failed(). Otherwise the server's msg is passed
                    // on whatever the status is.
                    if (response != null) {
                        BaseModel model = JSONObject.parseObject(response,
                                BaseModel.class);
                        T.showShort(
                                getContext(),
                                model.msg);
                        // Only status 0 reads data. data is parsed as a JSON object, and its
                        // shopcart_number is forwarded to numListener.
                        if (model.status == 0) {
                            JSONObject jobj = JSONObject.parseObject(model.data);
                            int number = jobj.getInteger("shopcart_number");

                            if (numListener != null)
                                numListener.ChangeNum(number);

                        }
                    } else {
                        T.showShort(getContext(), R.string.addcar_error);
                    }

                }

                @Override
                public void failed(String error) {
                    T.showShort(getContext(), R.string.addcar_error);
                }

                @Override
                public void finish(int type) {
                }

                @Override
                public void start(int type) {
                }

            }, getLoading(R.string.watting_hint));

        } else {
            T.showShort(context, context.getResources().getString(R.string.check_net));
        }
    }

    // 购买数量变化的回调，更新数量和金额并刷新列表
    public class CarIOnClickWithProNumListener implements IOnClickWithProNumListener.IClickNumChagngeListener {
        /**
         * Called by the plus/minus listener with the row position and the new count. It recomputes
         * discount (for example 3 × 12.5 = 37.5) and refreshes the list so the number and subtotal
         * redraw.
         */
        @Override
        public void changeNum(int position, int num) {
            Product item = getItem(position);
            item.setBuy_number(num);
            item.setDiscount(num * item.getProduct_price());
            notifyDataSetChanged();
        }
    }

    /**
     * Opens the shared quantity dialog for one Product when that Product's number field is tapped.
     */
    public class EditOnClickListener implements View.OnClickListener {
        private Product item;

        public EditOnClickListener(Product item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.edit_num:
                    // The cancel listener only dismisses and refers to no item, so it is set once,
                    // at creation.
                    if (mEditWindow == null) {
                        mEditWindow = new EditNumDialog(getContext());
                        mEditWindow.setCancleListener(new IDialogCancleListener() {
                            @Override
                            public void OnClickCancleBtn() {
                                mEditWindow.dismiss();
                            }
                        });
                    }

                    // The OK listener is replaced on every tap because it captures this listener's
                    // Product; an earlier one would change a different item.
                    mEditWindow.setOkListener(new IDialogOKListener() {

                        @Override
                        public void OnClickSuccessBtn(Object t) {
                            mEditWindow.dismiss();
                            // The dialog returns a String, and the count is the part after the
                            // first '/'. For example, "2/5" gives 5. The value then sets
                            // buy_number and discount in the same way as the plus/minus path.
                            String[] strs = ((String) t).split("/");
                            int num = Integer.valueOf(strs[1]);
                            item.setBuy_number(num);

                            item.setDiscount(num * item.getProduct_price());
                            notifyDataSetChanged();

                        }
                    });

                    // Loads the dialog with this Product and a quantity listener on the dialog's
                    // own number field, given the same stock and 1 as the row buttons but no
                    // change callback. The result therefore arrives only through the OK listener.
                    mEditWindow.setResoure(0, item, new IOnClickWithProNumListener(mEditWindow.getProNum(), 0, item.getProduct_stock(), 1, null));

                    mEditWindow.show();
                    // Opens the keyboard on the dialog's number field right after the dialog is
                    // shown.
                    KeyBoardUtils.openKeybord(mEditWindow.getProNum(), getContext());

                    break;

                default:
                    break;
            }

        }

    }


}
