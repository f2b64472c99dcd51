package com.bridarex.kika.data.model;

public class ProductConsumed {
	public  String  uid;		//uid
	public  String  productID; 	//productID which is licensed
	public  String  userID;		//localuser
	public  String  providerID; //provider of goods
	public  int		integralUsed; //integralUsed for license
	public  int		integralType; //from sources
	public  int   	consumeNum;    //consume number of it.
	/**
	 * A long here, while the consumeTime column is text; cash maps to a float column.
	 */
	public  long	consumeTime;//consumeTime
	public  float	cash;    //what it really costs	
	public  String  reserve;   
}
