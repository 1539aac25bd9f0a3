/*
 * Queries for charging stations and single terminals: a page of stations near a point, one
 * station's detail, the most recently used station, and a terminal looked up by MAC address. Each
 * method adds its fields to ChargingPileCommon.getCommonBodyJs(), posts with HttpUtils.post, and
 * copies code and message from processResultCommonError into the caller's ReqResult. It parses the
 * data payload only when the code is "0". Any exception after the request marks the result as code
 * "2" with a parse-failure message. No method here checks result for null, so callers must always
 * supply one.
 */
package com.fast.location.http;

import com.fast.location.common.ChargingPileCommon;
import com.fast.location.model.ReqResult;
import com.fast.location.model.Stub;
import com.fast.location.model.StubGroup;
import com.fast.location.utils.HttpUtils;
import com.fast.location.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充电终端相关http请求
 *
 */
public class StubHttp {
 
/**
 * One endpoint per public method below, each called with a POST of a JSON body.
 */
private static final String SERVER_STUB_GROUP_LIST_URL = "http://203.0.113.10:8085/charging/app/stub/group/list";
private static final String SERVER_STUB_GROUP_DETAIL_URL = "http://203.0.113.10:8085/charging/app/stub/group/detail";
private static final String SERVER_STUB_GROUP_LAST_USED_URL = "http://203.0.113.10:8085/charging/app/stub/group/lastused";
private static final String SERVER_STUB_GROUP_DETAIL_WITH_MACADDRESS_URL = "http://203.0.113.10:8085/charging/app/stub/detailWithMacAddress";

/**
 * Built lazily on the first getInstance call and shared afterwards; it holds no per-call state.
 */
private static StubHttp mInstance;

    public static StubHttp getInstance() {
        if (mInstance == null) {
            mInstance = new StubHttp();
        }

        return mInstance;
    }

    
    
    /**
     * 充电站列表
     * 
     * @param lat
     * @param lng
     * @param filter
     * @param offset
     * @param limit
     * @param result 
     * @return
     */
    public List<StubGroup> groupList(double lat, double lng, String filter, int offset, int limit, ReqResult result) {
        List<StubGroup> list = new ArrayList<StubGroup>();
        JSONObject object = ChargingPileCommon.getCommonBodyJs();

        try {
            
            // put throws JSONException for a NaN or infinite double, and that is only printed, so
            // the remaining fields are skipped while the request still goes out. A null filter
            // leaves the key out, because org.json's put removes a key given a null value.
            object.put("lat", lat);
            object.put("lng", lng);
            object.put("filter", filter);
            object.put("offset", offset);
            object.put("limit", limit); 
            
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String responseString = HttpUtils.post(SERVER_STUB_GROUP_LIST_URL, object.toString());
        try {
            ReqResult ret = ChargingPileCommon.processResultCommonError(responseString);
            result.code = ret.code;
            result.message = ret.message;
            String data = ret.data;
            if (!StringUtils.isEmpty(data)) {
                if ("0".equals(result.code)) {
                    JSONArray js = new JSONArray(data);
                    int count = js.length();
                    for (int i = 0; i < count; i++) {
                        StubGroup stubGroup = new StubGroup(js.getJSONObject(i));
                        list.add(stubGroup);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Code "2" here, not "1" as in the order requests, and the server's message is
            // replaced; stations parsed before the failure stay in the returned list.
            result.code = "2";
            result.message = "返回值解析失败";
        }
        return list;
    }

    /**
     * 充电站详情
     * @param stubGroupId
     * @param result
     * @return
     */
    public StubGroup groupDetail(int stubGroupId,ReqResult result){
    	JSONObject object = ChargingPileCommon.getCommonBodyJs();
    	
    	try {
    		object.put("stubGroupId", stubGroupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

        String responseString = HttpUtils.post(SERVER_STUB_GROUP_DETAIL_URL, object.toString());
        try {
            ReqResult ret = ChargingPileCommon.processResultCommonError(responseString);
            result.code = ret.code;
            result.message = ret.message;
            String data = ret.data;
            if (!StringUtils.isEmpty(data)) {
                if ("0".equals(result.code)) {
                    // The payload is a single object here, not an array as in groupList.
                    StubGroup stubGroup = new StubGroup(new JSONObject(data));
                    return stubGroup;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.code = "2";
            result.message = "返回值解析失败";
        }
    	
    	return null;
    }
    
    
    /**
     * 最近一次使用的充电站
     * 
     * @param result
     * @return
     */
    public StubGroup groupLastUsed(ReqResult result){
        // No parameters of its own: only the common body is sent.
        String responseString = HttpUtils.post(SERVER_STUB_GROUP_LAST_USED_URL, ChargingPileCommon.getCommonBodyJs().toString());
        try {
            ReqResult ret = ChargingPileCommon.processResultCommonError(responseString);
            result.code = ret.code;
            result.message = ret.message;
            String data = ret.data;
            if (!StringUtils.isEmpty(data)) {
                if ("0".equals(result.code)) {
                    StubGroup stubGroup = new StubGroup(new JSONObject(data));
                    return stubGroup;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.code = "2";
            result.message = "返回值解析失败";
        }

    	return null;
    }
    
    
    
    
    /**
     * 根据MAC地址获取终端信息
     * 
     * @param macAddress
     * @param result
     * @return
     */
    public Stub detailWithMacAddress(String macAddress, ReqResult result) {
        JSONObject object = ChargingPileCommon.getCommonBodyJs();
        try {
            object.put("macAddress", macAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String responseString = HttpUtils.post(SERVER_STUB_GROUP_DETAIL_WITH_MACADDRESS_URL, object.toString());
        try {
            ReqResult ret = ChargingPileCommon.processResultCommonError(responseString);
            result.code = ret.code;
            result.message = ret.message;
            String data = ret.data;
            if (!StringUtils.isEmpty(data)) {
                if ("0".equals(result.code)) {
                    // A "0" code with an empty payload also returns null and leaves result.code at
                    // "0", so callers must check both the return value and the code.
                    Stub stub = new Stub(new JSONObject(data));
                    return stub;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.code = "2";
            result.message = "返回值解析失败";
        }
        return null;
    }

}
