/*
 * Holds one realtime sample for a charging order. It records energy, time and fee so far, charger
 * and battery voltages and currents, state of charge and battery-cell extremes. The only
 * constructor fills every field from a JSONObject through JSONUtils and narrows three of them to
 * short. The rest are plain getters and setters with no derived values.
 */
package com.fast.location.model;

import com.fast.location.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * With no explicit serialVersionUID, the derived id changes whenever fields change, so serialized
 * samples only round-trip between builds with the same field layout.
 */
@SuppressWarnings("serial")
public class ChargeOrderRealtime implements Serializable {
    /** ID */
    private int id;
    /** 订单ID */
    private int orderId;
    /** 充电介质 */
    private short chargeModel;
    /** 充电枪号 */
    private short gunNumber;
    /** 充电度数（电量） */
    private int chargePower;
    /** 充电时间 */
    private int chargeTime;
    /** 充电金额 */
    private int chargeFee;
    /** 实时电压 */
    private int realtimeVoltage;
    /** 实时电流 */
    private int realtimeAmper;
    /** 已充电量 */
    private short soc;
    /** 需求电压 */
    private int demandVoltage;
    /** 需求电流 */
    private int demandAmper;
    /** BMS单体最高电压 */
    private int singleHighestVoltage;
    /** BMS单体最高电压组号 */
    private int singleHighestVoltageGroupNumber;
    /** BMS单体最高温度 */
    private int singleHighestTemperature;
    /** BMS单体最高温度组号 */
    private int singleHighestTemperatureGroupNumber;
    /** BMS单体最低温度 */
    private int singleLowestTemperature;
    /** BMS电池组当前电流 */
    private int batteryAmper;
    /** BMS电池组当前电压 */
    private int batteryVoltage;
    /** 创建时间 */
    private long createDt;
    /** 更新时间 */
    private long updateDt;

