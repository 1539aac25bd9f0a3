/*
 * Builds an order-plus-live-status pair from one JSON object. The "order" and "realtime"
 * sub-objects each become their model only when JSONUtils.has reports the key, so either field can
 * stay null and callers must check both.
 */
package com.fast.location.model;

import com.fast.location.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单及当前状态
 *
 */
public class ChargeOrderRealtimeResponse {
	private ChargeOrder chargeOrder;
	private ChargeOrderRealtime chargeOrderRealtime;
	
	/**
	 * getJSONObject throws JSONException when a present key does not hold an object, and that
	 * aborts construction.
	 */
	public ChargeOrderRealtimeResponse(JSONObject jsonObject) throws JSONException {
		if (JSONUtils.has(jsonObject, "order")) {
			chargeOrder = new ChargeOrder(jsonObject.getJSONObject("order"));
		}
		if (JSONUtils.has(jsonObject, "realtime")) {
			chargeOrderRealtime = new ChargeOrderRealtime(jsonObject.getJSONObject("realtime"));
		}
	}
	
	public ChargeOrder getChargeOrder() {
		return chargeOrder;
	}
	public void setChargeOrder(ChargeOrder chargeOrder) {
		this.chargeOrder = chargeOrder;
	}
	public ChargeOrderRealtime getChargeOrderRealtime() {
		return chargeOrderRealtime;
	}
	public void setChargeOrderRealtime(ChargeOrderRealtime chargeOrderRealtime) {
		this.chargeOrderRealtime = chargeOrderRealtime;
	}
}
