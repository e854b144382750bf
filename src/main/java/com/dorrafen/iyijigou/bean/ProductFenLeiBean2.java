/*
 * One second-level category with the same four text fields, holding its third-level children in
 * data.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductFenLeiBean2 implements Serializable {
	public String category_name;
	public String category_level;
	public String category_image;
	public String category_id;
	public ArrayList<ProductFenLeiBean3> data;
}
