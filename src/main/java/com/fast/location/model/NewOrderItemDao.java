/*
 * Extends SuperInfo with a NewOrderItem list in data; the list is null until setData runs.
 */
package com.fast.location.model;

import java.util.List;

public class NewOrderItemDao  extends SuperInfo{
	private List<NewOrderItem> data;

	public List<NewOrderItem> getData() {
		return data;
	}

	public void setData(List<NewOrderItem> data) {
		this.data = data;
	}
	
	
}
