/*
 * Milestone definition that mirrors the milestone table columns and adds achievedTime. Its natural
 * order sorts ascending by order, and equal orders compare as 0.
 */
package com.bridarex.kika.data.model;

public class Milestone implements Comparable<Milestone>{

	public  int 	order;
	public  String 	title;
	public  String 	description;
	public  int 	type;
	public  int 	limit;
	public  String 	limitStr;
	public  String  reserve;
	public 	String  achievedTime;
	
	@Override
	public int compareTo(Milestone another) {
		return this.order < another.order ? -1 : ( this.order > another.order ? 1 : 0 );
	}
	
}
