/*
 * Parses a push message from one JSON object through JSONUtils and can re-emit part of it as a
 * compact JSON payload string. The constructor fills every field. toPayloadString then builds the
 * payload from only title, descript, type and extraData, leaving ids, dates, logo URL and read
 * status out. The public constants give the read and unread status codes and the order message
 * type as values to compare against status and type.
 */
package com.fast.location.model;

import com.fast.location.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessage {
    /**
     * 状态-未读
     */
    public static final int STATUS_UNREAD = 0;
    /**
     * 状态-已读
     */
    public static final int STATUS_READ = 1;

    /**
     * 消息类型-订单
     */
    public static final String MSG_TYPE_ORDER = "order";

    /**
     * These initial values are always overwritten, since the only constructor assigns every field
     * from the JSON.
     */
    private int id = 0;

    private int customerId;

    private String title = "";

    private String descript = "";

    private String type = "";// order

    private String createDt = "";

    private String pushDt = "";

    private String logoImageUrl = "";

    /**
     * Emitted under the key "extra", not "extraData", by toPayloadString.
     */
    private String extraData = "";

    private int status;

    private String readDt;

    /**
     * Any JSONException raised while reading a field propagates, so no partly built message is
     * returned.
     */
    public MyPushMessage(JSONObject json) throws JSONException {
        this.id = JSONUtils.parseInt(json, "id");

        this.customerId = JSONUtils.parseInt(json, "customerId");

        this.title = JSONUtils.parseString(json, "title");

        this.descript = JSONUtils.parseString(json, "descript");

        this.type = JSONUtils.parseString(json, "type");

        this.createDt = JSONUtils.parseString(json, "createDt");

        this.pushDt = JSONUtils.parseString(json, "pushDt");

        this.logoImageUrl = JSONUtils.parseString(json, "logoImageUrl");

        this.extraData = JSONUtils.parseString(json, "extraData");

        this.status = JSONUtils.parseInt(json, "status");

        this.readDt = JSONUtils.parseString(json, "readDt");
    }

    /**
     * 输出消息负载字符串
     */
    public String toPayloadString() {
        // JSONObject.quote wraps each value in double quotes and escapes quotes, backslashes and
        // control characters, so the concatenation below stays valid JSON.
        String sTitle = JSONObject.quote(this.title);
        String sDescription = JSONObject.quote(this.descript);
        String sType = JSONObject.quote(this.type);
        String sExtra = JSONObject.quote(this.extraData);

        // 参数名带上双引号
        String sRet = "{\"title\":" + sTitle + ",\"descript\":" + sDescription + ",\"type\":" + sType + ",\"extra\":" + sExtra + "}";

        // With title "A", descript "B", type "order" and extraData {"id":5}, the result is
        // {"title":"A","descript":"B","type":"order","extra":"{\"id\":5}"}; extra arrives as a
        // quoted string, not a nested object.
        return sRet;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public int getCustomerId() {
        return this.customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }


    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getDescript() {
        return this.descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }


    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getCreateDt() {
        return this.createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }


    public String getPushDt() {
        return this.pushDt;
    }

    public void setPushDt(String pushDt) {
        this.pushDt = pushDt;
    }


    public String getLogoImageUrl() {
        return this.logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }


    public String getExtraData() {
        return this.extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }


    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public String getReadDt() {
        return this.readDt;
    }

    public void setReadDt(String readDt) {
        this.readDt = readDt;
    }
}
