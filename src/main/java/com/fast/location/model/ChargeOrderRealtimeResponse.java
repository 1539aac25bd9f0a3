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
	 * Each part is optional: a missing "order" or "realtime" key leaves that field null, so
	 * callers must null-check both getters.
	 */
	public ChargeOrderRealtimeResponse(JSONObject jsonObject) throws JSONException {
		JSONObject obj = null;
		JSONObject jsJSONObject = null;
		if (JSONUtils.has(jsonObject, "order")) {
			obj = jsonObject.getJSONObject("order");
			chargeOrder = new ChargeOrder(obj);
		}
		if (JSONUtils.has(jsonObject, "realtime")) {
			jsJSONObject = jsonObject.getJSONObject("realtime");
			chargeOrderRealtime = new ChargeOrderRealtime(jsJSONObject);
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
