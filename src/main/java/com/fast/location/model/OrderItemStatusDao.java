/*
 * Extends SuperInfo with one OrderItem held in data, null until set.
 */
package com.fast.location.model;

public class OrderItemStatusDao extends SuperInfo{
	private OrderItem data;

	public OrderItem getData() {
		return data;
	}

	public void setData(OrderItem data) {
		this.data = data;
	}
}
