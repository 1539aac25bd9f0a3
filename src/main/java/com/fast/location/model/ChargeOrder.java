/*
 * Models one charging order read from a JSONObject, with integer codes for the payment method and
 * the order status and boolean checks that group those status codes. The only constructor parses
 * thirty keys through JSONUtils; endType is not among them and stays 0 until setEndType is called.
 * isCharging, isChargeEnd, isFinished and hasException each test the single status field against
 * the ORDER_STATUS constants, and getStatusDesc turns the same field into a label. A new status
 * code therefore needs a constant, a switch case and a decision on which checks include it.
 */
package com.fast.location.model;

import com.fast.location.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Without an explicit serialVersionUID, Java derives one from the class structure, so adding,
 * removing or retyping a field makes earlier serialized orders unreadable.
 */
@SuppressWarnings("serial")
public class ChargeOrder implements Serializable {

    // 1 刷卡 2 支付宝 3 微信
    public static final int PAY_BY_CARD = 1;
    /**
     * These are the payment codes for paymentType; any other value has no constant here, and
     * nothing in this class rejects it.
     */
    public static final int PAY_BY_ALIPAY = 2;
    public static final int PAY_BY_WECHAT = 3;
    // 0 启动中 1 充电中 2 待支付 3 已完成 -1 启动失败 -3 异常关闭
    public static final int ORDER_STATUS_NOT_START = 0;
    /**
     * These are the status codes for status. A code without a constant makes isCharging,
     * isChargeEnd, isFinished and hasException all return false.
     */
    public static final int ORDER_STATUS_CHARGING = 1;
    public static final int ORDER_STATUS_WAITING_PAY = 2;
    public static final int ORDER_STATUS_FINISHED = 3;
    public static final int ORDER_STATUS_START_FAILED = -1;
    public static final int ORDER_STATUS_BROKEN = -3;

    /** ID */
    private int id;
    /** 代理商ID */
    private int agentId;
    /** 客户ID */
    private int customerId;
    /** 客户账单号 */
    private String tradeNumber;
    /** 充电站ID */
    private int stubId;
    /** 充电站枪号 */
    private int gunNumber;
    /** 付款方式 */
    private int paymentType;
    /** 付款账户 */
    private String paymentAccount;
    /** 计费模型ID */
    private int billingModelId;
    /** 充电介质 */
    private int chargeModel;
    /** 充电类型 */
    private int chargeType;
    /** 充电费用限额 */
    private int chargeFeeLimit;
    /** 充电电量限制 */
    private int chargeCapacityLimit;
    /** 充电时间限制 */
    private int chargeTimeLimit;
    /** 启动结果 */
    private int startResult;
    /** 启动失败原因 */
    private int startResultReason;
    /** 结束结果 */
    private int endResult;
    /** 结束失败原因 */
    private int endResultReason;
    /** 充电费用 */
    private int chargeFee;
    /** 订单状态 */
    private int status;
    /** 充电时长 */
    private int chargeTime;
    /** 充电电量 */
    private int chargePower;
    /** 订单起始时间 */
    private long createDt;
    /** 订单更改时间 */
    private long updateDt;
    /** 充电开始时间 */
    private long startDt;
    /**
     * Like createDt, updateDt and startDt, this is parsed with parseLong, so it can hold values
     * beyond int range.
     */
    private long endDt;
    /** 结束方式 */
    private int endType;
    
    /**
     * These display strings are parsed from the JSON; nothing in this class checks them against
     * stubId.
     */
    private String stubGroupName; //桩群名
    private String stubGroupAddress; // 桩群地址
    private String stubName;// 桩名
    
    private String orderCode;// 计费结算单号
    
    /**
     * True only for status 1; an order that is still starting (0) does not count as charging yet.
     */
    public boolean isCharging() {
        return status == ORDER_STATUS_CHARGING;
    }
    
    /**
     * Counts both 2 (awaiting payment) and 3 (finished) as ended, so an unpaid order is already a
     * charge end; use isFinished when payment must be complete.
     */
    public boolean isChargeEnd() {
        return status == ORDER_STATUS_WAITING_PAY || status == ORDER_STATUS_FINISHED;
    }
    
