/*
 * Leaf category with name, level, image and id as strings and no children.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;

public class ProductFenLeiBean3 implements Serializable {
	public String category_name;
	public String category_level;
	public String category_image;
	public String category_id;

}
