/*
 * Serializable holder of a single public name string.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;

public class HotBeanNetData implements Serializable {

    private static final long serialVersionUID = 1L;
    public String name;
}
