/*
 * Extends SuperInfo with a CityItem list in data, null until setData runs.
 */
package com.fast.location.model;

import java.util.List;

public class CityItemDao extends SuperInfo {
	private List<CityItem> data;

	public List<CityItem> getData() {
		return data;
	}

	public void setData(List<CityItem> data) {
		this.data = data;
	}
	
	
}
