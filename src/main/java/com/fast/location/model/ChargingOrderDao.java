/*
 * Extends SuperInfo with one ChargingOrderItem held in data, null until set.
 */
package com.fast.location.model;

public class ChargingOrderDao extends SuperInfo{
	private ChargingOrderItem data;

	public ChargingOrderItem getData() {
		return data;
	}

	public void setData(ChargingOrderItem data) {
		this.data = data;
	}
	
}
