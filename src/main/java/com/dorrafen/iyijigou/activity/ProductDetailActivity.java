/*
 * Shows one product's details, fetched by the id passed in the intent, and lets the user pick a
 * quantity with plus and minus buttons or by typing. It shows the subtotal for that quantity and
 * adds it to the cart. setUpViews sends the detail request, and success routes the reply into
 * setNetData, which fills the views and lets setNullBack enable or disable the controls from
 * status and stock. Field i holds the chosen quantity and is shared by addNumber, deleteNumber,
 * the text watcher and the add-to-cart request, with lastnumber mirroring it for the subtotal.
 * After a successful add, resetData returns the quantity to 1 and the cart badge takes the count
 * from the reply.
 */
package com.dorrafen.iyijigou.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.YIApplication;
import com.dorrafen.iyijigou.adapter.ZenPinAdapter;
import com.dorrafen.iyijigou.api.CartAPI;
import com.dorrafen.iyijigou.api.ProductAPI;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.Gift;
import com.dorrafen.iyijigou.bean.Product1;
import com.dorrafen.iyijigou.ui.BadgeView;
import com.dorrafen.iyijigou.ui.BannerView1;
import com.dorrafen.iyijigou.utils.IntentUtils;
import com.dorrafen.iyijigou.utils.KeyBoardUtils;
import com.dorrafen.iyijigou.utils.L;
import com.dorrafen.iyijigou.utils.NetUtils;
import com.dorrafen.iyijigou.utils.ScreenUtils;
import com.dorrafen.iyijigou.utils.StringUtils;
import com.dorrafen.iyijigou.utils.T;

import java.util.ArrayList;

/**
 * 商品详情界面
 */
public class ProductDetailActivity extends BaseActivity implements OnClickListener {
    /**
     * Intent extra key for the product id, read as a string in setUpViews and reused as the id in
     * the add-to-cart request.
     */
    public static final String PRODUCT_ID = "product_id";

    //Banner
    private BannerView1 mBanner;

    //返回
    private ImageView mBack;

    private String productId;


    //暂时不需要
    private String product_label_image;
    private String product_label;
    private String produuct_label_desc;
    private String product_category;
    private int product_id;
    private String product_brand_id;
    private String product_image;
    private int product_status;
    private String product_status_desc;
    private ArrayList<String> product_image_data;

    //赠品
    private TextView gift_name;

    //产品名称
    private TextView product_name;

    //产品价格
    private TextView product_price;

    //产品库存
    private TextView product_stock;

    //产品品牌
    private TextView product_brand_name;

    //产品规格
    private TextView prodct_specification;

    //产品包装
    private TextView product_pack;
    private int month_sales;
    private int all_sales;

    private ImageView iv_add, iv_delete;
    private TextView tv_num;
    private EditText ed_num;

