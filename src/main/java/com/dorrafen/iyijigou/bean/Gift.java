/*
 * Describes one free gift: its id, name, count and a give-away note, each reached through a getter
 * and setter.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;
import java.text.DecimalFormat;

public class Gift implements Serializable {

    private int gift_id ;   //赠品ID
    private String gift_name;   //赠品名称
    private double gift_number; //数量
    // 产品赠送描述
    private String gift_give_desc;

    public String getGift_give_desc() {
        return gift_give_desc;
    }

    public void setGift_give_desc(String gift_give_desc) {
        this.gift_give_desc = gift_give_desc;
    }

    public int getGift_id() {
        return gift_id;
    }
    /**
     * Returns the count as text with no fraction digits, and DecimalFormat rounds half-even, so
     * 2.0 gives "2", 2.5 gives "2" and 3.5 gives "4".
     */
    public String getGift_number(){
        DecimalFormat df = new DecimalFormat("#");

        return df.format(gift_number);
    }

    public void setGift_number(double gift_number) {
        this.gift_number = gift_number;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    @Override
    public String toString() {
        // Only id and name are printed, and the count and note are left out.
        return "Gift [gift_id=" + gift_id + ", gift_name=" + gift_name + "]";
    }

}
