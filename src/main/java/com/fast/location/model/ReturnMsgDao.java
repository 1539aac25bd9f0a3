/*
 * Extends SuperInfo with one ReturnMsg held in data, null until set.
 */
package com.fast.location.model;

public class ReturnMsgDao extends SuperInfo{
	private ReturnMsg data;

	public ReturnMsg getData() {
		return data;
	}

	public void setData(ReturnMsg data) {
		this.data = data;
	}
	
	
}
