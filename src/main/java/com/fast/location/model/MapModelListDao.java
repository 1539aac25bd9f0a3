/*
 * Extends SuperInfo with a ChargeItem list in data, null until setData runs.
 */
package com.fast.location.model;

import java.util.List;

public class MapModelListDao extends SuperInfo{
	private List<ChargeItem> data;

	public List<ChargeItem> getData() {
		return data;
	}

	public void setData(List<ChargeItem> data) {
		this.data = data;
	}
	
	
}
