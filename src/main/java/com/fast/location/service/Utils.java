/*
 * Shared constants: coordinate type names, two message tags for received location data, and a
 * five-entry weight array rising from 0.1 to 0.8.
 */
package com.fast.location.service;

public class Utils {

	// 地图类型
	public static final String CoorType_BD09MC = "bd09";
	public static final String CoorType_GCJ02 = "gcj02";
	public static final String CoorType_BD09LL = "bd09ll";
	
	// 定位接收的消息类型
	public static final int RECEIVE_TAG = 1;
	public static final int DIAGNOSTIC_TAG = 2;
	
	// 权重数组
	public static float[] EARTH_WEIGHT = new float[] { 0.1f, 0.2f, 0.4f, 0.6f, 0.8f };
}
