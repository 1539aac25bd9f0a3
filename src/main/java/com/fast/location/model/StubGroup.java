/*
 * Models a charging station group parsed from one JSON object. Each element of "stubList" is
 * passed to the Stub constructor to build a nested list of Stub objects. Scalar fields are read
 * through JSONUtils, and the coordinates are BigDecimal values exposed with a zero fallback. The
 * stub counts and the distance come straight from the JSON and are never derived from stubList, so
 * they can differ from its size. getDistanceDesc turns the integer distance into display text in
 * metres or kilometres.
 */
package com.fast.location.model;

import com.fast.location.utils.JSONUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable, yet it holds a List of Stub, and Stub does not implement
 * Serializable; serializing a group whose list contains stubs then fails.
 */
public class StubGroup implements Serializable {

    private int id;

    private String name;

    private String location;

    private int locationLevel;

    private BigDecimal lng;

    private BigDecimal lat;

    private String address;

    private int agentId;

    private int price;

    private long createDt;

    private long updateDt;

    private int status;

    /**
     * Stays null when the JSON has no "stubList" key, so callers must check before iterating; an
     * empty JSON array gives an empty list instead.
     */
    private List<Stub> stubList;

    private int distance;

    private int countOfStub;

    private int countOfAvaliableStub;

    /**
     * A JSONException from any field or from any nested stub propagates, so one malformed stub
     * element aborts the whole group.
     */
    public StubGroup(JSONObject json) throws JSONException {
        this.id = JSONUtils.parseInt(json, "id");

        this.name = JSONUtils.parseString(json, "name");

        this.location = JSONUtils.parseString(json, "location");

        this.locationLevel = JSONUtils.parseInt(json, "locationLevel");

        this.lng = JSONUtils.parseBigDecimal(json, "lng");

        this.lat = JSONUtils.parseBigDecimal(json, "lat");

        this.address = JSONUtils.parseString(json, "address");

        this.agentId = JSONUtils.parseInt(json, "agentId");

        this.price = JSONUtils.parseInt(json, "price");

        this.createDt = JSONUtils.parseLong(json, "createDt");

        this.updateDt = JSONUtils.parseLong(json, "updateDt");

        this.status = JSONUtils.parseInt(json, "status");

        if (JSONUtils.has(json, "stubList")) {
            this.stubList = new ArrayList<Stub>();
            JSONArray itemsJsonArray = json.getJSONArray("stubList");
            int length = itemsJsonArray == null ? 0 : itemsJsonArray.length();
            for (int i = 0; i < length; i++) {
                // Stubs are added in the same order as the JSON array.
                Stub item = new Stub(itemsJsonArray.getJSONObject(i));
                this.stubList.add(item);
            }
        }


        this.distance = JSONUtils.parseInt(json, "distance");

        this.countOfStub = JSONUtils.parseInt(json, "countOfStub");

        this.countOfAvaliableStub = JSONUtils.parseInt(json, "countOfAvaliableStub");
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }


    public int getLocationLevel() {
        return this.locationLevel;
    }

    public void setLocationLevel(int locationLevel) {
        this.locationLevel = locationLevel;
    }


    /**
     * Returns a fresh BigDecimal zero when no longitude was parsed, without storing it, so the
     * field itself stays null.
     */
    public BigDecimal getLng() {
    	if(this.lng == null){
    		return new BigDecimal(0);
    	}
        return this.lng;
    }

    public void setLng(BigDecimal lng) {
        this.lng = lng;
    }


    /**
     * Uses the same zero fallback as getLng, so a group without coordinates reports 0,0 rather
     * than null.
     */
    public BigDecimal getLat() {
    	if(this.lat == null){
    		return new BigDecimal(0);
    	}
        return this.lat;
    }

    public void setLat(BigDecimal lat) {
        this.lat = lat;
    }


    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    public int getAgentId() {
        return this.agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }


    public int getPrice() {
        return this.price;
    }

    public void setPrice(int price) {
        this.price = price;
    }


    public long getCreateDt() {
        return this.createDt;
    }

    public void setCreateDt(long createDt) {
        this.createDt = createDt;
    }


    public long getUpdateDt() {
        return this.updateDt;
    }

    public void setUpdateDt(long updateDt) {
        this.updateDt = updateDt;
    }


    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public List<Stub> getStubList() {
        return this.stubList;
    }

    public void setStubList(List<Stub> stubList) {
        this.stubList = stubList;
    }


    public int getDistance() {
        return this.distance;
    }

    /**
     * Below 1000 the integer is printed with 米, so 850 gives "850米"; negative values also take
     * this branch.
     */
    public String getDistanceDesc() {
        if (this.distance < 1000) {
            return this.distance + "米";
        } else {
            // Dividing by 1000.0 forces floating division, then HALF_UP rounds to one decimal.
            // 1250 gives 1.25, rounded to 1.3, so "1.3公里"; 2000 gives "2.0公里", because doubleValue
            // keeps one decimal in its text.
            BigDecimal bigDecimal = BigDecimal.valueOf(this.distance / 1000.0).setScale(1, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.doubleValue() + "公里";
        }
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }


    public int getCountOfStub() {
        return this.countOfStub;
    }

    public void setCountOfStub(int countOfStub) {
        this.countOfStub = countOfStub;
    }


    public int getCountOfAvaliableStub() {
        return this.countOfAvaliableStub;
    }

    public void setCountOfAvaliableStub(int countOfAvaliableStub) {
        this.countOfAvaliableStub = countOfAvaliableStub;
    }
}
