/*
 * Holds one account as public fields, filled either directly or from a JSON object whose keys
 * match the field names. The JSON constructor never sets loginFlag, so that value must be assigned
 * separately, using LOGINED or LOGINOUT.
 */
package com.fast.location.model;

import com.fast.location.utils.JSONUtils;
import com.fast.location.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public static final String LOGINED = "1";
    public static final String LOGINOUT = "0";

    public int id;
    public String name;
    public String password;
    public String avatarUrl;
    public int status;
    public String telephone; //手机号
    public String loginFlag; //登录成功 1 ；退出登录为0
    public String nickName;  //用户昵称
    public String headImage; //头像
    public String memberToken;

    public User(){

    }

    public User(JSONObject jsonObject) throws JSONException{
        this.id = JSONUtils.parseInt(jsonObject, "id");
        this.name = JSONUtils.parseString(jsonObject, "name");
        this.password = JSONUtils.parseString(jsonObject, "password");
        this.avatarUrl = JSONUtils.parseString(jsonObject, "avatarUrl");
        this.status = JSONUtils.parseInt(jsonObject, "status");
        this.telephone = JSONUtils.parseString(jsonObject, "telephone");
        this.nickName = JSONUtils.parseString(jsonObject, "nickName");
        this.headImage = JSONUtils.parseString(jsonObject, "headImage");
        this.memberToken = JSONUtils.parseString(jsonObject, "memberToken");
    }

    /**
     * Builds a file name from the id and the last path segment of avatarUrl: id 7 with "a/b/c.png"
     * gives "7_c.png". An empty avatarUrl gives an empty string.
     */
    public String avatarPath(){
        if(StringUtils.isEmpty(avatarUrl)){
            return "";
        }

        String[] arr = avatarUrl.split("/");
        return id + "_" + arr[arr.length - 1];
    }
}
