/*
 * Serializable reply wrapper holding a status code, a message, and data as one string.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;

public class BaseModel implements Serializable{
    /**
     * 获取结果状态码
     */
    public int status;
    /**
     *返回信息
     */
    public String msg;
    /**
     * 返回数据
     */
    public String data;
}
