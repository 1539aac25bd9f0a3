/*
 * Builds one request per server endpoint and hands it to a single shared asynchronous client,
 * whose typed AbsHttpResponse callback later receives the parsed reply. Methods that fill a
 * HashMap pass it to sendCustomRequst, which appends the entries to the URL as a percent-encoded
 * query string and issues a GET. The remaining methods fill RequestParams in JSON-streamer mode
 * and POST them as a JSON body. Every URL starts from the same static base address, so each method
 * only appends its own path. No method waits for the reply; results arrive later on the callback.
 */
package com.fast.location.http;

import android.net.Uri;

import com.fast.location.demo.LocationApplication;
import com.fast.location.model.ChargeBookDao;
import com.fast.location.model.ChargeConnectStatusDao;
import com.fast.location.model.ChargeDetailDao;
import com.fast.location.model.ChargingOrderDao;
import com.fast.location.model.CityItemDao;
import com.fast.location.model.CollectionItemDao;
import com.fast.location.model.CommentItemDao;
import com.fast.location.model.FinishedOrderItemDao;
import com.fast.location.model.LimitDao;
import com.fast.location.model.MapModelListDao;
import com.fast.location.model.MessageDetailDao;
import com.fast.location.model.MessageItemDao;
import com.fast.location.model.NewOrderItemDao;
import com.fast.location.model.OrderBookingStatusDao;
import com.fast.location.model.OrderItemDao;
import com.fast.location.model.PayEntityDao;
import com.fast.location.model.ReceiptItemDao;
import com.fast.location.model.ReturnMsgDao;
import com.fast.location.model.StringDao;
import com.fast.location.model.SuperInfo;
import com.fast.location.model.UserInfoDao;
import com.fast.location.model.WaitPayOrderItemDao;
import com.fast.location.model.WalletRecordDao;
import com.fast.location.model.WalletSurplusInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.newVersion.bean.HomeBannerDao;
import com.fast.location.ui.newVersion.bean.HomeNoticeDao;
import com.fast.location.ui.newVersion.bean.HomeStationDao;
import com.fast.location.ui.newVersion.bean.OrderDetailDao;
import com.fast.location.utils.HttpUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpInterface {
	/**
	 * One static client serves every method, so the setting applied in the static block below is
	 * made once at class load and holds for every request URL built here, GET and POST alike.
	 */
	private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	static {
		//Get参数值已按UTF-8编码，客户端不再先解码再编码URL（否则#、&会截断参数）
		asyncHttpClient.setURLEncodingEnabled(false);
	}
	/**
	 * Fixed prefix for every endpoint, computed once through HttpUtils.serverUrl when the class
	 * loads; each method only appends its own path, such as /home/notice/, so the value cannot
	 * change while the process runs.
	 */
	private static final String address = HttpUtils.serverUrl("http://203.0.113.10/api");

	/**
	 * Resolved once during class initialisation, so whatever getInstance() returns at that moment
	 * is what this field keeps.
	 */
	private static LocationApplication application = LocationApplication.getInstance();

	/**
	 * Every member is static; an instance holds no state of its own.
	 */
	public HttpInterface() {

	}

	//首页 请求客服电话
	public static void getServicePhone(AbsHttpResponse<StringDao> mBaseJsonCallback) {
		// An empty map still goes through sendCustomRequst: the URL gets a '?' that is trimmed off
		// again, so the request is a plain GET on address + "/home/getTelephone/" with no query.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/home/getTelephone/");
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);
	}


	//获取首页充电站等资源信息
	public static void getHome(HashMap<String, String> hashMap, AbsHttpResponse<MapModelListDao> mBaseJsonCallback){
		// The caller builds the map and chooses its keys; the query string is assembled
		// synchronously inside sendCustomRequst, so the map can be reused or changed once this
		// call returns.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/charge/getStationList/");
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);
	}

	//获取城市列表
	public static void getCitylist(AbsHttpResponse<CityItemDao> mBaseJsonCallback){
		// No parameters; the GET carries only the path.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/charge/getCityListByStation/");
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);
	}

	//首页-获取公告列表
	public static void getNotice(AbsHttpResponse<HomeNoticeDao> mBaseJsonCallback){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/home/notice/");
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);
	}
	//首页-获取banner列表
	public static void getBanner(String memberToken,AbsHttpResponse<HomeBannerDao> mBaseJsonCallback){
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/home/banner/");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The token is added unconditionally here, unlike getChargeDetail, which checks the login
		// state first.
		hashMap.put("memberToken",memberToken);

		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);
	}

	//首页-获取充电站列表
	public static void getStationList(String localLng,String localLat,AbsHttpResponse<HomeStationDao> mBaseJsonCallback){
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/home/getStationList/");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Coordinates travel as strings and are percent-encoded by sendCustomRequst; plain
		// decimals such as 121.47 pass through unchanged because digits and '.' are not escaped.
		hashMap.put("localLng",localLng);
		hashMap.put("localLat",localLat);
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);
	}

	//消息-获取公告列表
	public static void getMessageList(String memberToken,String page,AbsHttpResponse<MessageItemDao> mBaseJsonCallback){
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/notice/list/");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("memberToken",memberToken);
		hashMap.put("page",page);
		// Page size is fixed at 10 as a string; only page varies between calls, and callers pass
		// it already formatted as text.
		hashMap.put("limit","10");
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);
	}
	//消息-获取公告详情
	public static void getMessageDetail(String memberToken,String noticeId,AbsHttpResponse<MessageDetailDao> mBaseJsonCallback){
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/notice/detail/");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("memberToken",memberToken);
		hashMap.put("noticeId",noticeId);
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);
	}


	//充电站详情
	public static void getChargeDetail(String memberToken, String stationId, String localLng, String localLat, AbsHttpResponse<ChargeDetailDao> mBaseJsonCallback){
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/charge/getStationDetail/");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The token is sent only while AccountProvider reports a login; otherwise the memberToken
		// key is absent, so a guest request carries just stationId, localLng and localLat, and the
		// token argument is ignored.
		if (AccountProvider.isLogined()) {
			hashMap.put("memberToken", memberToken);
		}

		hashMap.put("stationId", stationId);
		hashMap.put("localLng",localLng);
		hashMap.put("localLat",localLat);
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);
	}
	//充电站详情-获取评论列表
	public static void getChargeDetailCommentList(String stationId, String memberToken, AbsHttpResponse<CommentItemDao> mBaseJsonCallback){
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/comment/list/");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("stationId", stationId);
		hashMap.put("memberToken", memberToken);
		hashMap.put("page", "1");
		// One page of up to 1000 comments is requested instead of paging; comments beyond the
		// first 1000 are never fetched by this method.
		hashMap.put("limit", "1000");
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);
	}

	//充电站详情-发表评论
	public static void postComment(String memberToken,String orderNo,String stationId, int commentLevel, String content, String pictureUrl,AbsHttpResponse<SuperInfo> mBaseJsonCallback){
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/comment/save/");
		RequestParams params = new RequestParams();
		// JSON streamer mode makes the client send these params as a JSON object body instead of
		// form fields; the same pattern is used by every POST method in this class.
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		params.put("pictureUrl", pictureUrl);
		params.put("orderNo", orderNo);
		params.put("stationId", stationId);
		params.put("commentLevel", commentLevel);
		params.put("content", content);
		// Returns at once; the reply arrives later on the callback, where
		// AbsHttpResponse.parseResponse converts it to SuperInfo.
		asyncHttpClient.post(sBuffer.toString(), params, mBaseJsonCallback);
	}


	//收藏-获取充电站收藏列表
	public static void getChargeCollectList(String memberToken, AbsHttpResponse<CollectionItemDao> mBaseJsonCallback){
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/collect/list/");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("memberToken", memberToken);
		hashMap.put("page", "1");
		// Same single-page pattern as the comment list: up to 1000 favourites in one reply.
		hashMap.put("limit", "1000");
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);
	}

	//充电站-添加充电站收藏
	public static void postChargeDetailCollect(String stationId, int collectId, String memberToken, AbsHttpResponse<SuperInfo> mBaseJsonCallback){
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/collect/save/");
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("stationId", stationId);
		// collectId is passed to put as an int, while stationId and memberToken are strings.
		params.put("collectId", collectId);
		params.put("memberToken", memberToken);
		asyncHttpClient.post(sBuffer.toString(), params, mBaseJsonCallback);

	}

	//发表反馈
	public static void postFeedBack(String memberToken, int adviceType,
									String adviceContent,String pictureUrl, AbsHttpResponse<SuperInfo> mBaseJsonCallback){
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/advice/save/");
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		// adviceType is an int argument; content and picture URL are strings.
		params.put("adviceType", adviceType);
		params.put("adviceContent", adviceContent);

		params.put("pictureUrl", pictureUrl);
		asyncHttpClient.post(sBuffer.toString(), params, mBaseJsonCallback);

	}


	//个人信息-修改手机号和密码
	public static void postChangePhonePwd(String memberToken, String password, String telephone, String verifyCode, AbsHttpResponse<SuperInfo> mBaseJsonCallback){
		StringBuffer sBuffer = new StringBuffer();
		// Phone number, password and verification code are updated in one POST, all sent alongside
		// the token.
		sBuffer.append(address).append("/account/update/");
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		params.put("password", password);

		params.put("telephone", telephone);
		params.put("verifyCode", verifyCode);
		asyncHttpClient.post(sBuffer.toString(), params, mBaseJsonCallback);

	}

	//充电站-取消充电站收藏
	public static void postChargeDetailDelete(String memberToken, int collectId, AbsHttpResponse<SuperInfo> mBaseJsonCallback){
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/collect/delete/");
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		// Removal is keyed by collectId and the token alone; no stationId is sent.
		params.put("collectId", collectId);
		asyncHttpClient.post(sBuffer.toString(), params, mBaseJsonCallback);

	}


	//获取验证码
	public static void getVerifyCode(String telephone, AbsHttpResponse<SuperInfo> mBaseJsonCallback) {
		StringBuffer sBuffer = new StringBuffer();
		// Unlike most paths this one has no trailing slash, so the URL becomes address +
		// "/getVerifyCode?telephone=..."; a leading '+' in the number is sent as %2B.
		sBuffer.append(address).append("/getVerifyCode");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("telephone", telephone);
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);
	}

	//个人信息-获取个人信息
	public static void getUserInfo(String memberToken, AbsHttpResponse<UserInfoDao> mBaseJsonCallback) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/account/get/");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("memberToken", memberToken);
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);
	}

	//发票-获取开票记录
	public static void getReceiptRecordList(String memberToken, AbsHttpResponse<ReceiptItemDao> mBaseJsonCallback) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/invoice/list/");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("memberToken", memberToken);
		hashMap.put("page", "1");
		// Single page of up to 1000 invoice records.
		hashMap.put("limit", "1000");
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);
	}

	//发票-申请发票接口
	public static void postReceiptsend(String memberToken, String orderNo, int invoiceType,
									   String invoiceTitle, String companyIdNum, String invoiceMoney,String
											   invoiceDesc, String sendEmail, AbsHttpResponse<SuperInfo> mBaseJsonCallback){
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/invoice/save/");
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		params.put("orderNo", orderNo);
		// invoiceType is an int argument, while invoiceMoney is passed through as a string exactly
		// as the caller formatted it.
		params.put("invoiceType", invoiceType);
		params.put("invoiceTitle", invoiceTitle);
		params.put("companyIdNum", companyIdNum);

		params.put("invoiceMoney", invoiceMoney);
		params.put("invoiceDesc", invoiceDesc);
		params.put("sendEmail", sendEmail);
		asyncHttpClient.post(sBuffer.toString(), params, mBaseJsonCallback);

	}

	//发票-重新发送邮件
	public static void postReceiptResend( String invoiceId,String sendEmail, AbsHttpResponse<SuperInfo> mBaseJsonCallback){
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/invoice/resend/");
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		// Only invoiceId and sendEmail are sent; this request carries no memberToken.
		params.put("invoiceId", invoiceId);
		params.put("sendEmail", sendEmail);
		asyncHttpClient.post(sBuffer.toString(), params, mBaseJsonCallback);

	}
	//个人信息-更新个人信息
	public static void postUserInfo(String memberToken, String nickName, String realName, String sex,
									String birthday, String carBrand, String carNo, String vinNo, String productDate,
									AbsHttpResponse<SuperInfo> mBaseJsonCallback) {

		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/account/save/");
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		// Every profile field, including sex, birthday and productDate, is a string argument, and
		// all nine values go out on each save.
		params.put("memberToken", memberToken);
		params.put("nickName", nickName);
		params.put("realName", realName);
		params.put("sex", sex);
		params.put("birthday", birthday);

		params.put("carBrand", carBrand);
		params.put("carNo", carNo);
		params.put("vinNo", vinNo);
		params.put("productDate", productDate);
		asyncHttpClient.post(sBuffer.toString(), params, mBaseJsonCallback);

	}
	//用户登录
	public static void getLogin(String telephone, String verifyCode, String password,
								AbsHttpResponse<UserInfoDao> mBaseJsonCallback) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/login/");
		// Login is a GET: telephone, verifyCode and password all become query parameters built by
		// sendCustomRequst, and all three keys are present on every call whatever values the
		// caller passes.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("telephone", telephone);
		hashMap.put("verifyCode", verifyCode);
		hashMap.put("password", password);
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);
	}

	//订单列表 充电订单
	public static void getOrderLists(String memberToken,int page, AbsHttpResponse<NewOrderItemDao>
			mBaseJsonCallback) {
		RequestParams params = new RequestParams();
		// Despite the get prefix this is a POST with a JSON body; page and limit are passed as
		// ints here, whereas the GET list methods pass page as a string. The page size is fixed at
		// 10.
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		params.put("page", page);
		params.put("limit", 10);
		asyncHttpClient.post(address + "/order/list/", params, mBaseJsonCallback);

	}
	//获取开票条件
	public static void getReceiptLimit(AbsHttpResponse<LimitDao>
										  mBaseJsonCallback) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/invoice/getInvoiceCondition/");
		// Empty map, so the trailing '?' is trimmed and the GET has no query.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);

	}
	//订单列表 可开票订单
	public static void getReceiptOrderLists(String memberToken,int page, AbsHttpResponse<OrderItemDao>
			mBaseJsonCallback) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		params.put("page", page);
		params.put("limit", 10);
		// Same body shape as getOrderLists, posted to the list4Invoice path.
		asyncHttpClient.post(address + "/order/list4Invoice/", params, mBaseJsonCallback);

	}


	//获取订单详情
	public static void getOrderDetail(String memberToken, String orderno, AbsHttpResponse<OrderDetailDao>
			mBaseJsonCallback) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		params.put("orderNo", orderno);
		asyncHttpClient.post(address + "/order/detail/", params, mBaseJsonCallback);

	}

	//获取订单详情_预约订单状态
	public static void getBoookingOrderStatusDetail(String memberToken, String orderno, AbsHttpResponse<OrderBookingStatusDao>
			mBaseJsonCallback) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		params.put("orderNo", orderno);
		// Identical endpoint and body to getOrderDetail and getFinishedOrderStatusDetail; only the
		// callback differs, so the same reply is parsed by fastjson into OrderBookingStatusDao
		// instead of OrderDetailDao.
		asyncHttpClient.post(address + "/order/detail/", params, mBaseJsonCallback);

	}


	//获取订单详情_结束订单状态
	public static void getFinishedOrderStatusDetail(String memberToken, String orderno, AbsHttpResponse<FinishedOrderItemDao>
			mBaseJsonCallback) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		params.put("orderNo", orderno);
		// Third method on /order/detail/; here the reply is parsed into FinishedOrderItemDao.
		asyncHttpClient.post(address + "/order/detail/", params, mBaseJsonCallback);

	}


	//获取订单详情_充电设备授权
	public static void postChargingEquipAuth(String memberToken, String orderno, AbsHttpResponse<ReturnMsgDao>
			mBaseJsonCallback) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		params.put("orderNo", orderno);
		// No trailing slash on this path; the reply is parsed into ReturnMsgDao.
		asyncHttpClient.post(address + "/order/queryEquipAuth", params, mBaseJsonCallback);

	}


	//获取订单详情_充电中订单状态
	public static void getChargeingOrderStatusDetail(String memberToken, String orderno, AbsHttpResponse<ChargingOrderDao>
			mBaseJsonCallback) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		params.put("orderNo", orderno);
		// Uses its own endpoint rather than /order/detail/, with the reply parsed into
		// ChargingOrderDao.
		asyncHttpClient.post(address + "/order/orderDetail4Charging", params, mBaseJsonCallback);

	}

	//获取待支付订单状态
	public static void getWaitPayOrderStatusDetail(String memberToken, String orderno, AbsHttpResponse<WaitPayOrderItemDao>
			mBaseJsonCallback) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		params.put("orderNo", orderno);
		// Same token-plus-orderNo body as the other order queries, sent to
		// /order/orderDetail4WaitPay.
		asyncHttpClient.post(address + "/order/orderDetail4WaitPay", params, mBaseJsonCallback);

	}

	//充电站 预约充电
	public static void postBookCharge(String memberToken, String connectorId, AbsHttpResponse<ChargeBookDao> mBaseJsonCallback) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		params.put("connectorId", connectorId);
		// orderSource is always the string "1" for reservations made here, and the reservation
		// names a connector rather than a station.
		params.put("orderSource", "1");

		asyncHttpClient.post(address + "/order/reserve/", params, mBaseJsonCallback);

	}

	//预约成功，取消充电
	public static void postCancleCharge(String memberToken, String orderno, AbsHttpResponse<SuperInfo>
			mBaseJsonCallback) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		params.put("orderNo", orderno);

		// Cancel, start and stop all post the same token-plus-orderNo body; only the path differs.
		asyncHttpClient.post(address + "/order/cancel/", params, mBaseJsonCallback);

	}
	//预约成功，开始充电
	public static void postStartCharge(String memberToken, String orderno, AbsHttpResponse<SuperInfo>
			mBaseJsonCallback) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		params.put("orderNo", orderno);

		asyncHttpClient.post(address + "/order/startCharge/", params, mBaseJsonCallback);

	}

	//支付完成轮询
	public static void getPollWaitPayOrderStatusDetail(String memberToken, String orderno, AbsHttpResponse<WaitPayOrderItemDao>
			mBaseJsonCallback) {
		StringBuffer sBuffer = new StringBuffer();
		// Each call issues one GET; any repetition for polling must come from the caller, and each
		// reply is parsed into WaitPayOrderItemDao like getWaitPayOrderStatusDetail, though it
		// hits a different endpoint.
		sBuffer.append(address).append("/order/getOrderStatusByOrderNo");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("memberToken", memberToken);
		hashMap.put("orderNo", orderno);
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);

	}

	//根据订单获取枪状态
	public static void getChargeConnectStatus(String memberToken, String orderno, AbsHttpResponse<ChargeConnectStatusDao> mBaseJsonCallback) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(address).append("/order/getConnectorStatusByOrderNo/");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("memberToken", memberToken);
		hashMap.put("orderNo", orderno);
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);

	}

	//获取枪状态（充电中轮询）
	public static void getConnectStatus(String memberToken, String orderno, AbsHttpResponse<ChargeConnectStatusDao> mBaseJsonCallback) {
		StringBuffer sBuffer = new StringBuffer();
		// Same parameters and reply type as getChargeConnectStatus, but a different path; both
		// parse into ChargeConnectStatusDao.
		sBuffer.append(address).append("/order/getOrderStatusByOrderNoForCharge/");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("memberToken", memberToken);
		hashMap.put("orderNo", orderno);
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);

	}

	//注销
	public static void getAccountUnregister(String memberToken,AbsHttpResponse<SuperInfo> mBaseJsonCallback) {
		StringBuffer sBuffer = new StringBuffer();
		// Sent as a GET with the token in the query; no trailing slash on the path.
		sBuffer.append(address).append("/account/logout");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("memberToken", memberToken);
		sendCustomRequst(hashMap, sBuffer.toString(), mBaseJsonCallback);
	}


	//停止充电
	public static void postFinishCharge(String memberToken, String orderno, AbsHttpResponse<SuperInfo>
			mBaseJsonCallback) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		params.put("orderNo", orderno);
		// Stop uses the same body shape as cancel and start above.
		asyncHttpClient.post(address + "/order/stopCharge/", params, mBaseJsonCallback);

	}

	//钱包充值
	public static void postWalletCharge(int payType,String payFee,
										String memberToken,
										AbsHttpResponse<PayEntityDao>mBaseJsonCallback) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("payType", payType);
		params.put("payFee", payFee);
		params.put("memberToken", memberToken);
		asyncHttpClient.post(address + "/pay/prepay/", params, mBaseJsonCallback);

	}

	//钱包充值
	public static void postWalletAliCharge(int payType,String payFee,
										String memberToken,
										AbsHttpResponse<StringDao>mBaseJsonCallback) {
		// Same endpoint and identical body as postWalletCharge; only the callback type differs, so
		// the prepay reply is parsed into StringDao here and into PayEntityDao there, and the
		// caller picks the method whose type matches the reply it expects.
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("payType", payType);
		params.put("payFee", payFee);
		params.put("memberToken", memberToken);
		asyncHttpClient.post(address + "/pay/prepay/", params, mBaseJsonCallback);

	}
	//钱包余额
	public static void postWalletSurplus(String memberToken,
										AbsHttpResponse<WalletSurplusInfo>mBaseJsonCallback) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		// The body carries only the token.
		asyncHttpClient.post(address + "/account/wallet/", params, mBaseJsonCallback);

	}
	//钱包余额赠送
	public static void postDolletSurplus(String memberToken, String phone,
										AbsHttpResponse<SuperInfo>mBaseJsonCallback) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		// The recipient number arrives as phone but is sent under the key telephone.
		params.put("telephone", phone);
		asyncHttpClient.post(address + "/account/give/", params, mBaseJsonCallback);

	}
	//钱包流水记录
	public static void postWalletRecords(String memberToken, String tradeType,int page,int limit,
										AbsHttpResponse<WalletRecordDao>mBaseJsonCallback) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("memberToken", memberToken);
		params.put("tradeType", tradeType);
		params.put("page", page);
		// Unlike the other list methods, the page size here is chosen by the caller; tradeType is
		// passed through as a string.
		params.put("limit", limit);
		asyncHttpClient.post(address + "/account/walletList/", params, mBaseJsonCallback);

	}
	//构建自定义参数的请求,get请求
	private static void sendCustomRequst(HashMap<String, String> hashMap, String url, AbsHttpResponse<?> mBaseJsonCallback) {
		//处理Get请求参数拼接
		url = url + "?";
		// Keys are collected first and each value is looked up again by key; their order follows
		// HashMap iteration, so the parameters do not appear in insertion order and the order may
		// vary with the key set.
		Iterator<Map.Entry<String, String>> iterator = hashMap.entrySet().iterator();
		ArrayList<String> mList = new ArrayList<>();
		while (iterator.hasNext()) {
			mList.add(iterator.next().getKey() + "");
		}
		for (int j = 0; j < mList.size(); j++) {
			// Only values are escaped with Uri.encode; keys go in raw. For {telephone: "+86 138"}
			// this appends "telephone=%2B86%20138&". Because the static block turns off the
			// client's own URL encoding, these escapes reach the server exactly as built.
			url=url+mList.get(j)+"="+Uri.encode(hashMap.get(mList.get(j)))+"&";
		}
		//去掉最后一个&
		url = url.substring(0, url.length() - 1);
		// The character trimmed just above is '&' when there were parameters and '?' when the map
		// was empty, so an empty map yields the bare path. The GET gets no RequestParams; the
		// whole query lives in the URL.
		asyncHttpClient.get(url, mBaseJsonCallback);
	}

}
