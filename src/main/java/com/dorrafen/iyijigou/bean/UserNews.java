/*
 * Holds one web address for user news, with a plain getter and setter.
 */
package com.dorrafen.iyijigou.bean;

public class UserNews {
    private String web_url;               //网址

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }
}
