package com.weltaria.city8.entities;

//实体类
public class User {

	/** 用户ID*/
	public int userId;

	/** 用户名*/
	public String userName;

	/** 性别*/
	public int gender;

	/** openid*/
	public int openId;

	/** 密码*/
	public String password;

	/** 手机号*/
	public String phoneNumber;

	/** APPID*/
	public int appId;

	/** 登录方式*/
	public int loginType;

	/** 创建时间*/
	public String createDate;

	/** 是否删除*/
	public int isDel;

	/** 更新时间*/
	public String updateDate;

}
