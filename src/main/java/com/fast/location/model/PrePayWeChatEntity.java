/*
 * Reads WeChat payment parameters out of one JSON object in its constructor and exposes them only
 * through getters, so the values are fixed once the object is built. Each field comes from
 * JSONUtils.parseString under its own JSON key.
 */
package com.fast.location.model;

import com.fast.location.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat prepay parameters for an order payment, read from the data of
 * /service/wechat/apppay/createOrder; pkgstr is the server's "package" value.
 */
public class PrePayWeChatEntity {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String pkgstr;
    private String noncestr;
    private String timestamp;
    private String sign;

    /**
     * The constructor declares the checked JSONException, so callers must catch it or pass it on.
     */
    public PrePayWeChatEntity(JSONObject object) throws JSONException {
        this.appid = JSONUtils.parseString(object, "appid");
        this.partnerid = JSONUtils.parseString(object, "partnerid");
        this.prepayid = JSONUtils.parseString(object, "prepayid");
        // The JSON key is "package", which is a Java keyword and can't be a field name, so the
        // value is stored in pkgstr.
        this.pkgstr = JSONUtils.parseString(object, "package");
        this.noncestr = JSONUtils.parseString(object, "noncestr");
        this.timestamp = JSONUtils.parseString(object, "timestamp");
        this.sign = JSONUtils.parseString(object, "sign");
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPkgstr() {
        return pkgstr;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
