/*
 * Holds two path strings, add and picabsolutepath, with accessors. The fields are package-private,
 * so code in this package can also read and write them directly.
 */
package com.fast.location.model;

public class PicPaths {
	String add;
	String picabsolutepath;
	public String getPicabsolutepath() {
		return picabsolutepath;
	}
	public void setPicabsolutepath(String picabsolutepath) {
		this.picabsolutepath = picabsolutepath;
	}
	public String getAdd() {
		return add;
	}
	public void setAdd(String add) {
		this.add = add;
	}
	
}
