/*
 * Holds a city name, a city code string, and latitude and longitude as text, all set together by
 * the constructor and changeable one by one through the setters.
 */
package com.fast.location.model;

public class LocationMessage {
	private String city;
	private String citycodes;
	private String citylat;// 纬度
	private String citylng;// 经度
	
	/**
	 * Latitude comes before longitude in the arguments; both are String, so a call with the two
	 * swapped still compiles.
	 */
	public LocationMessage(String city,
			String citycodes, String citylat,String citylng) {
		super();
		this.city = city;
		this.citycodes = citycodes;
		this.citylat = citylat;
		this.citylng = citylng;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCitycodes() {
		return citycodes;
	}
	public void setCitycodes(String citycodes) {
		this.citycodes = citycodes;
	}
	public String getCitylat() {
		return citylat;
	}
	public void setCitylat(String citylat) {
		this.citylat = citylat;
	}
	public String getCitylng() {
		return citylng;
	}
	public void setCitylng(String citylng) {
		this.citylng = citylng;
	}
	
	
}
