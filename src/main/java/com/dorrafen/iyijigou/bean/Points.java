/*
 * One points record: amount, id, two time strings, order number, status, source and a type code,
 * each with a plain getter and setter. Two static helpers turn codes into display strings:
 * getPointsType gives a sign, and pointStatus gives a status string.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;

public class Points implements Serializable {
    private int points_id;      //积分（id）
    private int points;         //积分（点数）
    private String points_ctime;   //积分（时间）
    private String points_ctime_f; //积分（时间）
    private String order_no;
    private int points_status;      //积分（状态）
    private String points_source;      //积分（源）
    /**
     * getPointsType below turns this code into the sign shown before the amount.
     */
    private int points_type;      //积分（类型1 +  2 -）

    public int getPoints_id() {
        return points_id;
    }

    public void setPoints_id(int points_id) {
        this.points_id = points_id;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getPoints_ctime() {
        return points_ctime;
    }

    public void setPoints_ctime(String points_ctime) {
        this.points_ctime = points_ctime;
    }

    public String getPoints_ctime_f() {
        return points_ctime_f;
    }

    public void setPoints_ctime_f(String points_ctime_f) {
        this.points_ctime_f = points_ctime_f;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getPoints_status() {
        return points_status;
    }

    public void setPoints_status(int points_status) {
        this.points_status = points_status;
    }

    public String getPoints_source() {
        return points_source;
    }

    public void setPoints_source(String points_source) {
        this.points_source = points_source;
    }

    public int getPoints_type() {
        return points_type;
    }

    public void setPoints_type(int points_type) {
        this.points_type = points_type;
    }

    /**
     * Every input returns an empty string: case 2 sets "" and all other codes keep the starting
     * "".
     */
    public static String pointStatus(int statusTag) {

        String statuString = "";
        switch (statusTag) {
            case 2:
                statuString = "";
                break;
            default:
                break;
        }
        return statuString;
    }

    /**
     * 1 +  2 -
     */
    public static String getPointsType(int type) {
        // Type 1 gives "+", type 2 gives "-", and any other value, for example 0, gives "".
        return type == 1 ? "+" : type == 2 ? "-" : "";
    }
}