    /**
     * A JSONException from any read propagates so that no sample is returned, and there is no
     * no-argument constructor, so instances only come from JSON.
     */
    public ChargeOrderRealtime(JSONObject json) throws JSONException {
        super();
        this.id = JSONUtils.parseInt(json, "id");
        this.orderId = JSONUtils.parseInt(json, "orderId");
        // The (short) cast keeps only the low 16 bits of the parsed int, so values above 32767
        // wrap with no error: 40000 becomes -25536 and 70000 becomes 4464.
        this.chargeModel = (short) JSONUtils.parseInt(json, "chargeModel");
        // gunNumber, and soc below, go through the same narrowing, so they are exact only from
        // -32768 to 32767.
        this.gunNumber = (short) JSONUtils.parseInt(json, "gunNumber");
        this.chargePower = JSONUtils.parseInt(json, "chargePower");
        this.chargeTime = JSONUtils.parseInt(json, "chargeTime");
        this.chargeFee = JSONUtils.parseInt(json, "chargeFee");
        // Realtime voltage and current are kept as the integers received, with no unit conversion
        // or scaling in this class.
        this.realtimeVoltage = JSONUtils.parseInt(json, "realtimeVoltage");
        this.realtimeAmper = JSONUtils.parseInt(json, "realtimeAmper");
        // soc is read as an int and cast like chargeModel. A value of 100 stays 100, but nothing
        // limits it to a percentage range.
        this.soc = (short) JSONUtils.parseInt(json, "soc");
        // Demand values sit beside the realtime ones, and no difference or ratio between them is
        // computed here.
        this.demandVoltage = JSONUtils.parseInt(json, "demandVoltage");
        this.demandAmper = JSONUtils.parseInt(json, "demandAmper");
        // The cell extremes and their group numbers are stored independently, and nothing checks
        // that singleLowestTemperature is below singleHighestTemperature.
        this.singleHighestVoltage = JSONUtils.parseInt(json, "singleHighestVoltage");
        this.singleHighestVoltageGroupNumber = JSONUtils.parseInt(json, "singleHighestVoltageGroupNumber");
        this.singleHighestTemperature = JSONUtils.parseInt(json, "singleHighestTemperature");
        this.singleHighestTemperatureGroupNumber = JSONUtils.parseInt(json, "singleHighestTemperatureGroupNumber");
        this.singleLowestTemperature = JSONUtils.parseInt(json, "singleLowestTemperature");
        this.batteryAmper = JSONUtils.parseInt(json, "batteryAmper");
        this.batteryVoltage = JSONUtils.parseInt(json, "batteryVoltage");
        // Both timestamps use parseLong, which keeps values beyond int range.
        this.createDt = JSONUtils.parseLong(json, "createDt");
        this.updateDt = JSONUtils.parseLong(json, "updateDt");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * orderId is a plain int with no reference to any order object, so looking up the order is
     * left to the caller.
     */
    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public short getChargeModel() {
        return chargeModel;
    }

    /**
     * Takes a short, so a caller holding an int must cast it and gets the same wrap-around as the
     * constructor.
     */
    public void setChargeModel(short chargeModel) {
        this.chargeModel = chargeModel;
    }

    public short getGunNumber() {
        return gunNumber;
    }

    public void setGunNumber(short gunNumber) {
        this.gunNumber = gunNumber;
    }

    public int getChargePower() {
        return chargePower;
    }

    public void setChargePower(int chargePower) {
        this.chargePower = chargePower;
    }

    public int getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(int chargeTime) {
        this.chargeTime = chargeTime;
    }

    /**
     * This is the sample's own fee value, and nothing in this class reads or updates a
     * ChargeOrder.
     */
    public int getChargeFee() {
        return chargeFee;
    }

    public void setChargeFee(int chargeFee) {
        this.chargeFee = chargeFee;
    }

    public int getRealtimeVoltage() {
        return realtimeVoltage;
    }

    public void setRealtimeVoltage(int realtimeVoltage) {
        this.realtimeVoltage = realtimeVoltage;
    }

    public int getRealtimeAmper() {
        return realtimeAmper;
    }

    public void setRealtimeAmper(int realtimeAmper) {
        this.realtimeAmper = realtimeAmper;
    }

    /**
     * Returns the stored short; widening it to int for arithmetic keeps a wrapped negative value
     * negative.
     */
    public short getSoc() {
        return soc;
    }

    public void setSoc(short soc) {
        this.soc = soc;
    }

    public int getDemandVoltage() {
        return demandVoltage;
    }

    public void setDemandVoltage(int demandVoltage) {
        this.demandVoltage = demandVoltage;
    }

    public int getDemandAmper() {
        return demandAmper;
    }

    public void setDemandAmper(int demandAmper) {
        this.demandAmper = demandAmper;
    }

    public int getSingleHighestVoltage() {
        return singleHighestVoltage;
    }

    public void setSingleHighestVoltage(int singleHighestVoltage) {
        this.singleHighestVoltage = singleHighestVoltage;
    }

    public int getSingleHighestVoltageGroupNumber() {
        return singleHighestVoltageGroupNumber;
    }

    public void setSingleHighestVoltageGroupNumber(int singleHighestVoltageGroupNumber) {
        this.singleHighestVoltageGroupNumber = singleHighestVoltageGroupNumber;
    }

    public int getSingleHighestTemperature() {
        return singleHighestTemperature;
    }

    public void setSingleHighestTemperature(int singleHighestTemperature) {
        this.singleHighestTemperature = singleHighestTemperature;
    }

    public int getSingleHighestTemperatureGroupNumber() {
        return singleHighestTemperatureGroupNumber;
    }

    public void setSingleHighestTemperatureGroupNumber(int singleHighestTemperatureGroupNumber) {
        this.singleHighestTemperatureGroupNumber = singleHighestTemperatureGroupNumber;
    }

    public int getSingleLowestTemperature() {
        return singleLowestTemperature;
    }

    public void setSingleLowestTemperature(int singleLowestTemperature) {
        this.singleLowestTemperature = singleLowestTemperature;
    }

    public int getBatteryAmper() {
        return batteryAmper;
    }

    public void setBatteryAmper(int batteryAmper) {
        this.batteryAmper = batteryAmper;
    }

    public int getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(int batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public long getCreateDt() {
        return createDt;
    }

    public void setCreateDt(long createDt) {
        this.createDt = createDt;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(long updateDt) {
        this.updateDt = updateDt;
    }
}
