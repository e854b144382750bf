/*
 * Holds the same three point totals as PointsInfo, without the record list and without
 * Serializable.
 */
package com.dorrafen.iyijigou.bean;

public class UserPoints {
    /**
     * Nothing ties the total to the expired and valid counts; each value is kept exactly as set.
     */
    private int total_points;			//总积分
    private int expire_points;			//过期积分
    private int valid_points;			//有效积分

    public int getTotal_points() {
        return total_points;
    }

    public void setTotal_points(int total_points) {
        this.total_points = total_points;
    }

    public int getExpire_points() {
        return expire_points;
    }

    public void setExpire_points(int expire_points) {
        this.expire_points = expire_points;
    }

    public int getValid_points() {
        return valid_points;
    }

    public void setValid_points(int valid_points) {
        this.valid_points = valid_points;
    }
}
