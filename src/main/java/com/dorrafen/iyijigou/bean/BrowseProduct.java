/*
 * Holds one browsing-history record: the browse id and time, plus a copy of the product's fields:
 * name, image, label and its image and description, specification, pack, unit, brand, stock,
 * price, gifts, category and status. Each accessor only stores or returns its field, with no
 * checks or conversion. Setters are grouped first and getters after, except for the two status
 * pairs at the top.
 */
package com.dorrafen.iyijigou.bean;

import java.util.List;

public class BrowseProduct {
    private int browse_id;					       //浏览记录id
    /**
     * Stored as a whole-number int, unlike the string times in the message and points records.
     */
    private int browse_time;					   //浏览时间
    /**
     * The product id is an int, while product_brand_id below is a String, so the two id kinds
     * cannot be compared without converting one.
     */
    private int product_id;						   //商品id
    private String product_name;				   //商品名称
    private String product_image;				   //商品图片
    /**
     * The label is an int code, and its picture and wording come separately in product_label_image
     * and product_label_desc.
     */
    private int  product_label;				   //商品标致
    private String product_label_image;			   //标记图片
    private String product_label_desc;			   //标记说明
    private String product_specification;          //产品规格
    private String product_pack;					//	产品规格（包装）
    private String product_unit;					//	单份（单位）
    private String product_brand_id;				//商品品牌id
    private String product_brand_name;				//商品品牌名称
    private int product_stock;					   // 商品库存
    /**
     * The price is a double, so values such as 12.5 are kept as binary floating point, not as an
     * exact decimal.
     */
    private double product_price;					//商品价格
    /**
     * The wildcard type fixes no element type, so callers must cast each element they read.
     */
    private List<?> gift_data;						    //赠品
    private String product_category;					//商品分类
    private int product_status;						//商品状态
    private String product_status_desc;				//商品状态说明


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

    public void setBrowse_id(int browse_id) {
        this.browse_id = browse_id;
    }

    public void setBrowse_time(int browse_time) {
        this.browse_time = browse_time;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public void setProduct_label(int product_label) {
        this.product_label = product_label;
    }

    public void setProduct_label_image(String product_label_image) {
        this.product_label_image = product_label_image;
    }

    public void setProduct_label_desc(String product_label_desc) {
        this.product_label_desc = product_label_desc;
    }

    public void setProduct_specification(String product_specification) {
        this.product_specification = product_specification;
    }

    public void setProduct_pack(String product_pack) {
        this.product_pack = product_pack;
    }

    public void setProduct_unit(String product_unit) {
        this.product_unit = product_unit;
    }

    public void setProduct_brand_id(String product_brand_id) {
        this.product_brand_id = product_brand_id;
    }

    public void setProduct_brand_name(String product_brand_name) {
        this.product_brand_name = product_brand_name;
    }

    public void setProduct_stock(int product_stock) {
        this.product_stock = product_stock;
    }

    public void setProduct_category(String product_category) {
        this.product_category = product_category;
    }

    public void setProduct_price(double product_price) {
        this.product_price = product_price;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setGift_data(List<?> gift_data) {
        this.gift_data = gift_data;
    }

    public int getBrowse_id() {
        return browse_id;
    }

    public int getBrowse_time() {
        return browse_time;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_image() {
        return product_image;
    }

    public int getProduct_label() {
        return product_label;
    }

    public String getProduct_label_image() {
        return product_label_image;
    }

    public String getProduct_label_desc() {
        return product_label_desc;
    }

    public String getProduct_specification() {
        return product_specification;
    }

    public String getProduct_pack() {
        return product_pack;
    }

    public String getProduct_unit() {
        return product_unit;
    }

    public String getProduct_brand_id() {
        return product_brand_id;
    }

    public String getProduct_brand_name() {
        return product_brand_name;
    }

    public int getProduct_stock() {
        return product_stock;
    }

    public String getProduct_category() {
        return product_category;
    }

    public double getProduct_price() {
        return product_price;
    }

    /**
     * Returns the stored list itself, so changes made through it change this record.
     */
    public List<?> getGift_data() {
        return gift_data;
    }
}
