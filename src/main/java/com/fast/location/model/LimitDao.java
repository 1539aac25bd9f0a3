/*
 * Extends SuperInfo with one Limit held in data, null until set.
 */
package com.fast.location.model;

public class LimitDao extends SuperInfo{
	private Limit data;

	public Limit getData() {
		return data;
	}

	public void setData(Limit data) {
		this.data = data;
	}
	
	
}
