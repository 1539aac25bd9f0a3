/*
 * Asks the version service whether a newer client exists. checkVersion adds the client type and
 * the app's version name and code to the common body and posts it. It then copies the reply's code
 * and message into the caller's ReqResult and returns a Version only when code is "0" and data is
 * non-empty. Callers share one instance from getInstance.
 */
package com.fast.location.http;

import com.fast.location.common.ChargingPileCommon;
import com.fast.location.model.ReqResult;
import com.fast.location.model.Version;
import com.fast.location.utils.HttpUtils;
import com.fast.location.utils.LogUtils;
import com.fast.location.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionHttp {

	private static final String TAG = "VersionHttp";
	private static VersionHttp mInstance;
	private static final String URL_CHECK_VERSION = "http://203.0.113.10:8085/service/app/version/check";
	
	public static VersionHttp getInstance() {
		if(mInstance == null) {
			mInstance = new VersionHttp();
		}
		return mInstance;
	}
	
	/**
	 * 版本检查；结果码和提示写入 reqResult
	 * @param reqResult
	 * @return 有新版本信息时返回，否则为 null
	 */
	public Version checkVersion(ReqResult reqResult) {
		// A null argument is replaced by a local object, so the request still runs but the caller
		// receives no code or message.
		if(reqResult == null) {
			reqResult = new ReqResult();
		}
		
		JSONObject js = ChargingPileCommon.getCommonBodyJs();
		try {
			js.put("clientType", 0);
			js.put("versionName", ChargingPileCommon.getVersionName());
			js.put("versionCode", ChargingPileCommon.getVersionCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Posted even if adding a field above failed, with whatever fields were set.
		String postResult = HttpUtils.post(URL_CHECK_VERSION, js.toString());
		Version version = null;
		try {
			ReqResult parseResReqResult = ChargingPileCommon.processResultCommonError(postResult);
			reqResult.code = parseResReqResult.code;
			reqResult.message = parseResReqResult.message;
			String data = parseResReqResult.data;
			if("0".equals(parseResReqResult.code) && !StringUtils.isEmpty(data)) {
				version = new Version(new JSONObject(data));
			}
			
		} catch (JSONException e) {
			LogUtils.e(TAG, "checkVersion: "+e.toString());
			// Overwrites any code copied from the reply with "2", and version stays null, so the
			// caller gets no Version.
			reqResult.code = "2";
			reqResult.message = "返回值解析失败";
		}
		
		return version;
	}
	
}
