/*
 * Keeps the signed-in account in shared preferences through ChargingPileCommon, one key per field,
 * and mirrors the last loaded copy in the static sUserInfo. Every full save reloads that copy, and
 * logout writes a fresh UserInfo over the same five keys. City code, first-agree status and
 * service phone live under their own keys outside the cached object.
 */
package com.fast.location.provider;

import com.fast.location.common.ChargingPileCommon;
import com.fast.location.model.UserInfo;

public class AccountProvider {
    private static UserInfo sUserInfo;

    /**
     * Reads all five keys on every call and replaces sUserInfo with the new object, so each call
     * also refreshes the cache.
     */
    public static UserInfo getCurrentUser() {//从sp从获取
        UserInfo userInfo = new UserInfo();
        userInfo.telephone = ChargingPileCommon.loadConfig("telephone");
        userInfo.loginFlag = ChargingPileCommon.loadConfig("loginFlag");
        userInfo.nickName = ChargingPileCommon.loadConfig("nickName");
        userInfo.headImage = ChargingPileCommon.loadConfig("headImage");
        userInfo.memberToken = ChargingPileCommon.loadConfig("memberToken");
        sUserInfo = userInfo;
        return userInfo;
    }


    /**
     * Loads from preferences only when nothing is cached yet. After that it returns the same
     * object until getCurrentUser or saveAccount replaces it.
     */
    public static UserInfo getCacheUserInfo(){
        if(sUserInfo != null){
            return sUserInfo;
        }

        sUserInfo = getCurrentUser();
        return sUserInfo;
    }

    public static void saveAccount(UserInfo userInfo){//保存到sp
        ChargingPileCommon.saveSharedPrefer("loginFlag",userInfo.loginFlag);
        ChargingPileCommon.saveSharedPrefer("telephone", userInfo.telephone);
        ChargingPileCommon.saveSharedPrefer("nickName", userInfo.nickName);
        ChargingPileCommon.saveSharedPrefer("headImage", userInfo.headImage);
        ChargingPileCommon.saveSharedPrefer("memberToken", userInfo.memberToken);
        sUserInfo = getCurrentUser();
    }

    /**
     * Writes only the preference, so a cached sUserInfo keeps its old telephone until
     * getCurrentUser runs again.
     */
    public static void savePhone(String phone){
        ChargingPileCommon.saveSharedPrefer("telephone", phone);
    }

    public static void saveCityCode(String cityCode){
        ChargingPileCommon.saveSharedPrefer("citycode", cityCode);
    }

    public static String getCityCode(){//从sp从获取
        return ChargingPileCommon.loadConfig("citycode");
    }

    public static void saveIsFirstAgree(String status){
        ChargingPileCommon.saveSharedPrefer("isfirstagree", status);
    }

    public static String getIsFirstAgree(){
        return ChargingPileCommon.loadConfig("isfirstagree");
    }

    public static void saveServicePhone(String phone){
        ChargingPileCommon.saveSharedPrefer("servicehone", phone);
    }

    public static String getServicePhone(){
        return ChargingPileCommon.loadConfig("servicehone");
    }

    /**
     * Reads preferences afresh and treats only the string "1" as signed in.
     */
    public static boolean isLogined(){
        UserInfo userInfo = getCurrentUser();
        return userInfo != null && "1".equals(userInfo.loginFlag);
    }

    public static void logout() {
        clearLoginInfo();
    }

    /**
     * Saves a newly constructed UserInfo, so each of the five account keys takes that object's
     * field value.
     */
    public static void clearLoginInfo(){
        UserInfo userInfo = new UserInfo();
        saveAccount(userInfo);
    }
}
