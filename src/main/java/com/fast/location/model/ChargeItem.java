/*
 * Holds one charging-station record for display. It is filled either field by field through
 * setters after the no-argument constructor, or in one pass from a JSONObject by the second
 * constructor. The JSON constructor reads twenty-one keys through JSONUtils, sixteen as strings
 * and five as ints, and leaves the other nine fields at their Java defaults until a setter writes
 * them. Prices, distance and coordinates stay strings, so any arithmetic on them needs the caller
 * to parse them first. Instances are Serializable with a fixed version id and carry no logic
 * beyond storage and a debug string.
 */
package com.fast.location.model;

import com.fast.location.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeItem implements Serializable {

    /**
     * The fixed id lets previously serialized instances still be read after compatible field
     * changes; changing this number makes every older serialized copy fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8633299996744734593L;

    private String stationId;

    private String stationName;

    private String address;

    private String serviceTel;

    /**
     * Longitude is stored as text exactly as received, alongside stationLat, and nothing here
     * checks that either holds a number.
     */
    private String stationLng;
    /**
     * 站点纬度
     */
    private String stationLat;
    /**
     * 站点状态
     */
    private String stationStatus;
    /**
     * 站点状态名称
     */
    private String stationStatusName;
    /**
     * 站点主图url
     */
    private String mainPicture;
    /**
     * 站点电费+服务费
     */
    private String costPrice;
    /**
     * 站点电费
     */
    private String elecPrice;
    /**
     * 站点服务费
     */
    private String servicePrice;
    /**
     * 站点距离
     */
    private String distance;
    /**
     * 停车费类型名称
     */
    private String parkFeeTypeName;
    /**
     * 站点类型名称
     */
    private String stationTypeName;
    /**
     * 营业时间
     */
    private String businessHours;
    /**
     * 站点覆盖物的位置
     */
    private int markerPosition;
    /**
     * 1型可用枪头数量
     */
    private int equipmentType1UsableCount;
    /**
     * 1型不可用枪头数量
     */
    private int equipmentType1UnusableCount;
    /**
     * 2型可用枪头数量
     */
    private int equipmentType2UsableCount;
    /**
     * 2型不可用枪头数量
     */
    private int equipmentType2UnusableCount;
    
    /**
     * Not read by the JSON constructor, so it stays null until setPictures is called; the same
     * holds for remark, parkFee, currentStationPrice, areaCode and areaName.
     */
    private String pictures;// 图片url
    private String remark;// 备注

    /**
     * These three ints are also skipped by the JSON constructor, so they stay 0 unless set, and an
     * unset 0 cannot be told apart from a real 0.
     */
    private int stationType;// 站点类型
    /**
     * This int is separate from the string distance field and the two are never synced here, so
     * updating one leaves the other as it was.
     */
    private int distanceBd;// 距离百度
    private int parkFeeType;// 停车费类型
    /**
     * Stored as text while parkFeeType is an int code and parkFeeTypeName its label; all three are
     * set independently.
     */
    private String parkFee; 
    
    private String currentStationPrice;// 超级充电站 当前时间段的电价描述
    
    private String areaCode;// 城市code
    private String areaName; // 城市名称
    
    /**
     * Leaves every String null and every int 0, for building a record through setters instead of
     * JSON.
     */
    public ChargeItem() {
        super();
    }

    /**
     * Each key is read through JSONUtils in the order shown, and a JSONException from any read
     * propagates so that no instance is returned. How a missing or non-numeric key is handled is
     * up to JSONUtils.parseString and parseInt.
     */
    public ChargeItem(JSONObject json) throws JSONException {
        this.stationId = JSONUtils.parseString(json, "stationId");
        this.stationName = JSONUtils.parseString(json, "stationName");
        this.address = JSONUtils.parseString(json, "address");
        this.serviceTel = JSONUtils.parseString(json, "serviceTel");
        this.stationLng = JSONUtils.parseString(json, "stationLng");
        this.stationLat = JSONUtils.parseString(json, "stationLat");
        this.stationStatus = JSONUtils.parseString(json, "stationStatus");
        this.stationStatusName = JSONUtils.parseString(json, "stationStatusName");
        this.mainPicture = JSONUtils.parseString(json, "mainPicture");
        // costPrice is taken as sent, not computed from elecPrice plus servicePrice, so the three
        // can disagree if the source sends inconsistent values.
        this.costPrice = JSONUtils.parseString(json, "costPrice");
        this.elecPrice = JSONUtils.parseString(json, "elecPrice");
        this.servicePrice = JSONUtils.parseString(json, "servicePrice");
        this.distance = JSONUtils.parseString(json, "distance");
        this.parkFeeTypeName = JSONUtils.parseString(json, "parkFeeTypeName");
        this.stationTypeName = JSONUtils.parseString(json, "stationTypeName");
        this.businessHours = JSONUtils.parseString(json, "businessHours");
        // markerPosition and the four gun counts go through parseInt, so they land as primitive
        // ints with no null state.
        this.markerPosition = JSONUtils.parseInt(json, "markerPosition");
        // Usable and unusable counts are stored separately per gun type. A total for type 1 is
        // equipmentType1UsableCount plus equipmentType1UnusableCount, for example 3 + 1 = 4, and
        // nothing here computes it.
        this.equipmentType1UsableCount = JSONUtils.parseInt(json, "equipmentType1UsableCount");
        this.equipmentType1UnusableCount = JSONUtils.parseInt(json, "equipmentType1UnusableCount");
        this.equipmentType2UsableCount = JSONUtils.parseInt(json, "equipmentType2UsableCount");
        this.equipmentType2UnusableCount = JSONUtils.parseInt(json, "equipmentType2UnusableCount");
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

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public String getStationLng() {
        return stationLng;
    }

    public void setStationLng(String stationLng) {
        this.stationLng = stationLng;
    }

    public String getStationLat() {
        return stationLat;
    }

    public void setStationLat(String stationLat) {
        this.stationLat = stationLat;
    }

    public String getStationStatus() {
        return stationStatus;
    }

    public void setStationStatus(String stationStatus) {
        this.stationStatus = stationStatus;
    }

    public String getStationStatusName() {
        return stationStatusName;
    }

    public void setStationStatusName(String stationStatusName) {
        this.stationStatusName = stationStatusName;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public String getElecPrice() {
        return elecPrice;
    }

    public void setElecPrice(String elecPrice) {
        this.elecPrice = elecPrice;
    }

    public String getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(String servicePrice) {
        this.servicePrice = servicePrice;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getParkFeeTypeName() {
        return parkFeeTypeName;
    }

    public void setParkFeeTypeName(String parkFeeTypeName) {
        this.parkFeeTypeName = parkFeeTypeName;
    }

    public String getStationTypeName() {
        return stationTypeName;
    }

    public void setStationTypeName(String stationTypeName) {
        this.stationTypeName = stationTypeName;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public int getMarkerPosition() {
        return markerPosition;
    }

    public void setMarkerPosition(int markerPosition) {
        this.markerPosition = markerPosition;
    }

    public int getEquipmentType1UsableCount() {
        return equipmentType1UsableCount;
    }

    public void setEquipmentType1UsableCount(int equipmentType1UsableCount) {
        this.equipmentType1UsableCount = equipmentType1UsableCount;
    }

    public int getEquipmentType1UnusableCount() {
        return equipmentType1UnusableCount;
    }

    public void setEquipmentType1UnusableCount(int equipmentType1UnusableCount) {
        this.equipmentType1UnusableCount = equipmentType1UnusableCount;
    }

    public int getEquipmentType2UsableCount() {
        return equipmentType2UsableCount;
    }

    public void setEquipmentType2UsableCount(int equipmentType2UsableCount) {
        this.equipmentType2UsableCount = equipmentType2UsableCount;
    }

    public int getEquipmentType2UnusableCount() {
        return equipmentType2UnusableCount;
    }

    public void setEquipmentType2UnusableCount(int equipmentType2UnusableCount) {
        this.equipmentType2UnusableCount = equipmentType2UnusableCount;
    }

    /**
     * Covers the JSON-loaded fields except parkFeeTypeName, stationTypeName and businessHours, and
     * none of the nine setter-only fields, so two items that differ only there print the same.
     * String fields appear in single quotes, so a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "ChargeItem{" +
                "stationId='" + stationId + '\'' +
                ", stationName='" + stationName + '\'' +
                ", address='" + address + '\'' +
                ", serviceTel='" + serviceTel + '\'' +
                ", stationLng='" + stationLng + '\'' +
                ", stationLat='" + stationLat + '\'' +
                ", stationStatus='" + stationStatus + '\'' +
                ", stationStatusName='" + stationStatusName + '\'' +
                ", mainPicture='" + mainPicture + '\'' +
                ", costPrice='" + costPrice + '\'' +
                ", elecPrice='" + elecPrice + '\'' +
                ", servicePrice='" + servicePrice + '\'' +
                ", distance='" + distance + '\'' +
                ", markerPosition=" + markerPosition +
                ", equipmentType1UsableCount=" + equipmentType1UsableCount +
                ", equipmentType1UnusableCount=" + equipmentType1UnusableCount +
                ", equipmentType2UsableCount=" + equipmentType2UsableCount +
                ", equipmentType2UnusableCount=" + equipmentType2UnusableCount +
                '}';
    }

	/**
	 * The getters and setters from here on cover fields the JSON constructor does not fill; each
	 * simply reads or writes its field with no checks.
	 */
	public String getPictures() {
		return pictures;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getStationType() {
		return stationType;
	}

	public void setStationType(int stationType) {
		this.stationType = stationType;
	}

	public int getDistanceBd() {
		return distanceBd;
	}

	public void setDistanceBd(int distanceBd) {
		this.distanceBd = distanceBd;
	}

	public int getParkFeeType() {
		return parkFeeType;
	}

	public void setParkFeeType(int parkFeeType) {
		this.parkFeeType = parkFeeType;
	}

	public String getParkFee() {
		return parkFee;
	}

	public void setParkFee(String parkFee) {
		this.parkFee = parkFee;
	}

	/**
	 * Stored text only; nothing here derives it from elecPrice, servicePrice or the current time.
	 */
	public String getCurrentStationPrice() {
		return currentStationPrice;
	}

	public void setCurrentStationPrice(String currentStationPrice) {
		this.currentStationPrice = currentStationPrice;
	}

	/**
	 * areaCode and areaName are set separately and are never checked against each other.
	 */
	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

}
