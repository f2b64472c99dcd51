/*
 * Sport type codes, stored as strings rather than ints.
 */
package com.bridarex.sga.data.model;

public class Constants {
	public static final String SPORT_TYPE_WALK = "1";		/*走路*/
	public static final String SPORT_TYPE_RUN = "2";		/*跑步*/
	public static final String SPORT_TYPE_RIDE = "3";		/*骑车*/
}
