/*
 * Serializable holder of a status code, a message and a string array, all in public fields.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;

public class BaseModeltest implements Serializable{
    public int status;
    public String msg;
    public String[] data;
}
