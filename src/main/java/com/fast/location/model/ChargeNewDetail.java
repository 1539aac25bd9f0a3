/*
 * Holds the detail of one charging station: name, type, parking fee, hours, address, position and
 * pictures, the current prices, the day's price periods, and the usable and unusable connector
 * counts and lists for the two equipment types. Each field has a plain getter and setter with no
 * checks. The counts and the lists are set independently, so nothing keeps a count equal to the
 * size of its list. The two nested types describe one connector and one price period.
 */
package com.fast.location.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Station detail of /charge/getStationDetail/. collectId > 0 when the member collected the station;
 * equipment type 1 lists the fast (DC) connectors, type 2 the slow (AC) ones.
 */
public class ChargeNewDetail {
    /**
     * Stays 0 when never set, which the class's rule (greater than 0 means collected) reads as not
     * collected.
     */
    private int collectId;
    private String stationName;
    private String stationTypeName;
    private String parkFeeTypeName;
    private String businessHours;
    private String address;
    private String remark;
    /**
     * Longitude and latitude are doubles that default to 0.0 when unset, so by value alone a
     * missing position can't be told apart from a real point at 0,0.
     */
    private double stationLng;
    private double stationLat;
    /**
     * Distance is text, not a number, so sorting or comparing stations by it needs parsing.
     */
    private String distance;
    private String mainPicture;
    /**
     * pictures is a single string kept beside mainPicture; nothing here splits it into separate
     * urls.
     */
    private String pictures;
    /**
     * Money values use BigDecimal, so sums stay exact in decimal: 0.8 plus 0.4 gives exactly 1.2,
     * where double arithmetic could carry rounding error.
     */
    private BigDecimal elecPrice;
    private BigDecimal servicePrice;
    private BigDecimal costPrice;
    /**
     * Text form of the price now in force, kept apart from the BigDecimal prices and not computed
     * from them here.
     */
    private String currentStationPrice;
    /**
     * Price periods of the day. The list is null if never set, and nothing here orders the periods
     * or checks that exactly one has isCurrent 1.
     */
    private List<StationPriceListBean> stationPriceList;
    /**
     * The four counts are plain ints that read 0 when unset. Usable plus unusable gives a type's
     * total; for example, 3 usable and 1 unusable make 4 connectors.
     */
    private int equipmentType1UsableCount;
    private int equipmentType1UnusableCount;
    private int equipmentType2UsableCount;
    private int equipmentType2UnusableCount;
    /**
     * Both connector lists use the nested EquipmentTypeListBean type. Whoever fills this object
     * decides which list a connector goes into; nothing checks that against the connector's
     * equipmentType.
     */
    private List<EquipmentTypeListBean> equipmentType1List;
    private List<EquipmentTypeListBean> equipmentType2List;

    public int getCollectId() {
        return collectId;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationTypeName() {
        return stationTypeName;
    }

    public void setStationTypeName(String stationTypeName) {
        this.stationTypeName = stationTypeName;
    }

    public String getParkFeeTypeName() {
        return parkFeeTypeName;
    }

    public void setParkFeeTypeName(String parkFeeTypeName) {
        this.parkFeeTypeName = parkFeeTypeName;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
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

    public double getStationLng() {
        return stationLng;
    }

    public void setStationLng(double stationLng) {
        this.stationLng = stationLng;
    }

    public double getStationLat() {
        return stationLat;
    }

    public void setStationLat(double stationLat) {
        this.stationLat = stationLat;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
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

    public BigDecimal getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(BigDecimal costPrice) {
        this.costPrice = costPrice;
    }

    public String getCurrentStationPrice() {
        return currentStationPrice;
    }

    public void setCurrentStationPrice(String currentStationPrice) {
        this.currentStationPrice = currentStationPrice;
    }

    public List<StationPriceListBean> getStationPriceList() {
        return stationPriceList;
    }

    public void setStationPriceList(List<StationPriceListBean> stationPriceList) {
        this.stationPriceList = stationPriceList;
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

    public List<EquipmentTypeListBean> getEquipmentType1List() {
        return equipmentType1List;
    }

    public void setEquipmentType1List(List<EquipmentTypeListBean> equipmentType1List) {
        this.equipmentType1List = equipmentType1List;
    }

    public List<EquipmentTypeListBean> getEquipmentType2List() {
        return equipmentType2List;
    }

    public void setEquipmentType2List(List<EquipmentTypeListBean> equipmentType2List) {
        this.equipmentType2List = equipmentType2List;
    }

    /**
     * One connector. status 1 is free, 3 is charging (soc then holds the battery percent);
     * equipmentType 1 is fast (DC), 2 is slow (AC).
     */
    public static class EquipmentTypeListBean {
        /**
         * status is an int code with no check; statusName carries its display text, and nothing
         * here keeps the two in step.
         */
        private int status;
        private String statusName;
        /**
         * soc is a string, so a percent such as 80 arrives as text and must be parsed before any
         * arithmetic; it only carries a meaning while charging.
         */
        private String soc;
        private String equipmentName;
        private String connectorName;
        /**
         * connectorId is the text key of this connector, separate from the display connectorName.
         */
        private String connectorId;
        private String parkNo;
        /**
         * power is kept as text, with no parsing or unit handling here.
         */
        private String power;
        /**
         * Defaults to 0 when unset, which is neither of the two documented types.
         */
        private int equipmentType;
        private String equipmentTypeName;
        private String nationalStandardName;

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

        public String getSoc() {
            return soc;
        }

        public void setSoc(String soc) {
            this.soc = soc;
        }

        public String getEquipmentName() {
            return equipmentName;
        }

        public void setEquipmentName(String equipmentName) {
            this.equipmentName = equipmentName;
        }

        public String getConnectorName() {
            return connectorName;
        }

        public void setConnectorName(String connectorName) {
            this.connectorName = connectorName;
        }

        public String getConnectorId() {
            return connectorId;
        }

        public void setConnectorId(String connectorId) {
            this.connectorId = connectorId;
        }

        public String getParkNo() {
            return parkNo;
        }

        public void setParkNo(String parkNo) {
            this.parkNo = parkNo;
        }

        public String getPower() {
            return power;
        }

        public void setPower(String power) {
            this.power = power;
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

        public String getNationalStandardName() {
            return nationalStandardName;
        }

        public void setNationalStandardName(String nationalStandardName) {
            this.nationalStandardName = nationalStandardName;
        }
    }

    /**
     * One price period of the day, prices per kWh; isCurrent 1 marks the period now running.
     */
    public static class StationPriceListBean implements Serializable {
        /**
         * Only this nested type is Serializable, so a price period can go through Java
         * serialization while a connector cannot. Start and end are strings that are never parsed
         * or checked for order.
         */
        private String startTime;
        private String endTime;
        /**
         * An int flag rather than a boolean: any value other than 1 means not current, including
         * the default 0.
         */
        private int isCurrent;
        /**
         * Unlike the outer class, period prices are doubles, so sums can carry binary rounding;
         * for example, 0.1 plus 0.2 gives 0.30000000000000004.
         */
        private double elecPrice;
        private double servicePrice;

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

        public int getIsCurrent() {
            return isCurrent;
        }

        public void setIsCurrent(int isCurrent) {
            this.isCurrent = isCurrent;
        }

        public double getElecPrice() {
            return elecPrice;
        }

        public void setElecPrice(double elecPrice) {
            this.elecPrice = elecPrice;
        }

        public double getServicePrice() {
            return servicePrice;
        }

        public void setServicePrice(double servicePrice) {
            this.servicePrice = servicePrice;
        }
    }
}
