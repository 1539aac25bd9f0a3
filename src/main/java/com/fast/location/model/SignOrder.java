/*
 * Reads an optional signature type and signed value from a JSON object; a null object or an absent
 * key leaves that field null.
 */
package com.fast.location.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SignOrder {
	private String signType;
	private String signedValue;

	/**
	 * 签名类型
	 */
	public String getSignType() {
		return signType;
	}

	/**
	 * 签名值
	 */
	public String getSignedValue() {
		return signedValue;
	}

	/**
	 * There are no setters, so the values read here cannot change afterwards.
	 */
	public SignOrder(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			if (jsonObject.has("signType")) {
				this.signType = jsonObject.getString("signType");
			}

			if (jsonObject.has("signedValue")) {
				this.signedValue = jsonObject.getString("signedValue");
			}
		}
	}
}
