/*
 * Models one charging stub parsed field by field from a JSON object through JSONUtils. It answers
 * derived questions from two comma-separated strings it keeps as raw text. The supportedChargeX
 * methods scan supportedChargeTypeString on each call through checkSupportedChargeType, using a
 * code from the CHARGE_TYPE constants. The gun status methods split gunStatusString on each call,
 * reading gun A from the first slot and gun B from the second. Display text comes from switch
 * tables over powerType and over a gun status. Nothing is cached, so a setter takes effect on the
 * next call.
 */
package com.fast.location.model;

import com.fast.location.utils.JSONUtils;
import com.fast.location.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Stub {

    /**
     * Codes are matched as decimal text against the comma-separated entries of
     * supportedChargeTypeString; for example 4 is looked up as the string "4".
     */
    public static final int CHARGE_TYPE_BY_AMOUNT = 1;
    public static final int CHARGE_TYPE_BY_POWER = 2;
    public static final int CHARGE_TYPE_BY_TIME = 3;
    public static final int CHARGE_TYPE_TO_FULL = 4;

    /**
     * Status codes read from the comma-separated slots of gunStatusString; GUN_STATUS_NONE is also
     * the fallback when a slot is missing or is not an integer.
     */
    public static final int GUN_STATUS_NONE = 0;
    public static final int GUN_STATUS_IDLE = 1;
    public static final int GUN_STATUS_CHARGING = 2;
    public static final int GUN_STATUS_BROKEN = 3;
    public static final int GUN_STATUS_PARKING = 4;
    public static final int GUN_STATUS_RESERVABLE = 5;

    private int id;

    private String name;

    private int stubGroupId;

    private String stubNumber;

    private long createDt;

    private long updateDt;

    private int status;

    private String macAddress;

    private long lastLoginOrHeartbeatDt;

    private int powerType;

    private int gunNumber;

    private int connectionType;

    /**
     * Comma-separated charge type codes such as "1,3,4", compared entry by entry as exact strings.
     */
    private String supportedChargeTypeString;

    private int chargeStatus;

    private int chargeType;

    private String chargeTypeDesc;

    private int parkingLock;

    private int gunLock;

    /**
     * Comma-separated gun statuses, first slot for gun A and second for gun B; "2,1" means gun A
     * charging and gun B idle.
     */
    private String gunStatusString;

    /**
     * The constructor never reads this, so it is null unless setPowerTypeDesc stores a value.
     */
    private String powerTypeDesc;

    /**
     * powerType 0, 1 and 2 map to fixed labels that take precedence over any stored text; only
     * other values, such as 3, fall through to the stored powerTypeDesc.
     */
    public String getPowerTypeDesc() {
        switch (this.powerType) {
            case 0:
                return "交流";
            case 1:
                return "直流";
            case 2:
                return "交直流";
        }

        return powerTypeDesc;
    }

    public void setPowerTypeDesc(String powerTypeDesc) {
        this.powerTypeDesc = powerTypeDesc;
    }

    /**
     * "" + CHARGE_TYPE_TO_FULL turns the int 4 into the string "4" so it can be compared with the
     * split entries; the three methods below work the same way.
     */
    public boolean supportedChargeToFull() {
        return checkSupportedChargeType("" + CHARGE_TYPE_TO_FULL);
    }

    public boolean supportedChargeByAmount() {
        return checkSupportedChargeType("" + CHARGE_TYPE_BY_AMOUNT);
    }

    public boolean supportedChargeByPower() {
        return checkSupportedChargeType("" + CHARGE_TYPE_BY_POWER);
    }

    public boolean supportedChargeByTime() {
        return checkSupportedChargeType("" + CHARGE_TYPE_BY_TIME);
    }

    /**
     * Splits gunStatusString on every call and parses the first slot, so "2,1" gives 2. When
     * StringUtils.isEmpty reports the string empty, it returns GUN_STATUS_NONE without splitting.
     */
    public int getGunAStatus() {
        if (StringUtils.isEmpty(this.gunStatusString)) {
            return GUN_STATUS_NONE;
        }

        String[] gunStatusArray = this.gunStatusString.split(",");
        int status = GUN_STATUS_NONE;

        // A slot that is not a plain integer makes Integer.valueOf throw, for example " 2" with a
        // leading space, or "" from ",1". The trace is printed and the status stays
        // GUN_STATUS_NONE.
        try {
            status = Integer.valueOf(gunStatusArray[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return status;
    }

    /**
     * Reads the second slot, so "2,1" gives 1. Both "2" and "2," give GUN_STATUS_NONE, because
     * split drops trailing empty strings and leaves one element.
     */
    public int getGunBStatus() {
        if (StringUtils.isEmpty(this.gunStatusString)) {
            return GUN_STATUS_NONE;
        }

        String[] gunStatusArray = this.gunStatusString.split(",");
        if (gunStatusArray.length <= 1) {
            return GUN_STATUS_NONE;
        }

        int status = GUN_STATUS_NONE;

        try {
            status = Integer.valueOf(gunStatusArray[1]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return status;
    }

    /**
     * Returns true only when some comma-separated entry equals chargeType exactly. With "1,3,4",
     * "4" matches but "2" does not, and "1, 4" fails for "4" because the entry is " 4".
     */
    private boolean checkSupportedChargeType(String chargeType) {
        if (StringUtils.isEmpty(this.supportedChargeTypeString)) {
            return false;
        }

        if (StringUtils.isEmpty(chargeType)) {
            return false;
        }

        // A string of only commas such as ",,," splits into an empty array, since trailing empty
        // strings are removed, and the length check then returns false.
        String[] supportedChargeTypeArray = this.supportedChargeTypeString.split(",");
        if (supportedChargeTypeArray == null) {
            return false;
        } else if (supportedChargeTypeArray.length <= 0) {
            return false;
        }

        for (String type : supportedChargeTypeArray) {
            if (chargeType.equals(type)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads every field except powerTypeDesc through JSONUtils; the derived methods later work on
     * the raw supportedChargeTypeString and gunStatusString stored here.
     */
    public Stub(JSONObject json) throws JSONException {
        this.id = JSONUtils.parseInt(json, "id");

        this.name = JSONUtils.parseString(json, "name");

        this.stubGroupId = JSONUtils.parseInt(json, "stubGroupId");

        this.stubNumber = JSONUtils.parseString(json, "stubNumber");

        this.createDt = JSONUtils.parseLong(json, "createDt");

        this.updateDt = JSONUtils.parseLong(json, "updateDt");

        this.status = JSONUtils.parseInt(json, "status");

        this.macAddress = JSONUtils.parseString(json, "macAddress");

        this.lastLoginOrHeartbeatDt = JSONUtils.parseLong(json, "lastLoginOrHeartbeatDt");

        this.powerType = JSONUtils.parseInt(json, "powerType");

        this.gunNumber = JSONUtils.parseInt(json, "gunNumber");

        this.connectionType = JSONUtils.parseInt(json, "connectionType");

        this.supportedChargeTypeString = JSONUtils.parseString(json, "supportedChargeTypeString");

        this.chargeStatus = JSONUtils.parseInt(json, "chargeStatus");

        this.chargeType = JSONUtils.parseInt(json, "chargeType");

        this.chargeTypeDesc = JSONUtils.parseString(json, "chargeTypeDesc");

        this.parkingLock = JSONUtils.parseInt(json, "parkingLock");

        this.gunLock = JSONUtils.parseInt(json, "gunLock");

        this.gunStatusString = JSONUtils.parseString(json, "gunStatusString");
    }

    public int getId() {
        return this.id;
    }

    /**
     * Falls back to macAddress when stubNumber is empty, so the returned identifier can be the MAC
     * string; the stored stubNumber is left unchanged.
     */
    public String getStubNumber() {
        if (StringUtils.isEmpty(stubNumber)) {
            return macAddress;
        } else {
            return this.stubNumber;
        }
    }

    public void setStubNumber(String stubNumber) {
        this.stubNumber = stubNumber;
    }

    public String getChargeTypeDesc() {
        return this.chargeTypeDesc;
    }

    public void setChargeTypeDesc(String chargeTypeDesc) {
        this.chargeTypeDesc = chargeTypeDesc;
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


    public int getStubGroupId() {
        return this.stubGroupId;
    }

    public void setStubGroupId(int stubGroupId) {
        this.stubGroupId = stubGroupId;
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


    public String getMacAddress() {
        return this.macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }


    public long getLastLoginOrHeartbeatDt() {
        return this.lastLoginOrHeartbeatDt;
    }

    public void setLastLoginOrHeartbeatDt(long lastLoginOrHeartbeatDt) {
        this.lastLoginOrHeartbeatDt = lastLoginOrHeartbeatDt;
    }


    public int getPowerType() {
        return this.powerType;
    }

    public void setPowerType(int powerType) {
        this.powerType = powerType;
    }


    public int getGunNumber() {
        return this.gunNumber;
    }

    public void setGunNumber(int gunNumber) {
        this.gunNumber = gunNumber;
    }


    public int getConnectionType() {
        return this.connectionType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }


    public String getSupportedChargeTypeString() {
        return this.supportedChargeTypeString;
    }

    public void setSupportedChargeTypeString(String supportedChargeTypeString) {
        this.supportedChargeTypeString = supportedChargeTypeString;
    }


    public int getChargeStatus() {
        return this.chargeStatus;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }


    public int getChargeType() {
        return this.chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }


    public int getParkingLock() {
        return this.parkingLock;
    }

    public void setParkingLock(int parkingLock) {
        this.parkingLock = parkingLock;
    }


    public int getGunLock() {
        return this.gunLock;
    }

    public void setGunLock(int gunLock) {
        this.gunLock = gunLock;
    }


    public String getGunStatusString() {
        return this.gunStatusString;
    }

    public void setGunStatusString(String gunStatusString) {
        this.gunStatusString = gunStatusString;
    }

    /**
     * Labels any status code, such as a result of getGunAStatus or getGunBStatus; codes outside 0
     * to 5 return "未知".
     */
    public String getGunStatusDesc(int status) {
        switch (status) {
            case GUN_STATUS_NONE:
                return "无";
            case GUN_STATUS_IDLE:
                return "空闲中";
            case GUN_STATUS_CHARGING:
                return "充电中";
            case GUN_STATUS_BROKEN:
                return "故障中";
            case GUN_STATUS_PARKING:
                return "停车中";
            case GUN_STATUS_RESERVABLE:
                return "可预中";
        }

        return "未知";
    }
}