    public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	/**
	 * Reads each key in turn through JSONUtils, and a JSONException from any read propagates so
	 * that no order is returned. How absent keys are treated depends on JSONUtils. There is no
	 * no-argument constructor, so every instance starts from JSON.
	 */
	public ChargeOrder(JSONObject json) throws JSONException {
        super();
        // Integer fields go through parseInt and the four timestamps through parseLong. chargeFee,
        // chargeTime and chargePower keep whatever integer units the source uses, with no scaling
        // here.
        this.id = JSONUtils.parseInt(json, "id");
        this.customerId = JSONUtils.parseInt(json, "customerId");
        this.tradeNumber = JSONUtils.parseString(json, "tradeNumber");
        this.stubId = JSONUtils.parseInt(json, "stubId");
        this.gunNumber = JSONUtils.parseInt(json, "gunNumber");
        this.paymentType = JSONUtils.parseInt(json, "paymentType");
        this.paymentAccount = JSONUtils.parseString(json, "paymentAccount");
        this.agentId = JSONUtils.parseInt(json, "agentId");
        this.billingModelId = JSONUtils.parseInt(json, "billingModelId");
        this.chargeModel = JSONUtils.parseInt(json, "chargeModel");
        this.chargeType = JSONUtils.parseInt(json, "chargeType");
        this.chargeFeeLimit = JSONUtils.parseInt(json, "chargeFeeLimit");
        this.chargeCapacityLimit = JSONUtils.parseInt(json, "chargeCapacityLimit");
        this.chargeTimeLimit = JSONUtils.parseInt(json, "chargeTimeLimit");
        this.startResult = JSONUtils.parseInt(json, "startResult");
        this.startResultReason = JSONUtils.parseInt(json, "startResultReason");
        this.endResult = JSONUtils.parseInt(json, "endResult");
        this.endResultReason = JSONUtils.parseInt(json, "endResultReason");
        this.chargeFee = JSONUtils.parseInt(json, "chargeFee");
        // status drives every boolean check and getStatusDesc, so a wrong or absent status here
        // shifts all of them together.
        this.status = JSONUtils.parseInt(json, "status");
        this.chargeTime = JSONUtils.parseInt(json, "chargeTime");
        this.chargePower = JSONUtils.parseInt(json, "chargePower");
        this.createDt = JSONUtils.parseLong(json, "createDt");
        this.updateDt = JSONUtils.parseLong(json, "updateDt");
        this.startDt = JSONUtils.parseLong(json, "startDt");
        this.endDt = JSONUtils.parseLong(json, "endDt");
        this.stubGroupName = JSONUtils.parseString(json, "stubGroupName");
        this.stubGroupAddress = JSONUtils.parseString(json, "stubGroupAddress");
        this.stubName = JSONUtils.parseString(json, "stubName");
        this.orderCode = JSONUtils.parseString(json, "orderCode");
    }

