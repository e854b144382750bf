/*
 * Describes one full-reduction rule: a type code with its text, a discount amount and a
 * description, each reached through a getter and setter.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;

/**
 * 策略  满减Bean
 */
public class Tactics implements Serializable {

    private int tactics_type;
    private String tactics_type_desc;
    /**
     * The discount is a float stored as set, and nothing here subtracts it from any order total.
     */
    private float tactics_discount;
    private String tactics_desc;

    public int getTactics_type() {
        return tactics_type;
    }

    public void setTactics_type(int tactics_type) {
        this.tactics_type = tactics_type;
    }

    public String getTactics_type_desc() {
        return tactics_type_desc;
    }

    public void setTactics_type_desc(String tactics_type_desc) {
        this.tactics_type_desc = tactics_type_desc;
    }

    public float getTactics_discount() {
        return tactics_discount;
    }

    public void setTactics_discount(float tactics_discount) {
        this.tactics_discount = tactics_discount;
    }

    public String getTactics_desc() {
        return tactics_desc;
    }

    public void setTactics_desc(String tactics_desc) {
        this.tactics_desc = tactics_desc;
    }

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes, so a null one prints as 'null' and an empty
        // one as ''.
        return "Tactics{" +
                "tactics_type=" + tactics_type +
                ", tactics_type_desc='" + tactics_type_desc + '\'' +
                ", tactics_discount=" + tactics_discount +
                ", tactics_desc='" + tactics_desc + '\'' +
                '}';
    }
}
