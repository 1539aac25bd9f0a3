/*
 * Extends SuperInfo with one MessageItem held in data, null until set.
 */
package com.fast.location.model;

public class MessageDetailDao extends SuperInfo{
	private MessageItem data;

	public MessageItem getData() {
		return data;
	}

	public void setData(MessageItem data) {
		this.data = data;
	}
	
	
}
