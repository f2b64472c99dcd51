/*
 * Parses the text once, in the constructor. Any parse failure leaves json null, and getStatus then
 * reports failure instead of throwing.
 */
package com.bridarex.sport.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Reads the answer of a cloud function, given as JSON text: resultCode 200 is success.
 */
public class JsonTool {
	private JSONObject json;

	public JsonTool(String text) {
		try {
			json = JSON.parseObject(text);
		} catch (RuntimeException e) {
			json = null;
		}
	}

	public boolean getStatus() {
		return json != null && json.getIntValue("resultCode") == 200;
	}
}
