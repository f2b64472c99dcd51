package com.bridarex.kika.data.model;

public class Virtualgood {
	
	/**
	 * Allowed values for mask_type.
	 */
	public static final int MASK_BOTTOM_TYPE = 1;
	public static final int MASK_TOP_TYPE = 2;
	

	
	public  	String  uid;	    //产品id
	public 		String 	name;		//产品名
	public 		String 	full_cover; //全bin文件绝对路径
	public 		String 	empty_cover;//空的cover文件绝对路径
	public 		String 	filler_mask;//覆盖mask文件绝对路径
	public 		String 	filler; 	//填充文件绝对路径
	public 		int 	width;		//填充宽度
	public 		int 	height;		//填充高度
	public 		int 	interval;   //填充间隔
	public 		int 	integral_need; //所需积分
	/**
	 * Boolean here; stored in an integer column, since SQLite has no boolean type.
	 */
	public 		boolean valid;		//是否有效
	public 		long	createAt;    //创建时间
	public 		long	expiredTime;//过期时间
	public 		int     mask_type; // 1为bottom, 2为top
	public 		String  reserve;
}
