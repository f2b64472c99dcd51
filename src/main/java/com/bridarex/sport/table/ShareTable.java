/*
 * Fixed strings naming the two last-sync timestamps and the location data entry.
 */
package com.bridarex.sport.table;

public class ShareTable {
	/**
	 * 同步的最后时间戳
	 */
	public static final String sportLastSyncTimestamp = "SportLastSynvTimestamp";

	/**
	 * 同步的最后时间戳
	 */
	public static final String integralLastSyncTimestamp = "IntegralLastSynvTimestamp";

	public static final String locData = "locData";

}
