/*
 * Summarises one order: id, order number, status code and text, payment way, creation times, item
 * and money subtotals, and its product lines. Fields are declared between their accessors rather
 * than in one block, so look through the whole class to find every private field. The class only
 * stores values, and nothing checks that the subtotals agree with the product list.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderData implements Serializable {
    private int order_id;
    /**
     * Money here is a double, while ConfirmOrder keeps its totals as float.
     */
    private double order_money;

    public double getOrder_money() {
        return order_money;
    }

    public void setOrder_money(double order_money) {
        this.order_money = order_money;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    private String order_no;
    private int order_status;
    private String order_status_desc;
    private int subtotal_number;
    private double subtotal_money;

    public int getOrder_pay_way() {
        return order_pay_way;
    }

    public void setOrder_pay_way(int order_pay_way) {
        this.order_pay_way = order_pay_way;
    }

    private int order_pay_way;

    /**
     * The creation time is held as an int and returned unchanged, with no conversion or unit
     * applied here.
     */
    public int getOrder_ctime() {
        return order_ctime;
    }

    public void setOrder_ctime(int order_ctime) {
        this.order_ctime = order_ctime;
    }

    private int order_ctime;

    public int getOrder_ctime_f() {
        return order_ctime_f;
    }

    public void setOrder_ctime_f(int order_ctime_f) {
        this.order_ctime_f = order_ctime_f;
    }

    private int order_ctime_f;
    private ArrayList<Product> product_info;

    public OrderData() {
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_status_desc() {
        return order_status_desc;
    }

    public void setOrder_status_desc(String order_status_desc) {
        this.order_status_desc = order_status_desc;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this order.
     */
    public ArrayList<Product> getProduct_info() {
        return product_info;
    }

    public void setProduct_info(ArrayList<Product> product_info) {
        this.product_info = product_info;
    }

    public int getSubtotal_number() {
        return subtotal_number;
    }

    public void setSubtotal_number(int subtotal_number) {
        this.subtotal_number = subtotal_number;
    }

    public double getSubtotal_money() {
        return subtotal_money;
    }

    public void setSubtotal_money(double subtotal_money) {
        this.subtotal_money = subtotal_money;
    }
}
