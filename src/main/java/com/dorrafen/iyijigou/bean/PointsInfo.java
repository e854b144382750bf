/*
 * Serializable points summary with total, expired and valid counts plus the list of Points records
 * behind them. toString prints the list first and then the three totals.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;
import java.util.List;

public class PointsInfo implements Serializable{
    private int total_points;			//总积分
    private int expire_points;			//过期积分
    private int valid_points;			//有效积分

    /**
     * Points also implements Serializable, which Java serialization needs for each element of this
     * list.
     */
    private List<Points> points_data;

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

    public List<Points> getPoints_data() {
        return points_data;
    }

    public void setPoints_data(List<Points> points_data) {
        this.points_data = points_data;
    }

    @Override
    public String toString() {
        // Each Points element is printed with its own toString, which Points does not override.
        return "PointsInfo{" +
                "points_data=" + points_data +
                ", total_points=" + total_points +
                ", expire_points=" + expire_points +
                ", valid_points=" + valid_points +
                '}';
    }
}