    /**
     * True only for status 3, whereas isChargeEnd also accepts 2.
     */
    public boolean isFinished() {
        return status == ORDER_STATUS_FINISHED;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getTradeNumber() {
        return tradeNumber;
    }

    public void setTradeNumber(String tradeNumber) {
        this.tradeNumber = tradeNumber;
    }

    public int getStubId() {
        return stubId;
    }

    public void setStubId(int stubId) {
        this.stubId = stubId;
    }

    public int getGunNumber() {
        return gunNumber;
    }

    public void setGunNumber(int gunNumber) {
        this.gunNumber = gunNumber;
    }

    /**
     * Returns the raw code for comparison with PAY_BY_CARD, PAY_BY_ALIPAY or PAY_BY_WECHAT, since
     * no description method exists for payment types.
     */
    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentAccount() {
        return paymentAccount;
    }

    public void setPaymentAccount(String paymentAccount) {
        this.paymentAccount = paymentAccount;
    }

    public int getBillingModelId() {
        return billingModelId;
    }

    public void setBillingModelId(int billingModelId) {
        this.billingModelId = billingModelId;
    }

    public int getChargeModel() {
        return chargeModel;
    }

    public void setChargeModel(int chargeModel) {
        this.chargeModel = chargeModel;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public int getChargeFeeLimit() {
        return chargeFeeLimit;
    }

    public void setChargeFeeLimit(int chargeFeeLimit) {
        this.chargeFeeLimit = chargeFeeLimit;
    }

    public int getChargeCapacityLimit() {
        return chargeCapacityLimit;
    }

    public void setChargeCapacityLimit(int chargeCapacityLimit) {
        this.chargeCapacityLimit = chargeCapacityLimit;
    }

    public int getChargeTimeLimit() {
        return chargeTimeLimit;
    }

    public void setChargeTimeLimit(int chargeTimeLimit) {
        this.chargeTimeLimit = chargeTimeLimit;
    }

    public long getCreateDt() {
        return createDt;
    }

    public void setCreateDt(long createDt) {
        this.createDt = createDt;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(long updateDt) {
        this.updateDt = updateDt;
    }

    public long getStartDt() {
        return startDt;
    }

    public void setStartDt(long startDt) {
        this.startDt = startDt;
    }

    /**
     * startResult and startResultReason are stored as separate ints, and nothing here ties them to
     * status -1.
     */
    public int getStartResult() {
        return startResult;
    }

    public void setStartResult(int startResult) {
        this.startResult = startResult;
    }

    public int getStartResultReason() {
        return startResultReason;
    }

    public void setStartResultReason(int startResultReason) {
        this.startResultReason = startResultReason;
    }

    public long getEndDt() {
        return endDt;
    }

    public void setEndDt(long endDt) {
        this.endDt = endDt;
    }

    /**
     * endType has no JSON source in the constructor, so this returns 0 unless setEndType has run.
     */
    public int getEndType() {
        return endType;
    }

    public void setEndType(int endType) {
        this.endType = endType;
    }

    public int getEndResult() {
        return endResult;
    }

    public void setEndResult(int endResult) {
        this.endResult = endResult;
    }

    public int getEndResultReason() {
        return endResultReason;
    }

    public void setEndResultReason(int endResultReason) {
        this.endResultReason = endResultReason;
    }

    public int getChargeFee() {
        return chargeFee;
    }

    public void setChargeFee(int chargeFee) {
        this.chargeFee = chargeFee;
    }

    public int getStatus() {
        return status;
    }
    
    /**
     * Any other status, for example -2, maps to "未知状态" instead of throwing, so the result is
     * never null or empty.
     */
    public String getStatusDesc() {
    	String desc = "";
		// Each case maps one constant to its label; for example, status 2 gives "待支付" and status
		// -1 gives "启动失败". The initial empty string is always overwritten because the default
		// branch also assigns.
		switch (status) {
		case ORDER_STATUS_NOT_START:
			desc = "启动中";
			break;
		case ORDER_STATUS_CHARGING:
			desc = "充电中";
			break;
		case ORDER_STATUS_WAITING_PAY:
			desc = "待支付";
			break;
		case ORDER_STATUS_FINISHED:
			desc = "已完成";
			break;
		case ORDER_STATUS_START_FAILED:
			desc = "启动失败";
			break;
		case ORDER_STATUS_BROKEN:
			desc = "异常关闭";
			break;
		default:
			desc = "未知状态";
			break;
		}
		return desc;
	}

    /**
     * True for -1 and -3 only, so an unrecognised negative code such as -4 returns false.
     */
    public boolean hasException() {
        return status == ORDER_STATUS_START_FAILED || status == ORDER_STATUS_BROKEN;
    }

    /**
     * Accepts any int without validation, and later checks treat codes that have no constant as
     * described above.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(int chargeTime) {
        this.chargeTime = chargeTime;
    }

    public int getChargePower() {
        return chargePower;
    }

    public void setChargePower(int chargePower) {
        this.chargePower = chargePower;
    }

	public String getStubGroupName() {
		return stubGroupName;
	}

	public void setStubGroupName(String stubGroupName) {
		this.stubGroupName = stubGroupName;
	}

	public String getStubGroupAddress() {
		return stubGroupAddress;
	}

	public void setStubGroupAddress(String stubGroupAddress) {
		this.stubGroupAddress = stubGroupAddress;
	}

	public String getStubName() {
		return stubName;
	}

	public void setStubName(String stubName) {
		this.stubName = stubName;
	}

}
