/*
 * Holds one private image-data string with no accessors, plus a no-arg constructor.
 */
package com.dorrafen.iyijigou.bean;

/**
 * 滑动栏
 */
public class Slide {

    private String s_slide_image_data;


    public Slide() {

    }

}
