/*
 * Top of a three-level category tree: status, message and the first-level category list.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductFenLeiBean implements Serializable {
	
	public ArrayList<ProductFenLeiBean1> data;
	public String status;
	public String msg;
	

}
