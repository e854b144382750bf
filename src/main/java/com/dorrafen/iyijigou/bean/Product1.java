package com.dorrafen.iyijigou.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * All fields are public with no accessors. Next to Product, it adds gift_give_desc and gift_name
 * and spells product_specification in full.
 */
public class Product1 implements Serializable {

	/**
	 * Fixed at 1, so adding public fields keeps older serialized objects loadable.
	 */
	private static final long serialVersionUID = 1L;
	//产品详情
	public String product_detail;
	public float buy_price;
	
	//产品月销量
	public int month_sales;
    //产品总销量
    public int all_sales;
	//产品id
	public int product_id;				    
	//产品名称
	public String product_name;			   
	//产品图片
	public String product_image;			    
	//产品标签
	public String product_label;
	//产品标签
	public String product_label_image;			    
	//产品标签描述
	public String produuct_label_desc;	
	//产品品牌ID
	public String product_brand_id;		    
	//品牌名称
	public String product_brand_name;	   
	//产品规格
	public String product_pack;				    
	//库存数量
	public int product_stock;				    
	//产品品类
	public String product_category;		    
	//产品单价 (原价)
	public float product_price;	
	//个人需要支付的零售价格
	public float discount;
	//产品状态
	public int product_status;				    
	//产品状态描述
	public String product_status_desc; 
	// 产品赠品
	public ArrayList<Gift> gift_data;
	//购物车id
	public int cart_id;
	//购买数量
	public int buy_number;
    //单位
    public String product_unit;
    public ArrayList<String> product_image_data;
    
    //赠品提示语
    public String gift_give_desc;
    
    //赠品名称
    public String gift_name;
    //产品规格
    public String product_specification;
    //商品小计金额
    public float product_subtotal_money;
   
}
