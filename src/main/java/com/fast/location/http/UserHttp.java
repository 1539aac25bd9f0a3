/*
 * Wraps the app's user, charging-station and order requests to two HTTP back ends. Each method
 * builds its parameters, calls HttpUtils and passes the raw response string through
 * ChargingPileCommon.processResultCommonError to get a ReqResult. Station, login and verify-code
 * queries go out as GET with a parameter map. Order and account calls go out as POST with a JSON
 * body, and the account calls start from ChargingPileCommon.getCommonBodyJs. Most methods preset
 * an error result with code "1", so on a JSONException the caller gets whichever result was last
 * assigned. Callers share one instance obtained from getInstance.
 */
package com.fast.location.http;

import com.fast.location.common.ChargingPileCommon;
import com.fast.location.model.ReqResult;
import com.fast.location.model.User;
import com.fast.location.utils.EncryptUtil;
import com.fast.location.utils.HttpUtils;
import com.fast.location.utils.StringUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHttp {

	/**
	 * Created lazily by getInstance on its first call and reused afterwards; nothing in this class
	 * resets it.
	 */
	private static UserHttp mInstance;
	/**
	 * Account endpoints used by sendCode, resetPwd, login and register; the station and order
	 * methods pass literal URLs inline to a different host instead.
	 */
	private static final String URL_SMS_SEND_CODE_URL = "http://203.0.113.10:8085/service/app/user/sendCode";
	private static final String URL_USER_RESTPWD_URL = "http://203.0.113.10:8085/service/app/user/resetPwd";
	private static final String URL_USER_LOGIN_URL = "http://203.0.113.10:8085/service/app/user/login";
	private static final String URL_USER_REGISTER_URL = "http://203.0.113.10:8085/service/app/user/register";
	
	/**
	 * Instance fields rather than static constants, read only by uploadUserAvatar and updateUser.
	 */
	private final String URL_UPLOAD_IMAGE = "http://203.0.113.10:8085/service/app/user/uploadUserAvatar";
	private final String URL_UPDATE_USER = "http://203.0.113.10:8085/service/app/user/update";
	
	/**
	 * Lazy singleton: the first call creates the instance and every later call returns that same
	 * object.
	 */
	public static UserHttp getInstance() {
		if(mInstance == null) {
			mInstance = new UserHttp();
		}
		return mInstance;
	}
	
	/**
	 * 获取验证码
	 * @param telephone
	 */
	public ReqResult getVerifyCode(String telephone) {
		// Preset failure result, returned unchanged if a JSONException is thrown before the
		// response has been processed.
		ReqResult result = ReqResult.getErrorReqResult("1", "Return is null");
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("telephone", telephone);
			// Sends telephone as a GET parameter, and the reply goes through the same common
			// parsing as the other calls here.
			String postResult = HttpUtils.get("http://203.0.113.20/api/getVerifyCode", params);
			result = ChargingPileCommon.processResultCommonError(postResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 登录
	 * @param telephone
	 * @param verifyCode
	 */
	public ReqResult getLogin(String telephone, String verifyCode) {
		// If building the User from data throws, result already holds the parsed reply, so the
		// caller sees the server's code rather than this preset error.
		ReqResult result = ReqResult.getErrorReqResult("1", "Return is null");
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("telephone", telephone);
			params.put("verifyCode", verifyCode);
			String postResult = HttpUtils.get("http://203.0.113.20/api/login/", params);
			result = ChargingPileCommon.processResultCommonError(postResult);
			String data = result.data;
			// A User is built only when data is non-empty and code is "0"; for example, code "0"
			// with empty data skips it and returns the parsed result as is.
			if(!StringUtils.isEmpty(data)) {
				if("0".equals(result.code)) {
					User user = new User(new JSONObject(data));
					user.loginFlag = "1";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 充电桩列表；空的筛选条件不发送
	 * @param page 页码
	 * @param limit 每页条数
	 * @param localLng 当前经度
	 * @param localLat 当前纬度
	 * @param selectValue
	 * @param distanceType
	 * @param equipmentType
	 * @param parkFeeType
	 */
	public ReqResult getChargeList(String page, String limit, String localLng, String localLat, String selectValue, 
			String distanceType, String equipmentType, String parkFeeType) {
		ReqResult result = ReqResult.getErrorReqResult("1", "Return is null");
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// Page, limit and both coordinates are put even when null or empty, whereas each
			// filter below is added only if StringUtils.isEmpty reports content, so an empty
			// filter is absent from the request rather than sent blank.
			params.put("page", page);
			params.put("limit", limit);
			params.put("localLng", localLng);
			params.put("localLat", localLat);
			if(!StringUtils.isEmpty(selectValue)) {
				params.put("selectValue", selectValue);
			}
			
			if(!StringUtils.isEmpty(distanceType)) {
				params.put("distanceType", distanceType);
			}
			
			if(!StringUtils.isEmpty(equipmentType)) {
				params.put("equipmentType", equipmentType);
			}
			
			if(!StringUtils.isEmpty(parkFeeType)) {
				params.put("parkFeeType", parkFeeType);
			}
			
			String postResult = HttpUtils.get("http://203.0.113.20/api/charge/getStationList/", params);
			result = ChargingPileCommon.processResultCommonError(postResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取充电站点详情
	 * @param stationId
	 * @param localLng
	 * @param localLat
	 */
	public ReqResult getChargeDetail(String stationId, String localLng, String localLat) {
		ReqResult result = ReqResult.getErrorReqResult("1", "Return is null");
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("stationId", stationId);
			params.put("localLng", localLng);
			params.put("localLat", localLat);
			String postResult = HttpUtils.get("http://203.0.113.20/api/charge/getStationDetail/", params);
			result = ChargingPileCommon.processResultCommonError(postResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 预定充电
	 * @param memberToken
	 * @param connectorId
	 */
	public ReqResult postBookCharge(String memberToken, String connectorId) {
		ReqResult result = ReqResult.getErrorReqResult("1", "Return is null");
		try {
			// Order calls build their JSON body from scratch, without the common body fields that
			// the account calls start from.
			JSONObject js = new JSONObject();
			js.put("memberToken", memberToken);
			js.put("connectorId", connectorId);
			String postResult = HttpUtils.post("http://203.0.113.20/api/order/reserve/", js.toString());
			result = ChargingPileCommon.processResultCommonError(postResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 取消充电
	 * @param memberToken
	 * @param orderNo
	 */
	public ReqResult postCancleCharge(String memberToken, String orderNo) {
		ReqResult result = ReqResult.getErrorReqResult("1", "Return is null");
		try {
			JSONObject js = new JSONObject();
			js.put("memberToken", memberToken);
			js.put("orderNo", orderNo);
			String postResult = HttpUtils.post("http://203.0.113.20/api/order/cancel/", js.toString());
			result = ChargingPileCommon.processResultCommonError(postResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 开始充电
	 * @param memberToken
	 * @param orderNo
	 */
	public ReqResult postStartCharge(String memberToken, String orderNo) {
		ReqResult result = ReqResult.getErrorReqResult("1", "Return is null");
		try {
			JSONObject js = new JSONObject();
			js.put("memberToken", memberToken);
			js.put("orderNo", orderNo);
			String postResult = HttpUtils.post("http://203.0.113.20/api/order/startCharge/", js.toString());
			result = ChargingPileCommon.processResultCommonError(postResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 结束充电
	 * @param memberToken
	 * @param orderNo
	 */
	public ReqResult postFinishCharge(String memberToken, String orderNo) {
		ReqResult result = ReqResult.getErrorReqResult("1", "Return is null");
		try {
			JSONObject js = new JSONObject();
			js.put("memberToken", memberToken);
			js.put("orderNo", orderNo);
			String postResult = HttpUtils.post("http://203.0.113.20/api/order/stopCharge/", js.toString());
			result = ChargingPileCommon.processResultCommonError(postResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 订单列表
	 * @param memberToken
	 */
	public ReqResult getOrderLists(String memberToken) {
		ReqResult result = ReqResult.getErrorReqResult("1", "Return is null");
		try {
			JSONObject js = new JSONObject();
			js.put("memberToken", memberToken);
			// Uses POST with the member token in the JSON body, like the other order calls and
			// unlike the GET station queries.
			String postResult = HttpUtils.post("http://203.0.113.20/api/order/list/", js.toString());
			result = ChargingPileCommon.processResultCommonError(postResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 订单状态详情
	 * @param memberToken
	 * @param orderNo
	 */
	public ReqResult getOrderStatusDetail(String memberToken, String orderNo) {
		ReqResult result = ReqResult.getErrorReqResult("1", "Return is null");
		try {
			JSONObject js = new JSONObject();
			js.put("memberToken", memberToken);
			js.put("orderNo", orderNo);
			String postResult = HttpUtils.post("http://203.0.113.20/api/order/detail/", js.toString());
			result = ChargingPileCommon.processResultCommonError(postResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 注册
	 * @param userName
	 * @param password
	 * @param verifyCode
	 */
	public ReqResult register(String userName, String password, String verifyCode) {
		ReqResult result = ReqResult.getErrorReqResult("1", "Return is null");
		try {
			// Starts from the common body, so the request carries those shared fields plus
			// userName, password and verifyCode.
			JSONObject js = ChargingPileCommon.getCommonBodyJs();
			js.put("userName", userName);
			// The password is Base64-encoded first and the MD5 is taken of that encoded string;
			// login and resetPwd derive it the same way, so all three send the same value for one
			// password, and a change to this order must be made in all three.
			String md5Pass = EncryptUtil.md5(EncryptUtil.encodeBase64(password));
			js.put("password", md5Pass);
			js.put("verifyCode", verifyCode);
			
			String postResult = HttpUtils.post(URL_USER_REGISTER_URL, js.toString());
			result = ChargingPileCommon.processResultCommonError(postResult);
			String data = result.data;
			if(!StringUtils.isEmpty(data)) {
				if("0".equals(result.code)) {
					User user = new User(new JSONObject(data));
					user.loginFlag = "1";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 登陆
	 * @param userName
	 * @param password
	 */
	public ReqResult login(String userName, String password) {
		ReqResult result = ReqResult.getErrorReqResult("1", "Return is null");
		try {
			JSONObject js = ChargingPileCommon.getCommonBodyJs();
			js.put("userName", userName);
			String md5Pass = EncryptUtil.md5(EncryptUtil.encodeBase64(password));
			js.put("password", md5Pass);
			// An empty verifyCode keeps the same keys in the body as register and resetPwd.
			js.put("verifyCode", "");
			String postResult = HttpUtils.post(URL_USER_LOGIN_URL, js.toString());
			result = ChargingPileCommon.processResultCommonError(postResult);
			String data = result.data;
			if(!StringUtils.isEmpty(data)) {
				if("0".equals(result.code)) {
					User user = new User(new JSONObject(data));
					user.loginFlag = "1";
					
					// Called only on code "0" with non-empty data, after the User is built and
					// before the result is returned.
					HttpUtils.downloadAvatarImage(user);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 重置密码
	 * @param userName
	 * @param password
	 * @param verifyCode
	 */
	public ReqResult resetPwd(String userName, String password, String verifyCode) {
		ReqResult result = ReqResult.getErrorReqResult("1", "Return is null");
		try {
			JSONObject js = ChargingPileCommon.getCommonBodyJs();
			js.put("userName", userName);
			// Same Base64-then-MD5 derivation as register and login.
			String md5Pass = EncryptUtil.md5(EncryptUtil.encodeBase64(password));
			js.put("password", md5Pass);
			js.put("verifyCode", verifyCode);
			String postResult = HttpUtils.post(URL_USER_RESTPWD_URL, js.toString());
			result = ChargingPileCommon.processResultCommonError(postResult);
			String data = result.data;
			if(!StringUtils.isEmpty(data)) {
				if("0".equals(result.code)) {
					User user = new User(new JSONObject(data));
					user.loginFlag = "1";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 发送验证码
	 * @param phone
	 * @param type
	 */
	public ReqResult sendCode(String phone, int type) {
		ReqResult result = ReqResult.getErrorReqResult("1", "Return is null");
		try {
			JSONObject js = ChargingPileCommon.getCommonBodyJs();
			js.put("phone", phone);
			// type is put as a JSON number, not as a string.
			js.put("type", type);
			String postResult = HttpUtils.post(URL_SMS_SEND_CODE_URL, js.toString());
			result = ChargingPileCommon.processResultCommonError(postResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public ReqResult uploadUserAvatar(File file) {
		// The upload happens outside the try, so only parsing the response can lead to the
		// fallback below.
		String postResult = HttpUtils.uploadFilePost(URL_UPLOAD_IMAGE, "avatar", file);
		// Starts as null rather than as a preset error; the null check below then supplies code
		// "1" with a parse-failure message.
		ReqResult result = null;
		try {
			result = ChargingPileCommon.processResultCommonError(postResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(result == null) {
			result = new ReqResult();
			result.code = "1";
			result.message = "返回结果解析失败";
		}
		
		return result;
	}
	
	public ReqResult updateUser(String avatarUrl, String name) {
		// If a JSONException occurs while building the body, before any request, result stays null
		// and gets the fallback below; if it occurs while parsing data, result keeps the server's
		// reply.
		ReqResult result = null;
		try {
			JSONObject js = ChargingPileCommon.getCommonBodyJs();
			js.put("avatarUrl", avatarUrl);
			js.put("name", name);
			String postResult = HttpUtils.post(URL_UPDATE_USER, js.toString());
			result = ChargingPileCommon.processResultCommonError(postResult);
			String data = result.data;
			if(!StringUtils.isEmpty(data)) {
				if("0".equals(result.code)) {
					User user = new User(new JSONObject(data));
					user.loginFlag = "1";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(result == null) {
			result = new ReqResult();
			result.code = "1";
			result.message = "返回结果解析失败";
		}
		
		return result;
	}
}
