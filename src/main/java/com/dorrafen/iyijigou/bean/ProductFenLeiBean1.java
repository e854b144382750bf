/*
 * One first-level category with name, level, image and id, holding its second-level children in
 * data.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductFenLeiBean1 implements Serializable {
	public String category_name;
	public String category_level;
	public String category_image;
	public String category_id;
	public ArrayList<ProductFenLeiBean2> data;

}
