package com.dorrafen.iyijigou.bean;

import java.io.Serializable;

/**
 * 注册/找回密码: what the first steps collect and hand on to the next screen.
 */
public class Register implements Serializable {
	private static final long serialVersionUID = 1L;
	private String phone;	//手机号
	private String smsCode;	//验证码
	private String messageType;	//1注册 2找回密码
	private String psd;	//密码

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getPsd() {
		return psd;
	}

	public void setPsd(String psd) {
		this.psd = psd;
	}
}
