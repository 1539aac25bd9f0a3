// Stand-in backend for tests and local runs: the old API (/service/..., /charging/app/...), which answers for the member that logged in last.
package com.fast.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fast.server.StandInServer.Req;
import com.fast.server.Store.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.fast.server.Api.obj;
import static com.fast.server.Api.s;

class OldApi {
    static Member current() {
        if (s().current == null) throw new Fail("100", "请先登录");
        return s().current;
    }

    static void register(StandInServer srv) {
        srv.on("/service/app/user/sendCode", r -> {
            String phone = r.str("phone");
            Member m = s().member(phone);
            if (r.num("type", 1) == 1 && m != null && m.passwordHash != null) throw new Fail("10000", "该手机号已注册");
            if (r.num("type", 1) == 3 && m == null) throw new Fail("1", "该手机号未注册");
            s().sendCode(phone);
            r.msg = "验证码已发送";
            return null;
        });
        srv.on("/service/app/user/register", r -> {
            String phone = r.str("userName");
            if (!phone.matches("1\\d{10}")) throw new Fail("1", "请输入正确的手机号");
            Member m = s().member(phone);
            if (m != null && m.passwordHash != null) throw new Fail("10000", "该手机号已注册");
            s().checkCode(phone, r.str("verifyCode"));
            if (m == null) m = s().register(phone, null);
            m.passwordHash = password(r);
            r.msg = "注册成功";
            return user(m, r);
        });
        srv.on("/service/app/user/resetPwd", r -> {
            Member m = s().member(r.str("userName"));
            if (m == null) throw new Fail("1", "该手机号未注册");
            s().checkCode(m.telephone, r.str("verifyCode"));
            m.passwordHash = password(r);
            r.msg = "密码已重置";
            return user(m, r);
        });
        srv.on("/service/app/user/login", r -> {
            Member m = s().member(r.str("userName"));
            if (m == null || m.passwordHash == null || !m.passwordHash.equalsIgnoreCase(r.str("password"))) throw new Fail("1", "账号或密码错误");
            s().login(m);
            r.msg = "登录成功";
            return user(m, r);
        });
        srv.on("/service/app/user/uploadUserAvatar", r -> {
            Member m = current();
            Upload u = r.files.get("avatar");
            if (u == null || u.bytes.length == 0) throw new Fail("1", "请选择头像图片");
            String name = r.str("avatar.filename"), ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
            String key = "avatar-" + m.id + "-" + s().nextId() + ext.toLowerCase();
            s().uploads.put(key, u);
            r.msg = "上传成功";
            return r.url("/uploads/" + key);
        });
        srv.on("/service/app/user/update", r -> {
            Member m = current();
            if (!r.str("avatarUrl").isEmpty()) m.headImage = r.str("avatarUrl");
            if (!r.str("name").isEmpty()) m.nickName = r.str("name");
            r.msg = "修改成功";
            return user(m, r);
        });
        srv.on("/charging/app/order/list", r -> {
            Member m = current();
            List<Order> mine = new ArrayList<>();
            for (int i = s().orders.size() - 1; i >= 0; i--) if (s().orders.get(i).member == m) mine.add(s().orders.get(i));
            JSONArray out = new JSONArray();
            int offset = Math.max(0, r.num("offset", 0)), limit = r.num("limit", 15);
            for (int i = offset; i < mine.size() && i < offset + limit; i++) out.add(order(mine.get(i)));
            return out;
        });
        srv.on("/charging/app/order/detail", r -> realtime(mine(r)));
        srv.on("/charging/app/order/unfinished", r -> {
            Member m = current();
            for (int i = s().orders.size() - 1; i >= 0; i--) {
                Order o = s().orders.get(i);
                if (o.member == m && (o.status == 10 || o.status == 20)) return realtime(o);
            }
            return new JSONObject();
        });
        srv.on("/charging/app/order/stop", r -> {
            Order o = mine(r);
            if (o.status != 20) throw new Fail("1", "订单" + Store.ORDER_STATUS.get(o.status) + "，不能结束充电");
            if (o.stopAskedMillis == 0) o.stopAskedMillis = System.currentTimeMillis();
            r.msg = "结束指令已发送，等待桩应答";
            return order(o);
        });
        srv.on("/charging/app/order/card/list", r -> {
            Member m = current();
            JSONArray out = new JSONArray();
            for (Card c : s().cards)
                out.add(obj("id", c.id, "cardNum", c.cardNum, "agentId", 1, "initAmount", c.initAmount, "amount", c.amount,
                        "cardStatus", c.cardStatus, "customerId", m.id, "status", c.cardStatus, "cardStatusDesc", c.cardStatusDesc));
            return out;
        });
        srv.on("/charging/app/order/alipay/sign", r -> {
            String original = r.str("original");
            Matcher mt = Pattern.compile("out_trade_no=\"?([^\"&]+)").matcher(original);
            Order o = mt.find() ? s().order(current(), mt.group(1)) : null;
            if (o == null || o.status != 30) throw new Fail("1", "签名失败：订单不存在或无需支付");
            String signed = Base64.getEncoder().encodeToString(Api.digest("SHA-256", original + "stand-in").getBytes("UTF-8"));
            return obj("signType", "RSA", "signedValue", signed);
        });
        srv.on("/service/app/order/card/pay", r -> {
            Order o = mine(r);
            if (o.status != 30) throw new Fail("1", "订单" + Store.ORDER_STATUS.get(o.status) + "，无需支付");
            Card card = null;
            for (Card c : s().cards) if (c.id == r.num("cardId", 0)) card = c;
            if (card == null) throw new Fail("1", "卡不存在");
            if (card.cardStatus != 1) throw new Fail("1", "该卡" + card.cardStatusDesc + "，不可用");
            if (card.amount.compareTo(o.payFee) < 0) throw new Fail("1", "卡内余额不足");
            card.amount = card.amount.subtract(o.payFee);
            s().pay(o, "卡支付");
            r.msg = "支付成功";
            return order(o);
        });
        srv.on("/service/wechat/apppay/createOrder", r -> {
            Order o = s().order(current(), r.str("outTradeNumber"));
            if (o.status != 30) throw new Fail("1", "订单" + Store.ORDER_STATUS.get(o.status) + "，无需支付");
            if (r.num("price", -1) != fen(o.payFee)) throw new Fail("1", "支付金额与订单不符");
            String nonce = Api.digest("MD5", o.orderNo + System.nanoTime()), ts = String.valueOf(System.currentTimeMillis() / 1000);
            String prepayId = "wx" + ts + o.id;
            String sign = Api.digest("MD5", "appid=wx0a1b2c3d4e5f6a7b&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid="
                    + prepayId + "&timestamp=" + ts + "&key=stand-in").toUpperCase();
            return obj("appid", "wx0a1b2c3d4e5f6a7b", "partnerid", "1900000109", "prepayid", prepayId, "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", ts, "sign", sign);
        });
        srv.on("/charging/app/push/history", r -> {
            Member m = current();
            JSONArray out = new JSONArray();
            int offset = Math.max(0, r.num("offset", 0)), limit = r.num("limit", 15);
            for (int i = offset; i < m.messages.size() && i < offset + limit; i++) {
                PushMessage p = m.messages.get(i);
                out.add(obj("id", p.id, "customerId", p.customerId, "title", p.title, "descript", p.descript, "type", p.type,
                        "createDt", p.createDt, "pushDt", p.createDt, "logoImageUrl", "", "extraData", p.extraData, "status", p.status, "readDt", ""));
            }
            return out;
        });
    }

