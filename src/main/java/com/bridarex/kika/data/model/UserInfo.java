package com.bridarex.kika.data.model;

public class UserInfo {
	public 	String 	userId;
	public 	int 	ki;   		//当前ki值
	public 	int 	ka;  		//当前ka值
	public 	int 	totalK;		//累计ki + ka获取k数值
	/**
	 * A long here, while the time column is text.
	 */
	public 	long 	time;		//最后记录时间
	public 	String 	milestones; //亮点列表
	public  String  reserve;
}
