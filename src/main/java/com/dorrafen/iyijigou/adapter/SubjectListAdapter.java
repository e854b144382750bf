/*
 * Lists plain String items in the same row layout as SpecialListAdapter, but binding sets no text.
 * Each row only gets a listener on its number field that opens a shared EditNumDialog. The dialog
 * is created on the first tap and reused by every row after that, and both its OK and cancel
 * buttons dismiss it.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.listener.IDialogCancleListener;
import com.dorrafen.iyijigou.listener.IDialogOKListener;
import com.dorrafen.iyijigou.ui.EditNumDialog;

import java.util.List;

/**
 * 类描述：专题listview的adapter
 */
public class SubjectListAdapter extends ListAdapter<String> {
    private Context context;
    private List<String> items;
    private EditNumDialog mEditWindow;

    public SubjectListAdapter(List<String> items, Context ctx) {
        super(items, ctx);
        this.items = items;
        context = ctx;

    }

    @Override
    public int getContentViewId() {
        return R.layout.item_special_list;

    }

    @Override
    public HolderView getHoldView(int position, View contentView, ViewGroup parent) {
        // Looks up the image, gift, name, price and number views once per row view.
        Holder hold = new Holder();
        hold.img_product = (ImageView) contentView.findViewById(R.id.img_product);
        hold.txt_gift_name = (TextView) contentView.findViewById(R.id.txt_gift_name);
        hold.txt_product_name = (TextView) contentView.findViewById(R.id.txt_product_name);
        hold.txt_price = (TextView) contentView.findViewById(R.id.txt_price);
        hold.edit_num = (EditText) contentView.findViewById(R.id.edit_num);
        return hold;
    }

    @Override
    public void setItemView(int position, HolderView contentView, String item) {
        Holder hold = (Holder) contentView;
        // A new listener on each bind carries the current position, so a reused row holds its
        // latest index.
        hold.edit_num.setOnClickListener(new EditOnClickListener(position));
    }

    class Holder extends HolderView {
        TextView txt_subtotal;
        ImageView img_product;
        TextView txt_product_name;
        TextView txt_price;
        EditText edit_num;
        TextView txt_gift_name;

    }


    public class EditOnClickListener implements View.OnClickListener{
        private int position;
        public EditOnClickListener(int position){
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.edit_num:
                    // Both dialog listeners are attached only when the dialog is first created,
                    // because neither depends on the tapped row.
                    if (mEditWindow == null) {
                        mEditWindow = new EditNumDialog(getContext());
                        mEditWindow.setOkListener(new IDialogOKListener() {

                            @Override
                            public void OnClickSuccessBtn(Object t) {
                            	// Closes the dialog, then casts its result to String.
                            	mEditWindow.dismiss();
                            	String input = (String) t;
                             }
                         });

                        mEditWindow.setCancleListener(new IDialogCancleListener() {
                            @Override
                            public void OnClickCancleBtn() {
                                mEditWindow.dismiss();
                            }
                        });
                    }

                    // Shown on every tap, whether the dialog was just created or is being reused.
                    mEditWindow.show();

                    break;

                default:
                    break;
            }

        }

    }
}
