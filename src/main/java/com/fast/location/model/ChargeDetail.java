/*
 * Models one charging station read from a JSON object. The constructor copies each key of the same
 * name into a field through JSONUtils, and the getters and setters expose those fields afterwards.
 * Coordinates and the three prices are held as BigDecimal, counts and status codes as int, and
 * everything else, including the equipment and price lists, as String. The two static nested
 * classes model single entries of those lists with the same key-by-key parsing, but no code in
 * this class converts the list strings into them.
 */
package com.fast.location.model;

import com.fast.location.utils.JSONUtils;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable requires every instance field to be serializable; all current ones are String,
 * BigDecimal or int, so a new field of another type needs the same check. The nested bean classes
 * do not implement Serializable, so they cannot be stored as fields here without changing that.
 */
public class ChargeDetail implements Serializable {
    private String stationId;
    private String stationName;
    private String address;
    private String remark;
    private String stationTypeName;
    private String serviceTel;
    /**
     * Longitude and latitude are held as BigDecimal; whether the digits match the JSON text
     * exactly depends on how JSONUtils.parseBigDecimal builds the value, and doubleValue()
     * converts them where a double is needed.
     */
    private BigDecimal stationLng;
    private BigDecimal stationLat;
    /**
     * The numeric code and stationStatusName below are read from separate keys, so they are never
     * checked against each other here.
     */
    private int stationStatus;
    private String stationStatusName;
    /**
     * Both picture fields are single Strings; if pictures holds several entries, splitting them is
     * up to the caller.
     */
    private String mainPicture;
    private String pictures;
    /**
     * The three prices are parsed independently; no sum, comparison or rounding among them is done
     * in this class.
     */
    private BigDecimal costPrice;
    private BigDecimal elecPrice;
    private BigDecimal servicePrice;
    /**
     * Distance is a String, not a number, so ordering stations by it needs parsing first: compared
     * as text, "10" sorts before "9".
     */
    private String distance;
    /**
     * Four separate counters, usable and unusable for each of two equipment types. A total for one
     * type is usable plus unusable, for example 3 usable and 1 unusable give 4, but no total is
     * stored or computed here.
     */
    private int equipmentType1UsableCount;
    private int equipmentType2UsableCount;
    private int equipmentType1UnusableCount;
    private int equipmentType2UnusableCount;
    /**
     * The list fields keep whatever parseString returns for these keys as one String each;
     * building EquipmentTypeListBean or StationPriceListBean objects from them is not done in this
     * class.
     */
    private String equipmentType1List;
    private String equipmentType2List;
    private String stationPriceList;
    /**
     * Read directly from its own key, not chosen from stationPriceList, even though
     * StationPriceListBean carries its own isCurrent flag.
     */
    private String currentStationPrice;