    /**
     * Lowest quantity the typed value is held to; an empty or "0" entry is replaced by it.
     */
    private int minValue = 1;
    //回车键收起键盘
    private OnKeyListener onKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Enter is consumed, so the box never receives the newline; the
            // keyboard is hidden only when the input method reports itself active.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Back is not consumed, so the activity's own back handling still runs.
                return false;
            }
            return false;
        }
    };

    // listview相关
    private ListView listView;
    private ZenPinAdapter pinAdapter;

    //加入购物车
    private TextView add_car;

    //购物车
    private ImageView cart;
    private BadgeView badge1;
    private int cart_id;


    private ArrayList<Gift> gift_data;

    /**
     * Product from the detail reply, null until that reply is parsed; every quantity method reads
     * its stock and price.
     */
    private Product1 product1;
    /**
     * Quantity currently chosen, starting at 1; its decimal text is what addCart sends.
     */
    private long i = 1;
    private LinearLayout zengpin_layout;
    //上一次选定的数量
    private long lastnumber = 1;
    private long refreshnumber = 0;

    /**
     * When false the quantity watcher does nothing; only resetData clears it, and only when stock
     * is zero.
     */
    private boolean isOneNumber = true;
    /**
     * Kept so the next tap on the box can remove this watcher before installing a new one.
     */
    private TextWatcher numWatcher;

    @Override
    void beforeCreateView() {

    }

    @Override
    int getContentViewId() {
        return R.layout.activity_product_detail_now;
    }

    @Override
    void setUpViews() {
        // Set again on each creation so the watcher starts active.
        isOneNumber = true;
        initView();
        productId = getIntent().getStringExtra(PRODUCT_ID);
        mBanner = (BannerView1) findViewById(R.id.banner);
        mBack = (ImageView) findViewById(R.id.im_back);

        // The detail request is sent only when isNetvaiable returns true; its reply is handled in
        // success under the PRODUCT_DETAIL type.
        if (isNetvaiable()) {
            ProductAPI.getProductDetail(productId, this, getLoading(-1));
        }
    }

    //初始化view
    private void initView() {
        iv_add = (ImageView) findViewById(R.id.img_jia1);
        iv_delete = (ImageView) findViewById(R.id.img_jian1);
        ed_num = (EditText) findViewById(R.id.edit_num1);
        tv_num = (TextView) findViewById(R.id.tv_sum);
        ed_num.setOnKeyListener(onKeyListener);
        zengpin_layout = (LinearLayout) findViewById(R.id.ll_zengpin);
        gift_name = (TextView) findViewById(R.id.txt_gift_name);
        product_name = (TextView) findViewById(R.id.txt_detail_name);
        product_price = (TextView) findViewById(R.id.txt_detail_price);
        product_stock = (TextView) findViewById(R.id.txt_kucun);
        product_brand_name = (TextView) findViewById(R.id.txt_pinpai);
        prodct_specification = (TextView) findViewById(R.id.txt_guige);
        product_pack = (TextView) findViewById(R.id.txt_baozhuang);
        listView = (ListView) findViewById(R.id.list_gift);
        // The adapter starts with no gifts; setNetData supplies the list when the product has any.
        pinAdapter = new ZenPinAdapter(this, null);
        listView.setAdapter(pinAdapter);

        add_car = (TextView) findViewById(R.id.add_car);
        add_car.setOnClickListener(this);

        cart = (ImageView) findViewById(R.id.go_cart);

        // Badge sits on the cart icon; onResume and the add-to-cart reply either set its text or
        // hide it.
        badge1 = new BadgeView(ProductDetailActivity.this, cart);
        badge1.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badge1.setTextColor(Color.WHITE);
        badge1.setBadgeBackgroundColor(Color.RED);
        badge1.setTextSize(10);
        badge1.setBadgeMargin(0);


    }

    @Override
    protected void onResume() {
        super.onResume();
        StatSDKService.onPageStart(this, getString(R.string.productdetail), "YOUR_BAIDU_STAT_APP_KEY");
        StatService.onPageStart(this, getString(R.string.productdetail));
        // The badge shows only for a signed-in user whose cart count is at least 1, e.g. count 0
        // hides it and count 3 shows CartAPI.getCartNumber().
        if (UserAPI.getCurrentUser() != null) {
            if (CartAPI.getCartNumberInt() < 1) {
                badge1.hide();
            } else {
                badge1.setText(CartAPI.getCartNumber());
                badge1.show();
            }
        } else {
            badge1.hide();
        }
    }

    /**
     * 测试数据
     */
    private ArrayList<Gift> testSetData() {

        // Builds four sample gifts named "赠品0" to "赠品3" with gift numbers 1 to 4.
        ArrayList<Gift> arrayList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Gift gift = new Gift();
            gift.setGift_name("赠品" + i);
            gift.setGift_number(i+1);
            arrayList.add(gift);
        }

        return arrayList;

    }

    @Override
    void setUpListener() {
        // These bindings are repeated in onClickBtton; noClickButton removes the box's listener
        // and makes the buttons unclickable.
        iv_add.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        ed_num.setOnClickListener(this);

        //返回
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();

            }
        });


        //点击购物车
        cart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main screen with tag "cart", then calls YIApplication.exit() and
                // finishes this page, in that order.
                IntentUtils.startActivity(context, MainActivity.class, "tag", "cart");
                YIApplication.exit();
                finish();

            }
        });
    }


    protected void addCar(View view) {
    }


    @Override
    public void success(int type, String json) {
        super.success(type, json);


        // Both requests of this page report back through this one callback and are told apart by
        // type.
        if (type == CartAPI.ADD_CART) { //加入购物车
            BaseModel base = JSONObject.parseObject(json, BaseModel.class);

            // A nonzero status only shows the server's message; the quantity, stock label and
            // badge stay unchanged.
            if (base.status != 0) {
                T.show(this, base.msg, Toast.LENGTH_SHORT);
            } else {
                if (base.status == 0) {
                    T.show(this, base.msg, Toast.LENGTH_SHORT);

                    // resetData runs only when the data field parses to a JSON object; otherwise
                    // the quantity stays as chosen.
                    JSONObject data = JSONObject.parseObject(base.data);
                    if (data != null) {
                        resetData();
                    }

                    // A reply without the count keeps the one the badge has.
                    if (data != null && data.getString("shopcart_number") != null) {
                        // The count comes as a string, e.g. "5" becomes 5; a non-numeric string
                        // would throw NumberFormatException out of success.
                        CartAPI.setCartNumber(Integer.valueOf(data.getString("shopcart_number")));
                    }
                    // Same badge rule as onResume, applied to the count just stored.
                    if (CartAPI.getCartNumberInt() < 1) {
                        badge1.hide();
                    } else {
                        badge1.setText(CartAPI.getCartNumber());
                        badge1.show();
                    }

                }
            }
        } else if (type == ProductAPI.PRODUCT_DETAIL) { //商品详情
            BaseModel base = JSONObject.parseObject(json, BaseModel.class);
            // With a nonzero status the page stays unfilled and no message is shown.
            if (base.status == 0) {


                // Any exception while parsing or filling views is logged and reported with a
                // toast, so views set before it keep their new values.
                try {
                    Product1 product = JSON.parseObject(base.data, Product1.class);
                    setNetData(product);
                } catch (Exception e) {
                    L.i("info", e + "");
                    T.show(this, R.string.orderlist_geterror, Toast.LENGTH_SHORT);
                }

            }

        }


    }

    private void setNetData(Product1 product) {
        this.product1 = product;

        // Controls are enabled early when stock exceeds 1; setNullBack at the end decides the
        // final state from status and stock.
        if (product1.product_stock > 1) {
            onClickBtton();
        }

        ArrayList<Gift> arrayList = product.gift_data;


        // Only the first gift's name goes into the header line; the full list goes to the adapter
        // below, and any exception here is ignored.
        try {
            if (product.gift_data != null && product.gift_data.size() > 0) {
                gift_name.setVisibility(View.VISIBLE);
                gift_name.setText("【赠】 " + arrayList.get(0).getGift_name());
            } else {
                gift_name.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        product_name.setText(product.product_name);
        product_price.setText("¥" + StringUtils.formatPrice(product.product_price));
        product_stock.setText("库存: " + product.product_stock);
        product_brand_name.setText(product.product_brand_name);
        prodct_specification.setText(product.product_specification);
        product_pack.setText(product.product_unit);
        // Subtotal starts at one unit's price, matching i = 1.
        tv_num.setText(" ¥ " + StringUtils.formatPrice(product.product_price));
        tv_num.setLongClickable(false);
        ArrayList<Gift> gift_data = product.gift_data;


        if (product.gift_data != null && product.gift_data.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            zengpin_layout.setVisibility(View.VISIBLE);
            pinAdapter.setData(product.gift_data);
        } else {
            listView.setVisibility(View.GONE);
            zengpin_layout.setVisibility(View.GONE);
        }
        // With no images the banner shows the default drawable as its background instead.
        if (product.product_image_data != null && product.product_image_data.size() >= 1) {
            mBanner.setBanners(product.product_image_data);
        } else {
            mBanner.setBackgroundResource(R.drawable.class_goods_default);
        }

        // Called last so its result overrides the earlier onClickBtton call.
        setNullBack();


    }

    @Override
    public void onClick(View v) {
        // Exceptions are swallowed per branch, e.g. a plus tap before the detail reply throws on
        // the null product1 and is ignored.
        switch (v.getId()) {
            case R.id.img_jia1:
                try {
                    addNumber();
                } catch (Exception e) {

                }

                break;
            case R.id.img_jian1:
                try {
                    deleteNumber();
                } catch (Exception e) {

                }

                break;
            case R.id.edit_num1:
                try {
                    // The box takes typing only once the product is there to count against.
                    if (isNetvaiableEdtext() && product1 != null) {
                        setNumberNoWindow();
                    }
                } catch (Exception e) {

                }

                break;
            case R.id.add_car:
                if (isNetvaiable()) {
                    // Sends i as the amount, e.g. i = 3 sends "3"; the reply comes back through
                    // success as ADD_CART.
                    CartAPI.addCart(productId, i + "", this, getLoading(R.string.submitting_watting_hint));
                }
                break;

        }

    }

    boolean isNetvaiableEdtext() {
        // True when a connection exists and, if that connection is Wi-Fi, the Wi-Fi also reports
        // connected.
        return NetUtils.isConnected(context) && (!NetUtils.isWifi(context) || NetUtils.isWifiConnected(context));
    }

    /**
     * Focuses the box, opens the keyboard and selects all its text, so the first typed digit
     * replaces the whole quantity.
     */
    public void setNumberNoWindow() {

        ed_num.setFocusable(true);
        ed_num.setFocusableInTouchMode(true);
        ed_num.requestFocus();
        ed_num.requestFocusFromTouch();

        KeyBoardUtils.openKeybord(ed_num, this);

        Spannable content = ed_num.getText();
        Selection.selectAll(content);

        // One watcher at a time, however often the box is tapped.
        ed_num.removeTextChangedListener(numWatcher);
        // Each edit is normalized in place: empty or "0" becomes minValue, leading zeros are
        // stripped, the value is held within minValue and stock, and setNumberNowThis updates i
        // and the subtotal. Each replace on s runs this watcher again on the new text before the
        // outer call goes on.
        ed_num.addTextChangedListener(numWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void afterTextChanged(Editable s) {

                if (isOneNumber) {


                    // Appending to s re-enters the watcher with "1", which then passes every check
                    // unchanged.
                    if (TextUtils.isEmpty(s)) {
                        s.append(minValue + "");
                        setNumberNowThis(minValue + "");
                    }

                    if (s.toString().equals("0")) {
                        s.replace(0, s.length(), minValue + "");
                        setNumberNowThis(minValue + "");
                    }

                    int temp = minValue;
                    int sValue = Integer.valueOf(s.toString());

                    if (s.length() > 0 && sValue > 0) {
                        temp = Integer.valueOf(s.toString().replaceFirst("^0*", ""));
                        setNumberNowThis(temp + "");
                    } else {
                        if (s.length() > 0 && sValue == 0) {
                            // An all-zero string such as "000" collapses to "0", which re-enters
                            // and becomes minValue, so the final count is 1.
                            s.replace(0, s.length(), s.toString().replaceFirst("^0*", "0"));
                            setNumberNowThis(s + "");
                        }

                    }

                    //数量限制在最小值与库存之间
                    if (temp > product1.product_stock) {
                        // Example with stock 20: typing "035" gives temp 35, the text becomes
                        // "20", the nested call sets i to 20 and the subtotal shows 20 units.
                        s.replace(0, s.length(), product1.product_stock + "");
                        setNumberNowThis(s + "");
                    } else if (temp < minValue) {
                        s.replace(0, s.length(), minValue + "");
                        setNumberNowThis(s + "");
                    }

                    ScreenUtils.editCursorRight(ed_num);
                }

            }
        });

    }


    /**
     * 结束页面统计并关闭键盘
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        StatSDKService.onPageEnd(this, getString(R.string.productdetail), "YOUR_BAIDU_STAT_APP_KEY");
        StatService.onPageEnd(this, getString(R.string.productdetail));


        // The keyboard is closed here as well as in onPause.
        KeyBoardUtils.closeKeybord(ed_num, this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard whenever the page leaves the foreground.
        KeyBoardUtils.closeKeybord(ed_num, this);
    }

    /**
     * Parses the text into i and lastnumber and shows count times unit price, e.g. "3" at 12.5
     * gives 37.5 formatted by formatSubtotalPrice; non-digit text throws NumberFormatException.
     */
    public void setNumberNowThis(String number) {
        i = Integer.parseInt(number);
        lastnumber = i;
        float singleprice = product1.product_price;
        String totalprice = StringUtils.formatSubtotalPrice(lastnumber * singleprice);
        tv_num.setText(" ¥ " + totalprice);
    }


    /**
     * Raises i by one until it equals stock, e.g. stock 5 and i 4 give 5, and a further tap only
     * rewrites 5; with stock 1 nothing on screen changes. Setting the box text also runs the
     * watcher when one is installed.
     */
    public void addNumber() {

        if (i > product1.product_stock) {
            lastnumber = product1.product_stock;
        } else {
            if (product1.product_stock == 1) {
                lastnumber = product1.product_stock;
            } else {
                if (i == product1.product_stock) {
                    lastnumber = i;

                    float singleprice = product1.product_price;
                    String totalprice = StringUtils.formatSubtotalPrice(lastnumber * singleprice);
                    tv_num.setText(" ¥ " + totalprice);

                    ed_num.setText(lastnumber + "");
                } else {
                    i = i + 1;
                    lastnumber = i;


                    float singleprice = product1.product_price;
                    String totalprice = StringUtils.formatSubtotalPrice(lastnumber * singleprice);
                    tv_num.setText(" ¥ " + totalprice);

                    ed_num.setText(lastnumber + "");

                }
            }
        }


    }

    public void deleteNumber() {

        // At 1 nothing changes, so the buttons never take the count below 1.
        if (i == 1) {
            lastnumber = 1;
        } else {
            i = i - 1;
            lastnumber = i;

            float singleprice = product1.product_price;
            String totalprice = StringUtils.formatSubtotalPrice(lastnumber * singleprice);
            tv_num.setText(" ¥ " + totalprice);
            ed_num.setText(lastnumber + "");
        }

    }


    /**
     * Runs after a successful add: the quantity goes back to 1 and the subtotal to one unit's
     * price. The stock label shows product1's stock, which this class only sets from the detail
     * reply.
     */
    public void resetData() {
        //初始化之后库存
        refreshnumber = product1.product_stock - lastnumber;

        //刷新库存
        float singleprice = product1.product_price;
        String refreshprice = StringUtils.formatSubtotalPrice(1 * singleprice);

        i = 1;


        // With zero stock the watcher is turned off before "1" is written, so that text is not
        // held against a stock of 0.
        if (product1.product_stock == 0) {
            this.isOneNumber = false;
            ed_num.setText("1");
        } else {
            ed_num.setText("1");
        }


        tv_num.setText("¥" + refreshprice);
        product_stock.setText("库存: " + product1.product_stock);
        // With no stock left the quantity controls are greyed and made unclickable.
        if (product1.product_stock < 1) {
            noClickButton();
        }


    }

    /**
     * Shows one unit's price, "1" in the box and the stock label again, leaving i and isOneNumber
     * as they are.
     */
    public void resetFailer() {
        //刷新库存
        float singleprice = product1.product_price;
        String refreshprice = StringUtils.formatSubtotalPrice(1 * singleprice);
        tv_num.setText("¥" + refreshprice);
        ed_num.setText("1");
        product_stock.setText("库存: " + product1.product_stock);
    }

    /**
     * Greys the plus, minus and box, removes the box's click listener and makes all three
     * unclickable and the box unfocusable.
     */
    public void noClickButton() {

        iv_add.setImageResource(R.drawable.ic_add_bg_gray_unuse);
        iv_delete.setImageResource(R.drawable.ic_puls_bg_gray_unuse);
        ed_num.setBackgroundResource(R.drawable.bg_gray_unuse);
        ed_num.setClickable(false);
        ed_num.setOnClickListener(null);
        ed_num.setFocusable(false);
        iv_add.setClickable(false);
        iv_delete.setClickable(false);
    }
    //设置可以点击
    //白色背景

    public void onClickBtton() {
        // Reverses noClickButton: normal images, the listeners bound again, and the three controls
        // clickable and focusable.
        iv_add.setImageResource(R.drawable.ic_add_bg_white_used);
        iv_delete.setImageResource(R.drawable.ic_puls_seletor);
        ed_num.setBackgroundResource(R.drawable.bg_white_unuse);
        ed_num.setClickable(true);
        ed_num.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        ed_num.setFocusable(true);
        iv_add.setClickable(true);
        iv_delete.setClickable(true);
    }


    /**
     * Controls and the add button are enabled only for status 1 with stock of at least 1, e.g.
     * status 1 with stock 0 disables both, and any other status does too.
     */
    public void setNullBack() {
        if (product1.product_status == 1) {
            if (product1.product_stock < 1) {
                noClickButton();
                balanceClickState(false);
            } else {
                onClickBtton();
                balanceClickState(true);
            }
        } else {
            noClickButton();
            balanceClickState(false);
        }
    }


    /**
     * False gives add_car the red_e03c and white_f6d2 colors and makes it unclickable; true gives
     * red and white and makes it clickable.
     */
    void balanceClickState(boolean flag) {
        if (!flag) {
            add_car.setBackgroundColor(getResources().getColor(R.color.red_e03c));
            add_car.setTextColor(getResources().getColor(R.color.white_f6d2));
            add_car.setClickable(false);
        } else {
            add_car.setBackgroundColor(getResources().getColor(R.color.red));
            add_car.setTextColor(getResources().getColor(R.color.white));
            add_car.setClickable(true);
        }
    }
}
