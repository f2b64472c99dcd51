package com.bridarex.kika.data.model;

public class IntegralConsumed {
	public  String  uid;		//uid
	public  String  useId;  	//userId for recharge
	/**
	 * Kept as a long, while the consumeTime column is text.
	 */
	public  long	consumeTime;   	//consume timestamp 
	public  int   	integral;  	//consumed integral
	public  int   	usedFor;
	public  int   	type;
	public  String  reserve;
}
