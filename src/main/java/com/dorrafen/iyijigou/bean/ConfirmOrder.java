/*
 * Holds a confirmed order before payment: product lines, gifts and full-reduction rules as lists,
 * plus float totals for discount, amount paid and original price. It only stores state through
 * paired getters and setters. Nothing ties the totals to the lists, so whoever fills it must keep
 * them consistent. It is Serializable, so any element stored in its lists must be Serializable too
 * before the whole object can be written out.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 确认订单bean
 */
public class ConfirmOrder implements Serializable {
    //商品数据
    private List<Product> product_info;
    //赠品数据
    private List<Gift> gift_data;
    //满减数据
    private List<Tactics> tactics_data;
    //折扣金额
    private float discount_all_money;
    //订单 实付款
    private float order_money;
    //订单  原价总金额
    private float order_original_money;

    /**
     * The no-arg constructor leaves all three lists null and all totals at 0.0f until the setters
     * run.
     */
    public ConfirmOrder() {

    }

    public List<Product> getProduct_info() {
        return product_info;
    }

    public void setProduct_info(List<Product> product_info) {
        this.product_info = product_info;
    }

    public List<Gift> getGift_data() {
        return gift_data;
    }

    public void setGift_data(List<Gift> gift_data) {
        this.gift_data = gift_data;
    }

    public List<Tactics> getTactics_data() {
        return tactics_data;
    }

    public void setTactics_data(List<Tactics> tactics_data) {
        this.tactics_data = tactics_data;
    }

    public float getDiscount_all_money() {
        return discount_all_money;
    }

    public void setDiscount_all_money(float discount_all_money) {
        this.discount_all_money = discount_all_money;
    }

    public float getOrder_money() {
        return order_money;
    }

    public void setOrder_money(float order_money) {
        this.order_money = order_money;
    }

    public float getOrder_original_money() {
        return order_original_money;
    }

    public void setOrder_original_money(float order_original_money) {
        this.order_original_money = order_original_money;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, so element text comes from Product, Gift and
        // Tactics, and an unset list prints as null.
        return "ConfirmOrder{" +
                "product_info=" + product_info +
                ", gift_data=" + gift_data +
                ", tactics_data=" + tactics_data +
                ", discount_all_money=" + discount_all_money +
                ", order_money=" + order_money +
                ", order_original_money=" + order_original_money +
                '}';
    }
}
