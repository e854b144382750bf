/*
 * Carries one product's data: id, name, images, labels, brand, pack and specification text, stock,
 * category, several prices, sales counts, status, gifts, cart id and quantity. Each private field
 * has a getter and setter and nothing links them, so price, quantity and subtotal stay independent
 * until a caller sets each one. ConfirmOrder, OrderData and OrderDetailData hold lists of it. Its
 * gift list holds Gift objects, which are Serializable as well, so an order's products serialize
 * together with their gifts.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable {

    /**
     * Fixing the serial version at 1 keeps serialized copies readable after compatible field
     * changes, and changing it makes older serialized copies fail to load.
     */
    private static final long serialVersionUID = 1L;
    //产品详情
    private String product_detail;
    /**
     * buy_price is stored apart from product_price and discount, and no getter derives one from
     * another.
     */
    private float buy_price;

    //产品月销量
    private int month_sales;
    //产品总销量
    private int all_sales;
    //产品id
    private int product_id;
    //产品名称
    private String product_name;
    //产品图片
    private String product_image;
    //产品标签
    private String product_label;
    //产品标签
    private String product_label_image;
    //产品标签描述
    private String produuct_label_desc;
    //产品品牌ID
    private String product_brand_id;
    //品牌名称
    private String product_brand_name;
    //产品规格
    private String product_pack;
    //库存数量
    private int product_stock;
    //产品品类
    private String product_category;
    //产品单价 (原价)
    private float product_price;
    //个人需要支付的零售价格
    private float discount;
    //产品状态
    private int product_status;
    //产品状态描述
    private String product_status_desc;
    // 产品赠品
    private ArrayList<Gift> gift_data;
    //购物车id
    private int cart_id;
    //购买数量
    private int buy_number;
    //单位
    private String product_unit;

    public float getBuy_price() {
        return buy_price;
    }

    /**
     * Returns the stored image list itself, so additions through it show up in this product, and
     * it is null until setProduct_image_data runs.
     */
    public ArrayList<String> getProduct_image_data() {
        return product_image_data;
    }

    public void setProduct_image_data(ArrayList<String> product_image_data) {
        this.product_image_data = product_image_data;
    }

    //轮播图片集合
    private ArrayList<String> product_image_data;

    public String getProduct_label_image() {
        return product_label_image;
    }

    public void setProduct_label_image(String product_label_image) {
        this.product_label_image = product_label_image;
    }

    public int getMonth_sales() {
        return month_sales;
    }

    public void setMonth_sales(int month_sales) {
        this.month_sales = month_sales;
    }

    public int getAll_sales() {
        return all_sales;
    }

    public void setAll_sales(int all_sales) {
        this.all_sales = all_sales;
    }

    public String getProduct_detail() {
        return product_detail;
    }

    public void setProduct_detail(String product_detail) {
        this.product_detail = product_detail;
    }

    /**
     * The subtotal is returned as set and is not computed from a price times buy_number here, and
     * in float 3 * 9.9f comes out close to 29.7 but not exactly, which matters if it is compared
     * or printed unformatted.
     */
    public float getProduct_subtotal_money() {
        return product_subtotal_money;
    }

    public void setProduct_subtotal_money(float product_subtotal_money) {
        this.product_subtotal_money = product_subtotal_money;
    }

    //商品小计金额
    private float product_subtotal_money;

    public void setBuy_price(float buy_price) {
        this.buy_price = buy_price;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getProduct_label() {
        return product_label;
    }

    public void setProduct_label(String product_label) {
        this.product_label = product_label;
    }


    /**
     * The specification text is a separate field from product_pack, so setting one leaves the
     * other unchanged.
     */
    public String getProdct_specification() {
        return prodct_specification;
    }

    public void setProdct_specification(String prodct_specification) {
        this.prodct_specification = prodct_specification;
    }


    //产品规格
    private String prodct_specification;

    public String getProduuct_label_desc() {
        return produuct_label_desc;
    }

    public void setProduuct_label_desc(String produuct_label_desc) {
        this.produuct_label_desc = produuct_label_desc;
    }

    public String getProduct_brand_id() {
        return product_brand_id;
    }

    public void setProduct_brand_id(String product_brand_id) {
        this.product_brand_id = product_brand_id;
    }

    public String getProduct_brand_name() {
        return product_brand_name;
    }

    public void setProduct_brand_name(String product_brand_name) {
        this.product_brand_name = product_brand_name;
    }

    public String getProduct_pack() {
        return product_pack;
    }

    public void setProduct_pack(String product_pack) {
        this.product_pack = product_pack;
    }

    /**
     * Stock is an int stored as given, and nothing compares it with buy_number.
     */
    public int getProduct_stock() {
        return product_stock;
    }

    public void setProduct_stock(int product_stock) {
        this.product_stock = product_stock;
    }

    public String getProduct_category() {
        return product_category;
    }

    public void setProduct_category(String product_category) {
        this.product_category = product_category;
    }

    public float getProduct_price() {
        return product_price;
    }

    public void setProduct_price(float product_price) {
        this.product_price = product_price;
    }

    /**
     * The status is a numeric code kept alongside its text in product_status_desc, and the two are
     * set separately and not checked against each other.
     */
    public int getProduct_status() {
        return product_status;
    }

    public void setProduct_status(int product_status) {
        this.product_status = product_status;
    }

    public String getProduct_status_desc() {
        return product_status_desc;
    }

    public void setProduct_status_desc(String product_status_desc) {
        this.product_status_desc = product_status_desc;
    }

    /**
     * Returns the held gift list directly, and it is null until set.
     */
    public ArrayList<Gift> getGift_data() {
        return gift_data;
    }

    public void setGift_data(ArrayList<Gift> gift_data) {
        this.gift_data = gift_data;
    }

    /**
     * cart_id reads 0 when never set.
     */
    public int getCart_id() {
        return cart_id;
    }

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    /**
     * buy_number is a plain int with no bounds check, so zero or negative counts are stored as
     * given.
     */
    public int getBuy_number() {
        return buy_number;
    }

    public void setBuy_number(int buy_number) {
        this.buy_number = buy_number;
    }

    /**
     * discount is returned as stored, and nothing here applies it to product_price or buy_price.
     */
    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getProduct_unit() {
        return product_unit;
    }

    public void setProduct_unit(String product_unit) {
        this.product_unit = product_unit;
    }

    @Override
    public String toString() {
        // The text starts with CartGoods rather than the class name and leaves out detail, buy
        // price, sales counts, image list, label image and description, specification, subtotal
        // and unit, while gift_data prints through Gift.toString.
        return "CartGoods [product_id=" + product_id + ", product_name=" + product_name
                + ", product_image=" + product_image + ", product_label=" + product_label
                + ", product_brand_id=" + product_brand_id + ", product_brand_name="
                + product_brand_name + ", product_pack=" + product_pack + ", product_stock="
                + product_stock + ", product_category=" + product_category + ", product_price="
                + product_price + ", product_status=" + product_status
                + ", product_status_desc=" + product_status_desc + ", gift_data=" + gift_data
                + ", cart_id=" + cart_id + ", buy_number=" + buy_number + ", discount=" + discount
                + "]";
    }

}
