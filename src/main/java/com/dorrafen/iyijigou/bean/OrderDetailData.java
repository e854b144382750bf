/*
 * Holds the full detail of one order: contact telephone, money totals, product lines, gifts,
 * full-reduction rules, and payment and status codes with their texts. Unlike OrderData and
 * ConfirmOrder it does not implement Serializable, so Java serialization cannot write it out.
 * Values are only stored and returned, and no total is computed from the lists.
 */
package com.dorrafen.iyijigou.bean;

import java.util.ArrayList;

public class OrderDetailData {
    private String telephone;

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public Double getDiscount_all_money() {
        return discount_all_money;
    }

    public void setDiscount_all_money(Double discount_all_money) {
        this.discount_all_money = discount_all_money;
    }

    /**
     * The three money fields are boxed Double, so they stay null until set, and unboxing a null
     * one into a double throws NullPointerException.
     */
    private Double discount_all_money;  //活动金额
    private Double order_money;     //订单金额
    private Double order_original_money;    //原始金额
    private ArrayList<Product> product_info;    //商品信息
    private ArrayList<Gift> gift_data;  //赠品
    private ArrayList<Tactics> tactics_data;    //策略
    /**
     * The payment code is an int that reads 0 when never set, while its text field stays null.
     */
    private int order_pay_way;
    private String order_pay_way_desc;

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    /**
     * The status code is a primitive int, so an unset status reads as 0.
     */
    private int order_status;

    public String getOrder_status_desc() {
        return order_status_desc;
    }

    public void setOrder_status_desc(String order_status_desc) {
        this.order_status_desc = order_status_desc;
    }

    private String order_status_desc;


    public Double getOrder_money() {
        return order_money;
    }

    public int getOrder_pay_way() {
        return order_pay_way;
    }

    public void setOrder_pay_way(int order_pay_way) {
        this.order_pay_way = order_pay_way;
    }

    public String getOrder_pay_way_desc() {
        return order_pay_way_desc;
    }

    public void setOrder_pay_way_desc(String order_pay_way_desc) {
        this.order_pay_way_desc = order_pay_way_desc;
    }

    public void setOrder_money(Double order_money) {
        this.order_money = order_money;
    }

    public Double getOrder_original_money() {
        return order_original_money;
    }

    public void setOrder_original_money(Double order_original_money) {
        this.order_original_money = order_original_money;
    }

    /**
     * Returns the same list object it holds, so callers share it with this instance.
     */
    public ArrayList<Product> getProduct_info() {
        return product_info;
    }

    public void setProduct_info(ArrayList<Product> product_info) {
        this.product_info = product_info;
    }

    public ArrayList<Gift> getGift_data() {
        return gift_data;
    }

    public void setGift_data(ArrayList<Gift> gift_data) {
        this.gift_data = gift_data;
    }

    public ArrayList<Tactics> getTactics_data() {
        return tactics_data;
    }

    public void setTactics_data(ArrayList<Tactics> tactics_data) {
        this.tactics_data = tactics_data;
    }
}
