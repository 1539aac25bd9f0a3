/*
 * Extends SuperInfo with one PayEntity held in data, null until set.
 */
package com.fast.location.model;

public class PayEntityDao extends SuperInfo {
	private PayEntity data;

	public PayEntity getData() {
		return data;
	}

	public void setData(PayEntity data) {
		this.data = data;
	}
	
	

}
