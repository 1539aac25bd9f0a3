/*
 * Extends SuperInfo with one BookingOrderItem held in data, null until set.
 */
package com.fast.location.model;

public class OrderBookingStatusDao extends SuperInfo{
	private BookingOrderItem data;

	public BookingOrderItem getData() {
		return data;
	}

	public void setData(BookingOrderItem data) {
		this.data = data;
	}
	
}
