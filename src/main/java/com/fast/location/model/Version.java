/*
 * Describes an app release read from a JSON object. Every field has a read-only getter, and the
 * upgrade flag also has a setter so callers can override the parsed value.
 */
package com.fast.location.model;

import com.fast.location.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Version {
    private String versionName;                           // 版本名称
    private int versionCode;                           // 版本号
    private int clientType;                            // 客户端类型
    private int upgradeWay;                         // 升级方式
    private String description;                            // 版本更新描述
    private String upgradeUrl;                            // 升级包的下载地址
    private String apkName;                            // 升级包的文件名
    private boolean isNeedUpgrade;                            // 是否需要升级
    public String getApkName() {
        return apkName;
    }
    public boolean isNeedUpgrade() {
        return isNeedUpgrade;
    }
    public void setIsNeedUpgrade(boolean isNeedUpgrade) {
        this.isNeedUpgrade = isNeedUpgrade;
    }
    public String getVersionName() {
        return versionName;
    }
    public int getVersionCode() {
        return versionCode;
    }
    public int getClientType() {
        return clientType;
    }
    public int getUpgradeWay() {
        return upgradeWay;
    }
    public String getDescription() {
        return description;
    }
    public String getUpgradeUrl() {
        return upgradeUrl;
    }
    /**
     * Each field is read by its own key through JSONUtils. If any read throws JSONException, the
     * constructor ends and no object is returned.
     */
    public Version(JSONObject jsonObject) throws JSONException{
        this.versionName = JSONUtils.parseString(jsonObject, "versionName");
        this.versionCode = JSONUtils.parseInt(jsonObject, "versionCode");
        this.clientType = JSONUtils.parseInt(jsonObject, "clientType");
        this.upgradeWay = JSONUtils.parseInt(jsonObject, "upgradeWay");
        this.description = JSONUtils.parseString(jsonObject, "description");
        this.upgradeUrl = JSONUtils.parseString(jsonObject, "upgradeUrl");
        this.apkName = JSONUtils.parseString(jsonObject, "apkName");
        // The flag comes from the key "needUpgrade", which differs from the field name, and false
        // is passed to JSONUtils as its default.
        this.isNeedUpgrade = JSONUtils.parseBoolean(jsonObject, "needUpgrade", false);
    }
}
