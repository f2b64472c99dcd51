package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's error codes.
 */
public class ErrorCode {
	public static final int SUCCESS = 0;
}
