/*
 * Holds one message's detail: id, title, content, sender id and name, status, read time, creation
 * time and web address. Each field has a plain getter and setter. It keeps a single creation-time
 * string, where the list entry AccountMessageList also has a formatted message_ctime_f.
 */
package com.dorrafen.iyijigou.bean;

/**
 * 资讯详情
 *
 */
public class MessageDetail {
	private int message_id;                   //消息id
	private String message_title;            //消息标题
	private String message_desc;          //消息内容
	private int message_send_id;               //消息发送者ID
	private String message_send_account_name;           //消息发送者账号名称
	/**
	 * A String here but an int in AccountMessageList, so a status from one must be converted
	 * before it can be compared with the other.
	 */
	private String message_status;                 //消息状态
	private String message_read_time;        //消息查看时间
	private String message_ctime;    //消息创建时间
	/**
	 * Stored as given; nothing here checks or builds the address.
	 */
	private String web_url;                    //消息网址

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public String getMessage_title() {
		return message_title;
	}

	public void setMessage_title(String message_title) {
		this.message_title = message_title;
	}

	public String getMessage_desc() {
		return message_desc;
	}

	public void setMessage_desc(String message_desc) {
		this.message_desc = message_desc;
	}

	public int getMessage_send_id() {
		return message_send_id;
	}

	public void setMessage_send_id(int message_send_id) {
		this.message_send_id = message_send_id;
	}

	public String getMessage_send_account_name() {
		return message_send_account_name;
	}

	public void setMessage_send_account_name(String message_send_account_name) {
		this.message_send_account_name = message_send_account_name;
	}

	public String getMessage_status() {
		return message_status;
	}

	public void setMessage_status(String message_status) {
		this.message_status = message_status;
	}

	public String getMessage_read_time() {
		return message_read_time;
	}

	public void setMessage_read_time(String message_read_time) {
		this.message_read_time = message_read_time;
	}

	public String getMessage_ctime() {
		return message_ctime;
	}

	public void setMessage_ctime(String message_ctime) {
		this.message_ctime = message_ctime;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}
}