    static String password(Req r) {
        String hash = r.str("password").toLowerCase();
        if (!hash.matches("[0-9a-f]{32}")) throw new Fail("1", "密码格式不正确");
        return hash;
    }

    static Order mine(Req r) {
        Order o = s().order(r.num("orderId", 0));
        if (o == null || o.member != current()) throw new Fail("1", "订单不存在");
        return o;
    }

    static int fen(BigDecimal yuan) { return yuan.movePointRight(2).intValue(); }

    static JSONObject user(Member m, Req r) {
        return obj("id", m.id, "name", m.nickName, "nickName", m.nickName, "telephone", m.telephone, "avatarUrl", r.url(m.headImage),
                "headImage", r.url(m.headImage), "status", 1, "memberToken", m.token);
    }

    static JSONObject order(Order o) {
        int status = o.status == 10 ? 0 : o.status == 20 ? 1 : o.status == 30 ? 2 : o.status == 50 ? 3 : -1;
        Connector c = o.connector;
        return obj("id", o.id, "agentId", 1, "customerId", o.member.id, "tradeNumber", o.orderNo, "orderCode", o.orderNo,
                "stubId", c.num, "gunNumber", 1, "paymentType", "卡支付".equals(o.payTypeName) ? 1 : 0, "chargeModel", c.equipmentType,
                "chargeType", 4, "chargeFee", fen(o.payFee), "status", status, "chargeTime", s().chargeSeconds(o),
                "chargePower", fen(o.energy), "createDt", o.createMillis, "updateDt", Math.max(o.createMillis, Math.max(o.endMillis, o.payMillis)),
                "startDt", o.startMillis, "endDt", o.endMillis, "startResult", o.startMillis > 0 ? 1 : 0, "endResult", o.endMillis > 0 ? 1 : 0,
                "stubGroupName", c.station.stationName, "stubGroupAddress", c.station.address,
                "stubName", c.equipmentName + c.connectorName);
    }

    static JSONObject realtime(Order o) {
        int voltage = o.connector.equipmentType == 1 ? 500 : 220;
        JSONObject rt = obj("id", o.id, "orderId", o.id, "chargeModel", o.connector.equipmentType, "gunNumber", 1,
                "chargePower", fen(o.energy), "chargeTime", s().chargeSeconds(o), "chargeFee", fen(o.payFee),
                "realtimeVoltage", o.status == 20 ? voltage : 0, "realtimeAmper", o.status == 20 ? o.connector.power * 1000 / voltage : 0,
                "soc", o.startMillis == 0 ? 0 : s().soc(o), "createDt", o.createMillis, "updateDt", System.currentTimeMillis());
        return obj("order", order(o), "realtime", rt);
    }
}