    /**
     * Reads every field from the key with the identical name; each call is independent, so their
     * order does not matter. What a missing or null key yields, and any declared JSONException,
     * come from the JSONUtils helpers.
     */
    public ChargeDetail(JSONObject object) throws JSONException {
        this.stationId = JSONUtils.parseString(object, "stationId");
        this.stationName = JSONUtils.parseString(object, "stationName");
        this.address = JSONUtils.parseString(object, "address");
        this.remark = JSONUtils.parseString(object, "remark");
        this.stationTypeName = JSONUtils.parseString(object, "stationTypeName");
        this.serviceTel = JSONUtils.parseString(object, "serviceTel");
        this.stationLng = JSONUtils.parseBigDecimal(object, "stationLng");
        this.stationLat = JSONUtils.parseBigDecimal(object, "stationLat");
        this.stationStatus = JSONUtils.parseInt(object, "stationStatus");
        this.stationStatusName = JSONUtils.parseString(object, "stationStatusName");
        this.mainPicture = JSONUtils.parseString(object, "mainPicture");
        this.pictures = JSONUtils.parseString(object, "pictures");
        this.costPrice = JSONUtils.parseBigDecimal(object, "costPrice");
        this.elecPrice = JSONUtils.parseBigDecimal(object, "elecPrice");
        this.servicePrice = JSONUtils.parseBigDecimal(object, "servicePrice");
        this.distance = JSONUtils.parseString(object, "distance");
        this.equipmentType1UsableCount = JSONUtils.parseInt(object, "equipmentType1UsableCount");
        this.equipmentType2UsableCount = JSONUtils.parseInt(object, "equipmentType2UsableCount");
        this.equipmentType1UnusableCount = JSONUtils.parseInt(object, "equipmentType1UnusableCount");
        this.equipmentType2UnusableCount = JSONUtils.parseInt(object, "equipmentType2UnusableCount");
        this.equipmentType1List = JSONUtils.parseString(object, "equipmentType1List");
        this.equipmentType2List = JSONUtils.parseString(object, "equipmentType2List");
        this.stationPriceList = JSONUtils.parseString(object, "stationPriceList");
        this.currentStationPrice = JSONUtils.parseString(object, "currentStationPrice");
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStationTypeName() {
        return stationTypeName;
    }

    public void setStationTypeName(String stationTypeName) {
        this.stationTypeName = stationTypeName;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public BigDecimal getStationLng() {
        return stationLng;
    }

    /**
     * Setters store the given value without validation, so a null coordinate stays null and later
     * arithmetic on it throws NullPointerException; getters hand back the stored reference, which
     * is harmless for immutable BigDecimal and String values.
     */
    public void setStationLng(BigDecimal stationLng) {
        this.stationLng = stationLng;
    }

    public BigDecimal getStationLat() {
        return stationLat;
    }

    public void setStationLat(BigDecimal stationLat) {
        this.stationLat = stationLat;
    }

    public int getStationStatus() {
        return stationStatus;
    }

    public void setStationStatus(int stationStatus) {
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

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public BigDecimal getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(BigDecimal costPrice) {
        this.costPrice = costPrice;
    }

    public BigDecimal getElecPrice() {
        return elecPrice;
    }

    public void setElecPrice(BigDecimal elecPrice) {
        this.elecPrice = elecPrice;
    }

    public BigDecimal getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(BigDecimal servicePrice) {
        this.servicePrice = servicePrice;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getEquipmentType1UsableCount() {
        return equipmentType1UsableCount;
    }

    public void setEquipmentType1UsableCount(int equipmentType1UsableCount) {
        this.equipmentType1UsableCount = equipmentType1UsableCount;
    }

    public int getEquipmentType2UsableCount() {
        return equipmentType2UsableCount;
    }

    public void setEquipmentType2UsableCount(int equipmentType2UsableCount) {
        this.equipmentType2UsableCount = equipmentType2UsableCount;
    }

    public int getEquipmentType1UnusableCount() {
        return equipmentType1UnusableCount;
    }

    public void setEquipmentType1UnusableCount(int equipmentType1UnusableCount) {
        this.equipmentType1UnusableCount = equipmentType1UnusableCount;
    }

    public int getEquipmentType2UnusableCount() {
        return equipmentType2UnusableCount;
    }

    public void setEquipmentType2UnusableCount(int equipmentType2UnusableCount) {
        this.equipmentType2UnusableCount = equipmentType2UnusableCount;
    }

    public String getEquipmentType1List() {
        return equipmentType1List;
    }

    public void setEquipmentType1List(String equipmentType1List) {
        this.equipmentType1List = equipmentType1List;
    }

    public String getEquipmentType2List() {
        return equipmentType2List;
    }

    public void setEquipmentType2List(String equipmentType2List) {
        this.equipmentType2List = equipmentType2List;
    }

    public String getStationPriceList() {
        return stationPriceList;
    }

    public void setStationPriceList(String stationPriceList) {
        this.stationPriceList = stationPriceList;
    }

    public String getCurrentStationPrice() {
        return currentStationPrice;
    }

    public void setCurrentStationPrice(String currentStationPrice) {
        this.currentStationPrice = currentStationPrice;
    }

    /**
     * Builds a debug string field by field. The scalar String fields are wrapped in single quotes,
     * while ints, BigDecimals and the three list strings are appended bare, and any null value
     * prints as the text null.
     */
    @Override
    public String toString() {
        return "ChargeDetail{" +
                "stationId='" + stationId + '\'' +
                ", stationName='" + stationName + '\'' +
                ", address='" + address + '\'' +
                ", remark='" + remark + '\'' +
                ", stationTypeName='" + stationTypeName + '\'' +
                ", serviceTel='" + serviceTel + '\'' +
                ", stationLng=" + stationLng +
                ", stationLat=" + stationLat +
                ", stationStatus=" + stationStatus +
                ", stationStatusName='" + stationStatusName + '\'' +
                ", mainPicture='" + mainPicture + '\'' +
                ", pictures='" + pictures + '\'' +
                ", costPrice=" + costPrice +
                ", elecPrice=" + elecPrice +
                ", servicePrice=" + servicePrice +
                ", distance='" + distance + '\'' +
                ", equipmentType1UsableCount=" + equipmentType1UsableCount +
                ", equipmentType2UsableCount=" + equipmentType2UsableCount +
                ", equipmentType1UnusableCount=" + equipmentType1UnusableCount +
                ", equipmentType2UnusableCount=" + equipmentType2UnusableCount +
                ", equipmentType1List=" + equipmentType1List +
                ", equipmentType2List=" + equipmentType2List +
                ", stationPriceList=" + stationPriceList +
                '}';
    }

    /**
     * One entry of an equipment list, parsed key by key from its own JSONObject. Being static, it
     * is created without a ChargeDetail instance, and it stores its own stationId.
     */
    public static class EquipmentTypeListBean {
        private String stationId;
        private String connectorId;
        private String connectorName;
        private String equipmentId;
        /**
         * equipmentType is an int code beside a String type name read from a different key;
         * ChargeDetail's type 1 and type 2 counters are separate fields and are not derived from
         * these entries here.
         */
        private int equipmentType;
        private String equipmentTypeName;
        private String equipmentName;
        /**
         * The electrical ratings are ints, so fractional values cannot be held; what a non-integer
         * JSON value becomes depends on JSONUtils.parseInt.
         */
        private int voltageUpperLimits;
        private int voltageLowerLimits;
        private int current;
        private int power;
        private String parkNo;
        private int nationalStandard;
        private String nationalStandardName;
        /**
         * status and parkStatus are int codes while lockStatus is a String, so comparing lock
         * states needs equals() rather than ==.
         */
        private int status;
        private String statusName;
        private int parkStatus;
        private String lockStatus;

        /**
         * Same pattern as the outer constructor: each key maps to the field of the same name, and
         * the blank lines only group identity, electrical ratings, standard and status fields.
         */
        public EquipmentTypeListBean(JSONObject object) throws JSONException {
            this.stationId = JSONUtils.parseString(object, "stationId");
            this.connectorId = JSONUtils.parseString(object, "connectorId");
            this.connectorName = JSONUtils.parseString(object, "connectorName");
            this.equipmentId = JSONUtils.parseString(object, "equipmentId");
            this.equipmentType = JSONUtils.parseInt(object, "equipmentType");
            this.equipmentTypeName = JSONUtils.parseString(object, "equipmentTypeName");

            this.equipmentName = JSONUtils.parseString(object, "equipmentName");
            this.voltageUpperLimits = JSONUtils.parseInt(object, "voltageUpperLimits");
            this.voltageLowerLimits = JSONUtils.parseInt(object, "voltageLowerLimits");
            this.current = JSONUtils.parseInt(object, "current");
            this.power = JSONUtils.parseInt(object, "power");

            this.parkNo = JSONUtils.parseString(object, "parkNo");
            this.nationalStandard = JSONUtils.parseInt(object, "nationalStandard");
            this.nationalStandardName = JSONUtils.parseString(object, "nationalStandardName");
            this.status = JSONUtils.parseInt(object, "status");
            this.statusName = JSONUtils.parseString(object, "statusName");

            this.parkStatus = JSONUtils.parseInt(object, "parkStatus");
            this.lockStatus = JSONUtils.parseString(object, "lockStatus");
        }

        public String getStationId() {
            return stationId;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public String getConnectorId() {
            return connectorId;
        }

        public void setConnectorId(String connectorId) {
            this.connectorId = connectorId;
        }

        public String getConnectorName() {
            return connectorName;
        }

        public void setConnectorName(String connectorName) {
            this.connectorName = connectorName;
        }

        public String getEquipmentId() {
            return equipmentId;
        }

        public void setEquipmentId(String equipmentId) {
            this.equipmentId = equipmentId;
        }

        public int getEquipmentType() {
            return equipmentType;
        }

        public void setEquipmentType(int equipmentType) {
            this.equipmentType = equipmentType;
        }

        public String getEquipmentTypeName() {
            return equipmentTypeName;
        }

        public void setEquipmentTypeName(String equipmentTypeName) {
            this.equipmentTypeName = equipmentTypeName;
        }

        public String getEquipmentName() {
            return equipmentName;
        }

        public void setEquipmentName(String equipmentName) {
            this.equipmentName = equipmentName;
        }

        public int getVoltageUpperLimits() {
            return voltageUpperLimits;
        }

        public void setVoltageUpperLimits(int voltageUpperLimits) {
            this.voltageUpperLimits = voltageUpperLimits;
        }

        public int getVoltageLowerLimits() {
            return voltageLowerLimits;
        }

        public void setVoltageLowerLimits(int voltageLowerLimits) {
            this.voltageLowerLimits = voltageLowerLimits;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getPower() {
            return power;
        }

        public void setPower(int power) {
            this.power = power;
        }

        public String getParkNo() {
            return parkNo;
        }

        public void setParkNo(String parkNo) {
            this.parkNo = parkNo;
        }

        public int getNationalStandard() {
            return nationalStandard;
        }

        public void setNationalStandard(int nationalStandard) {
            this.nationalStandard = nationalStandard;
        }

        public String getNationalStandardName() {
            return nationalStandardName;
        }

        public void setNationalStandardName(String nationalStandardName) {
            this.nationalStandardName = nationalStandardName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public int getParkStatus() {
            return parkStatus;
        }

        public void setParkStatus(int parkStatus) {
            this.parkStatus = parkStatus;
        }

        public String getLockStatus() {
            return lockStatus;
        }

        public void setLockStatus(String lockStatus) {
            this.lockStatus = lockStatus;
        }
    }

    /**
     * One pricing period with its own cost, electricity and service prices. startTime and endTime
     * stay Strings, so finding the period that covers a given moment requires parsing them outside
     * this class.
     */
    public static class StationPriceListBean {
        private String startTime;
        private String endTime;
        private BigDecimal costPrice;
        /**
         * An int flag rather than a boolean; nothing here interprets its values, so callers must
         * match whatever encoding the JSON source uses.
         */
        private int isCurrent;
        private BigDecimal elecPrice;
        private BigDecimal servicePrice;

        /**
         * Reads all six keys with the same helpers as the outer class, the three prices through
         * parseBigDecimal and the flag through parseInt.
         */
        public StationPriceListBean(JSONObject object) throws JSONException {
            this.startTime = JSONUtils.parseString(object, "startTime");
            this.endTime = JSONUtils.parseString(object, "endTime");
            this.costPrice = JSONUtils.parseBigDecimal(object, "costPrice");
            this.isCurrent = JSONUtils.parseInt(object, "isCurrent");
            this.elecPrice = JSONUtils.parseBigDecimal(object, "elecPrice");
            this.servicePrice = JSONUtils.parseBigDecimal(object, "servicePrice");
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public BigDecimal getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(BigDecimal costPrice) {
            this.costPrice = costPrice;
        }

        public int getIsCurrent() {
            return isCurrent;
        }

        public void setIsCurrent(int isCurrent) {
            this.isCurrent = isCurrent;
        }

        public BigDecimal getElecPrice() {
            return elecPrice;
        }

        public void setElecPrice(BigDecimal elecPrice) {
            this.elecPrice = elecPrice;
        }

        public BigDecimal getServicePrice() {
            return servicePrice;
        }

        public void setServicePrice(BigDecimal servicePrice) {
            this.servicePrice = servicePrice;
        }
    }
}
