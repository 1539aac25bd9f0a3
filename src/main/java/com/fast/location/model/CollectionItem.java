/*
 * Plain data holder for one collected station, pairing the collection's id with the station's id,
 * name and address through unchecked accessors.
 */
package com.fast.location.model;

/**
 * A station the member collected; collectId is what /collect/delete/ takes.
 */
public class CollectionItem {
    /**
     * An int that stays 0 until set, while stationId is a string. The two ids identify different
     * things and can't be swapped for each other.
     */
    private int collectId;
    private String stationId;
    private String stationName;
    private String address;

    public int getCollectId() {
        return collectId;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
