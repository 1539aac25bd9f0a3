/*
 * Extends SuperInfo with one FinishedOrderItem held in data, null until set.
 */
package com.fast.location.model;

public class FinishedOrderItemDao extends SuperInfo{
	private FinishedOrderItem data;

	public FinishedOrderItem getData() {
		return data;
	}

	public void setData(FinishedOrderItem data) {
		this.data = data;
	}
	
}
