/*
 * Plain data holder for one city: a display name, a code and a centre point, each set and read
 * through plain accessors with no checks.
 */
package com.fast.location.model;

/**
 * A city that has stations, with its centre as text coordinates.
 */
public class CityItem {
    private String name;
    private String cityCode;
    /**
     * Coordinates are strings, so they must be parsed to numbers before the centre can be placed
     * on a map.
     */
    private String latitude;
    private String longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
