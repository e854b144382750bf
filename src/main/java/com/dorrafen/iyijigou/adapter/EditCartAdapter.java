/*
 * Shows the cart in edit mode as a list of products, each row with a checkbox, a quantity field
 * and step buttons. Selection lives in checkMap, keyed by product id: initCheckMap seeds it,
 * checkAll and row clicks change it, and getTotalPrice, getCartIds, hasChecked and hasUnChecked
 * read it. Products with status 3, or with no stock, are drawn greyed out and cannot be checked or
 * edited. A quantity change, from the buttons or from the EditNumDialog opened by tapping the
 * field, goes through updateCount to CartAPI, and only a reply with status 0 changes the local
 * Product. After selection or price changes, the registered ItemCheckCallBack is told so the host
 * can refresh its totals.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrafen.iyijigou.ConstantUrl;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.api.CartAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.Product;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.listener.IDialogCancleListener;
import com.dorrafen.iyijigou.listener.IDialogOKListener;
import com.dorrafen.iyijigou.listener.IOnClickWithProNumListener;
import com.dorrafen.iyijigou.ui.EditNumDialog;
import com.dorrafen.iyijigou.utils.KeyBoardUtils;
import com.dorrafen.iyijigou.utils.NetUtils;
import com.dorrafen.iyijigou.utils.StringUtils;
import com.dorrafen.iyijigou.utils.T;

import java.util.HashMap;
import java.util.List;

public class EditCartAdapter extends ListAdapter<Product> {

    /**
     * Host hooks. itemCheckChanged is called with 0 after a row checkbox is clicked. priceChagne
     * is called after any change that can alter the selected total, with null for selection
     * changes and an empty string after a quantity update.
     */
    public interface ItemCheckCallBack{
         void itemCheckChanged(int status);
         void priceChagne(String str);
    }
    /**
     * Views of one row, found once in getHoldView and reused while the row view is recycled.
     */
    public class EditHolder extends HolderView{
        private  CheckBox mCheckEdit;
        private  EditText num;
        private TextView giftName,price,productName,subtotal;
        private ImageView imgProduct,plus,add,xiajia;
        private RelativeLayout numParent;
    }

    /**
     * Selection per product id, where true means checked. Every product whose status is not 3
     * needs an entry, because getTotalPrice, getCartIds and setItemView unbox the looked-up value
     * directly.
     */
    private HashMap<Integer, Boolean> checkMap;
    /**
     * The quantity dialog now open; its OK and cancel listeners dismiss whatever this field holds
     * when they run.
     */
    private EditNumDialog mEditWindow;


    public EditCartAdapter(List<Product> item, Context ctx) {
        super(item, ctx);
        initCheckMap();
    }
    private EditCartAdapter.ItemCheckCallBack callBack;

    public void setCallBack(EditCartAdapter.ItemCheckCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 初始化checkmap
     */

    public void initCheckMap(){
        // With an empty list nothing is done, so checkMap keeps what it held before, or stays null
        // if it was never built.
        if (getCount() != 0) {
            if (checkMap != null) {
                checkMap.clear();
            }
            if (checkMap == null) {
                checkMap = new HashMap<>();
            }
            // Every selectable product starts unchecked; status-3 products get no entry, so right
            // after this they never count in hasUnChecked.
            for (int i = 0; i < getCount(); i++) {
                if (getItem(i).getProduct_status()!=3) {
                    checkMap.put(getItem(i).getProduct_id(), false);
                }
            }
        }
    }


    /**
     * Sums the discount field, which updateCount keeps as the row's line amount, of checked
     * products that are not status 3 and have stock. Checked rows with 12.5 and 30 plus an
     * unchecked row with 8 give formatPrice(42.5).
     */
    public String getTotalPrice(){
        float price=0;
        for (int i = 0; i <getCount() ; i++) {
            Product product = getItem(i);
            if (product.getProduct_status()!=3) {
                if (checkMap.get(product.getProduct_id()) && product.getProduct_stock()>0) {
                    price += getItem(i).getDiscount();
                }
            }
        }
        return StringUtils.formatPrice(price);
    }
    /**
     * Counts units across all rows, checked or not and including status-3 products; rows with 2
     * and 3 pieces give 5.
     */
    public int getCartNum() {
        int num = 0;
        for (int i = 0; i < getCount(); i++) {
            Product item = getItem(i);//每个产品的信息
            num += getItem(i).getBuy_number();//每个产品的件数
        }
        return num;
    }
    /**
     * Joins the cart ids of checked rows with commas and cuts the trailing comma: checked cart ids
     * 5 and 9 build "5,9," and return "5,9".
     */
    public String getCartIds(){
        String carIds="";
        for (int i = 0; i <getCount() ; i++) {
            Product product = getItem(i);
            if (product.getProduct_status()!=3) {
                if (checkMap.get(product.getProduct_id())) {
                    carIds +=  getItem(i).getCart_id()+",";
                }
            }
        }
        return  carIds.substring(0, carIds.length() - 1);
    }

    /**
     * Selecting all checks only products that are not status 3 and have stock, and writes false
     * for the rest; clearing writes false for every product. Both branches also add entries for
     * status-3 products, so hasUnChecked sees them afterwards.
     */
    public void checkAll(boolean isCheck){
        if (isCheck) {
            for (int i = 0; i <getCount() ; i++) {
                Product product = getItem(i);
                if (product.getProduct_status()!=3 && product.getProduct_stock()>0) {
                    checkMap.put(product.getProduct_id(), true);
                }else{
                    checkMap.put(product.getProduct_id(), false);
                }
            }
        }else{
            for (int i = 0; i < getCount(); i++) {
                Product product = getItem(i);
                checkMap.put(product.getProduct_id(), false);
            }
        }
        // The host is told first so it can recompute its total, then notifyDataSetChanged makes
        // every visible checkbox reread checkMap.
        if (callBack!=null) {
            callBack.priceChagne(null);
        }
        notifyDataSetChanged();
    }

    /**
     * 是否能有全选或者全不选中
     */

    public boolean canCheckAll(){
        // True as soon as one product is not status 3 and has stock, that is, when checkAll(true)
        // would check at least one row.
        boolean isChecked=false;
        for (int i = 0; i <getCount() ; i++) {
            Product product = getItem(i);
            if (product.getProduct_status()!=3 && product.getProduct_stock()>0) {
                isChecked=true;
                break;
            }
        }
        return isChecked;
    }
    /**
     * Scans every entry, including false ones written for status-3 or out-of-stock products, and
     * returns true once any value is true. A map that was never built gives false.
     */
    public boolean hasChecked(){
        if (checkMap!=null) {
            for (Integer integer : checkMap.keySet()) {
                if (checkMap.get(integer)) {
                    return true;
                }
            }
        }else{
            return false;
        }
        return false;
    }
    /**
     * Mirror of hasChecked: true once any entry is false. After checkAll(true), out-of-stock and
     * status-3 products stay false, so this can remain true even when every checkable row is
     * checked.
     */
    public boolean hasUnChecked(){
        if (checkMap!=null) {
            for (Integer integer : checkMap.keySet()) {
                if (!checkMap.get(integer)) {
                    return true;
                }
            }
        }else{
            return false;
        }
        return false;
    }
    @Override
    public int getContentViewId() {
        return R.layout.editcar_list_item;
    }

    /**
     * Called by ListAdapter.getView only when a new row view is inflated; the holder is then
     * stored in the view's tag and reused.
     */
    @Override
    public ListAdapter.HolderView getHoldView( int position, View contentView, ViewGroup parent) {
        EditHolder  hold=new EditHolder();
        hold.mCheckEdit = (CheckBox) contentView.findViewById(R.id.check_edit);
        hold.num = (EditText) contentView.findViewById(R.id.edit_num);
        hold.giftName = (TextView) contentView.findViewById(R.id.txt_gift_name);
        hold.imgProduct = (ImageView) contentView.findViewById(R.id.img_product);
        hold.price = (TextView) contentView.findViewById(R.id.txt_price);
        hold.productName = (TextView) contentView.findViewById(R.id.txt_product_name);
        hold.subtotal = (TextView) contentView.findViewById(R.id.txt_subtotal);
        hold.plus = (ImageView) contentView.findViewById(R.id.img_cart_jian);
        hold.add = (ImageView) contentView.findViewById(R.id.img_cart_jia);
        hold.numParent = (RelativeLayout) contentView.findViewById(R.id.num_parent);
        hold.xiajia = (ImageView) contentView.findViewById(R.id.item_xiajia);

        return hold;
    }

    /**
     * Runs on every bind, including recycled views, so the listeners are rebuilt here with this
     * row's position and item rather than kept from an earlier row.
     */
    @Override
    public void setItemView(final int position, HolderView contentView, final Product item) {

        EditHolder hold = (EditHolder) contentView;
        ImageLoader.getInstance().displayImage(ConstantUrl.getThumbnail(item.getProduct_image()),hold.imgProduct);
        hold.price.setText("¥"+StringUtils.formatSubtotalPrice(item.getProduct_price()));
        hold.productName.setText(item.getProduct_name());
        hold.subtotal.setText(getContext().getString(R.string.discount_text,StringUtils.formatSubtotalPrice(item.getDiscount())));
        hold.num.setText(item.getBuy_number()+"");
        // One listener serves both the checkbox and, for buyable rows, the quantity field; onClick
        // tells them apart by view id.
        final EditOnClickListener listener=new EditOnClickListener(hold.num,position,item);
        hold.mCheckEdit.setOnClickListener(listener);
        // Both step buttons share one IOnClickWithProNumListener built with the row's quantity
        // field, position, stock and 1. Its count changes reach updateCount through
        // CarIOnClickWithProNumListener.
        final IOnClickWithProNumListener etLinstener = new IOnClickWithProNumListener(hold.num,position,item.getProduct_stock(),1, new CarIOnClickWithProNumListener(hold.num));
        hold.plus.setOnClickListener(etLinstener);
        hold.add.setOnClickListener(etLinstener);

		// Only the first gift's name is shown. INVISIBLE rather than GONE keeps the space the
		// label takes whether or not there is a gift.
		if (item.getGift_data()!=null && item.getGift_data().size()>0) {
            hold.giftName.setVisibility(View.VISIBLE);
            hold.giftName.setText(getContext().getResources().getString(R.string.gift_text, item.getGift_data().get(0).getGift_name()));
        } else {
            hold.giftName.setVisibility(View.INVISIBLE);
        }
        // A row is buyable only if its status is not 3 and at least one unit is in stock.
        // Otherwise the checkbox, field and buttons are disabled, and the xiajia image is shown
        // while the subtotal is hidden.
        if (item.getProduct_status() != 3 && item.getProduct_stock() >= 1) {
            hold.numParent.setVisibility(View.VISIBLE);
            hold.xiajia.setVisibility(View.GONE);
            hold.mCheckEdit.setClickable(true);
            hold.mCheckEdit.setButtonDrawable(R.drawable.check_select);
            hold.add.setImageResource(R.drawable.ic_add_seletor);
            hold.plus.setImageResource(R.drawable.ic_puls_seletor);
            hold.num.setBackgroundResource(R.drawable.bg_white_unuse);
            hold.num.setOnClickListener(listener);
            hold.num.setClickable(true);
            hold.add.setClickable(true);
            hold.plus.setClickable(true);
            hold.subtotal.setVisibility(View.VISIBLE);
        } else {
            hold.xiajia.setVisibility(View.VISIBLE);
            hold.mCheckEdit.setClickable(false);
            hold.mCheckEdit.setButtonDrawable(R.drawable.ic_not_buy);
            hold.add.setImageResource(R.drawable.ic_add_bg_gray_unuse);
            hold.plus.setImageResource(R.drawable.ic_puls_bg_gray_unuse);
            hold.num.setBackgroundResource(R.drawable.bg_gray_unuse);
            hold.num.setOnClickListener(null);
            hold.num.setClickable(false);
            hold.num.setFocusable(false);
            hold.num.setLongClickable(false);
            hold.add.setClickable(false);
            hold.plus.setClickable(false);
            hold.subtotal.setVisibility(View.GONE);
        }
       // The status check comes first so that status-3 products, which may have no map entry, are
       // never looked up.
       if (item.getProduct_status()!=3 && checkMap.get(item.getProduct_id())) {
            hold.mCheckEdit.setChecked(true);
        } else {
            hold.mCheckEdit.setChecked(false);
        }
    }

    /**
     * Built per row; the view kept is the row's quantity field, which is handed on to updateCount
     * when the dialog confirms.
     */
    public class EditOnClickListener  implements View.OnClickListener {
        private Product item;
        private View view;
        private int position;

        public EditOnClickListener(View view,int position,Product item) {
            this.item = item;
            this.view = view;this.position=position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The checkbox has already toggled itself when onClick runs, so isChecked is the
                // new state to store.
                case R.id.check_edit:
                    CheckBox  itemBox = (CheckBox) v;
                    checkMap.put(item.getProduct_id(), itemBox.isChecked());
                    if (callBack!=null) {
                        callBack.itemCheckChanged(0);
                        callBack.priceChagne(null);
                    }
                    notifyDataSetChanged();
                    break;
                case R.id.edit_num:
                   // The dialog opens only when there is a connection, and when isWifi reports
                   // Wi-Fi, isWifiConnected must also hold. Otherwise the check_net message is
                   // shown.
                   if (NetUtils.isConnected(getContext()) && (!NetUtils.isWifi(getContext()) || NetUtils.isWifiConnected(getContext()))) {
                        mEditWindow = new EditNumDialog(getContext());
                        mEditWindow.setOkListener(new IDialogOKListener() {
                            @Override
                            public void OnClickSuccessBtn(Object objet) {
                                mEditWindow.dismiss();
                                // The dialog result is a string whose second slash-separated part
                                // is the new quantity, so "2/7" gives 7.
                                String objectStr = (String) objet;
                                String[] results = objectStr.split("/");
                                int num = Integer.valueOf(results[1]);
                                updateCount(EditOnClickListener.this.view,item, num);
                            }
                        });
                        mEditWindow.setCancleListener(new IDialogCancleListener() {
                            @Override
                            public void OnClickCancleBtn() {
                                mEditWindow.dismiss();
                            }
                        });
                        // The dialog's own step buttons work on its quantity field, bounded by the
                        // same stock, and report to updateCount with the row's field.
                        mEditWindow.setResoure(position, item, new IOnClickWithProNumListener(mEditWindow.getProNum(), position, item.getProduct_stock(), 1, new CarIOnClickWithProNumListener(view)));
                        mEditWindow.show();
                        // Opens the keyboard on the dialog's quantity field right after it is
                        // shown.
                        KeyBoardUtils.openKeybord(mEditWindow.getProNum(), getContext());
                    } else {
                        T.showShort(getContext(), R.string.check_net);
                    }
                    break;
            }
        }
    }

    /**
     * Bridges step-button count changes to updateCount, looking the product up by position at the
     * moment the change happens.
     */
    public  class CarIOnClickWithProNumListener implements IOnClickWithProNumListener.IClickNumChagngeListener {
        View view;
        public CarIOnClickWithProNumListener(View view) {
            this.view = view;
        }
        @Override
        public void changeNum(int position, int num) {
            updateCount(view, getItem(position), num);
        }
    }

    /**
     * The local quantity and discount change only after the server reports status 0. On any other
     * status, or a failed request, a message is shown and the list is redrawn, so the old quantity
     * comes back.
     */
    public void updateCount(View view,final Product item, final int num) {
        // Cart id and count are sent as strings. The no-cancel loading handler is fetched with -1,
        // so its title stays as last set. After status 0 the line amount becomes count times unit
        // price, so 3 units at 12.5 give 37.5, and priceChagne gets an empty string.
        CartAPI.updateItem( item.getCart_id()+"", num + "", new IAsyncHttpResponseHandler() {
            @Override
            public void success(int type, String object) {
                BaseModel baseModel = JSONObject.parseObject(object, BaseModel.class);
                if (baseModel.status!=0) {
                    T.showShort(getContext(),baseModel.msg);
                    notifyDataSetChanged();
                    return;
                }
                item.setBuy_number(num);
                item.setDiscount(num * item.getProduct_price());
                notifyDataSetChanged();
                if (callBack!=null) {
                    callBack.priceChagne("");
                }
            }
            @Override
            public void start(int type) {
            }
            @Override
            public void finish(int type) {
            }
            @Override
            public void failed(String msg) {
                T.showShort(getContext(), R.string.system_error);
                notifyDataSetChanged();
            }
        },getLoadingNoCancel(-1));
    }

}
