// Stand-in backend for tests and local runs: the new API (/api/...) that HttpInterface calls.
package com.fast.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fast.server.StandInServer.Req;
import com.fast.server.Store.*;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Api {
    static Store s() { return StandInServer.store(); }

    static Member member(Req r) {
        Member m = s().byToken(r.str("memberToken"));
        if (m == null) throw new Fail("100", "登录已失效，请重新登录");
        return m;
    }

    /** Anonymous when no token is sent; a token the server does not know is still "100". */
    static Member memberOpt(Req r) { return r.str("memberToken").isEmpty() ? null : member(r); }

    static void register(StandInServer srv) {
        srv.on("/api/getVerifyCode", r -> {
            s().sendCode(r.str("telephone"));
            r.msg = "验证码已发送";
            return null;
        });
        srv.on("/api/login", Api::login);
        srv.on("/api/home/getTelephone", r -> s().servicePhone);
        srv.on("/api/home/banner", r -> {
            memberOpt(r);
            JSONArray out = new JSONArray();
            for (Banner b : s().banners)
                out.add(obj("id", b.id, "title", b.title, "picture", r.url("/images/" + b.picture), "url", r.url(b.link)));
            return out;
        });
        srv.on("/api/home/notice", r -> {
            JSONArray out = new JSONArray();
            for (Notice n : newestNotices()) if (out.size() < 5) out.add(notice(n));
            return out;
        });
        srv.on("/api/home/getStationList", r -> {
            List<JSONObject> list = stations(r, null);
            return new JSONArray(new ArrayList<Object>(list.subList(0, Math.min(10, list.size()))));
        });
        srv.on("/api/charge/getStationList", r -> {
            memberOpt(r);
            return s().page(stations(r, r.str("cityCode")), r.num("page", 1), r.num("limit", 20));
        });
        srv.on("/api/charge/getCityListByStation", r -> {
            JSONArray out = new JSONArray();
            for (City c : s().cities)
                if (s().stations.stream().anyMatch(st -> st.cityCode.equals(c.cityCode)))
                    out.add(obj("name", c.name, "cityName", c.name, "cityCode", c.cityCode, "latitude", c.latitude, "longitude", c.longitude));
            return out;
        });
        srv.on("/api/charge/getStationDetail", Api::stationDetail);
        srv.on("/api/notice/list", r -> {
            memberOpt(r);
            JSONArray all = new JSONArray();
            for (Notice n : newestNotices()) all.add(notice(n));
            // with no notices at all the answer carries no data list
            return all.isEmpty() ? null : s().page(all, r.num("page", 1), r.num("limit", 10));
        });
        srv.on("/api/notice/detail", r -> {
            memberOpt(r);
            for (Notice n : s().notices) if (String.valueOf(n.id).equals(r.str("noticeId"))) return notice(n);
            throw new Fail("1", "公告不存在");
        });
        srv.on("/api/comment/list", r -> {
            memberOpt(r);
            List<Comment> list = new ArrayList<>();
            for (Comment c : s().comments) if (c.stationId.equals(r.str("stationId"))) list.add(c);
            list.sort(Comparator.comparing((Comment c) -> c.createTime).thenComparing(c -> c.id).reversed());
            JSONArray all = new JSONArray();
            for (Comment c : list) all.add(comment(c, r));
            return s().page(all, r.num("page", 1), r.num("limit", 10));
        });
        srv.on("/api/comment/save", Api::saveComment);
        srv.on("/api/collect/list", r -> {
            Member m = member(r);
            JSONArray all = new JSONArray();
            for (Map.Entry<Integer, String> e : m.collects.entrySet()) {
                Station st = s().station(e.getValue());
                if (st != null) all.add(station(st, r, null, null).fluentPut("id", e.getKey()).fluentPut("collectId", e.getKey()));
            }
            return s().page(all, r.num("page", 1), r.num("limit", 10));
        });
        srv.on("/api/collect/save", r -> {
            Member m = member(r);
            Station st = s().station(r.str("stationId"));
            if (st == null) throw new Fail("1", "充电站不存在");
            for (Map.Entry<Integer, String> e : m.collects.entrySet())
                if (e.getValue().equals(st.stationId)) throw new Fail("1", "已收藏该充电站");
            int id = s().nextId();
            m.collects.put(id, st.stationId);
            r.msg = "收藏成功";
            return obj("collectId", id);
        });
        srv.on("/api/collect/delete", r -> {
            Member m = member(r);
            if (m.collects.remove(r.num("collectId", 0)) == null) throw new Fail("1", "未收藏该充电站");
            r.msg = "已取消收藏";
            return null;
        });
        srv.on("/api/advice/save", r -> {
            Feedback f = new Feedback();
            f.member = member(r);
            f.adviceType = r.num("adviceType", 0);
            f.adviceContent = r.str("adviceContent");
            f.pictureUrl = r.str("pictureUrl");
            f.createTime = Store.now();
            if (f.adviceContent.isEmpty()) throw new Fail("1", "反馈内容不能为空");
            s().feedbacks.add(f);
            r.msg = "感谢您的反馈";
            return null;
        });
        srv.on("/api/account/get", r -> user(member(r), r));
        srv.on("/api/account/save", r -> {
            Member m = member(r);
            if (r.params.containsKey("nickName") && r.str("nickName").isEmpty()) throw new Fail("1", "昵称不能为空");
            for (String k : new String[]{"nickName", "realName", "sex", "birthday", "carBrand", "carNo", "vinNo", "productDate"})
                if (r.params.containsKey(k)) Member.class.getField(k).set(m, r.str(k));
            r.msg = "保存成功";
            return user(m, r);
        });
        srv.on("/api/account/update", Api::updateAccount);
        srv.on("/api/account/logout", r -> {
            s().forget(member(r));
            r.msg = "账号已注销";
            return null;
        });
        srv.on("/api/account/wallet", r -> obj("usableMoney", member(r).balance.toPlainString()));
        srv.on("/api/account/walletList", r -> {
            Member m = member(r);
            int type = r.num("tradeType", 0);
            JSONArray all = new JSONArray();
            for (WalletRecord rec : m.records) if (type == 0 || rec.tradeType == type) all.add(JSONObject.toJSON(rec));
            return s().page(all, r.num("page", 1), r.num("limit", 10));
        });
        srv.on("/api/account/give", Api::give);
        srv.on("/api/pay/prepay", Api::prepay);
        srv.on("/api/invoice/getInvoiceCondition", r -> {
            Member m = s().current;
            if (m == null) throw new Fail("100", "请先登录");
            List<Order> list = invoiceable(m);
            BigDecimal sum = BigDecimal.ZERO;
            for (Order o : list) sum = sum.add(o.payFee);
            String desc = list.isEmpty() ? "暂无可开票订单"
                    : Store.time(list.get(list.size() - 1).payMillis).substring(0, 10) + "至" + Store.time(list.get(0).payMillis).substring(0, 10);
            return obj("invoiceMoney", sum, "invoiceDesc", desc, "minMoney", s().invoiceMinMoney);
        });
        srv.on("/api/invoice/list", r -> {
            Member m = member(r);
            JSONArray all = new JSONArray();
            for (int i = s().invoices.size() - 1; i >= 0; i--) if (s().invoices.get(i).member == m) all.add(invoice(s().invoices.get(i)));
            return s().page(all, r.num("page", 1), r.num("limit", 10));
        });
        srv.on("/api/invoice/save", Api::saveInvoice);
        srv.on("/api/invoice/resend", r -> {
            String email = r.str("sendEmail");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("1", "请输入正确的邮箱");
            for (Invoice inv : s().invoices)
                if (String.valueOf(inv.id).equals(r.str("invoiceId"))) {
                    inv.sendEmail = email;
                    inv.sendCount++;
                    System.out.println("[stand-in server] invoice " + inv.id + " sent to " + email);
                    r.msg = "发票已重新发送至" + email;
                    return null;
                }
            throw new Fail("1", "发票不存在");
        });
        srv.on("/api/order/list", r -> {
            Member m = member(r);
            JSONArray all = new JSONArray();
            for (int i = s().orders.size() - 1; i >= 0; i--) if (s().orders.get(i).member == m) all.add(order(s().orders.get(i)));
            JSONArray page = s().page(all, r.num("page", 1), r.num("limit", 10));
            return page.isEmpty() ? null : page; // a page with no orders carries no data
        });
        srv.on("/api/order/list4Invoice", r -> {
            JSONArray all = new JSONArray();
            for (Order o : invoiceable(member(r))) all.add(order(o));
            return s().page(all, r.num("page", 1), r.num("limit", 10));
        });
        srv.on("/api/order/reserve", r -> {
            Order o = s().reserve(member(r), r.str("connectorId"));
            r.msg = "预约成功，请在" + Store.time(o.reserveEndMillis).substring(11, 16) + "前开始充电";
            return order(o);
        });
        srv.on("/api/order/cancel", r -> {
            Order o = s().order(member(r), r.str("orderNo"));
            s().cancel(o);
            r.msg = "预约已取消";
            return order(o);
        });
        srv.on("/api/order/queryEquipAuth", r -> {
            Order o = s().order(member(r), r.str("orderNo"));
            if (o.status != 10) throw new Fail("1", "订单" + Store.ORDER_STATUS.get(o.status) + "，无需授权");
            r.msg = "设备授权成功";
            return obj("orderNo", o.orderNo, "connectorId", o.connector.connectorId, "status", 1, "msg", r.msg);
        });
        srv.on("/api/order/startCharge", r -> {
            Order o = s().order(member(r), r.str("orderNo"));
            s().start(o);
            r.msg = "已开始充电";
            return order(o);
        });
        srv.on("/api/order/stopCharge", r -> {
            Order o = s().order(member(r), r.str("orderNo"));
            s().stop(o);
            r.msg = o.status == 50 ? "充电已结束，已从钱包余额扣除" + o.payFee + "元" : "充电已结束，余额不足，请充值后支付";
            return order(o);
        });
        StandInServer.Route detail = r -> order(s().order(member(r), r.str("orderNo")));
        for (String p : new String[]{"detail", "orderDetail4Charging", "orderDetail4WaitPay", "getOrderStatusByOrderNo"}) srv.on("/api/order/" + p, detail);
        StandInServer.Route status = r -> {
            Order o = s().order(member(r), r.str("orderNo"));
            return obj("connectorStatus", o.connector.status, "msg", Store.CONNECTOR_STATUS[o.connector.status], "orderStatus", o.status);
        };
        for (String p : new String[]{"getConnectorStatusByOrderNo", "getOrderStatusByOrderNoForCharge"}) srv.on("/api/order/" + p, status);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static Object login(Req r) {
        String phone = r.str("telephone"), password = r.str("password");
        Member m = s().member(phone);
        if (phone.isEmpty()) throw new Fail("1", "手机号不能为空");
        if (!password.isEmpty()) {
            if (m == null) throw new Fail("1", "该手机号未注册");
            if (m.passwordHash == null) throw new Fail("1", "尚未设置密码，请使用验证码登录");
            if (!m.passwordHash.equalsIgnoreCase(Store.hash(password))) throw new Fail("1", "密码错误");
        } else {
            s().checkCode(phone, r.str("verifyCode"));
            if (m == null) m = s().register(phone, null);
        }
        s().login(m);
        r.msg = "登录成功";
        return user(m, r);
    }

    static JSONObject user(Member m, Req r) {
        return obj("memberId", m.id, "telephone", m.telephone, "nickName", m.nickName, "headImage", r.url(m.headImage),
                "memberToken", m.token, "realName", m.realName, "sex", m.sex, "birthday", m.birthday, "carBrand", m.carBrand,
                "carNo", m.carNo, "vinNo", m.vinNo, "productDate", m.productDate, "usableMoney", m.balance.toPlainString());
    }

    static Object updateAccount(Req r) {
        Member m = member(r);
        String password = r.str("password"), phone = r.str("telephone");
        if (!password.isEmpty()) {
            if (password.length() < 6) throw new Fail("1", "密码长度不能少于6位");
            s().checkCode(m.telephone, r.str("verifyCode"));
            m.passwordHash = Store.hash(password);
            r.msg = "密码修改成功";
        } else {
            if (!phone.matches("1\\d{10}")) throw new Fail("1", "请输入正确的手机号");
            if (phone.equals(m.telephone)) throw new Fail("1", "新手机号与当前手机号相同");
            if (s().member(phone) != null) throw new Fail("1", "该手机号已被其他账号使用");
            s().checkCode(phone, r.str("verifyCode"));
            m.telephone = phone;
            r.msg = "手机号修改成功";
        }
        return user(m, r);
    }

    static Object give(Req r) {
        Member m = member(r);
        String phone = r.str("telephone");
        if (phone.isEmpty()) throw new Fail("1", "请输入对方手机号");
        if (phone.equals(m.telephone)) throw new Fail("1", "不能赠送给自己");
        Member to = s().member(phone);
        if (to == null) throw new Fail("1", "该手机号未注册");
        if (m.balance.signum() <= 0) throw new Fail("1", "钱包余额为0，无法赠送");
        BigDecimal amount = m.balance;
        m.balance = BigDecimal.ZERO.setScale(2);
        to.balance = to.balance.add(amount);
        s().record(m, 1, "余额赠送", amount).payTypeName = "赠送给" + to.telephone;
        s().record(to, 2, "获赠余额", amount).payTypeName = "来自" + m.telephone;
        s().tick();
        r.msg = "已赠送" + amount.toPlainString() + "元给" + phone;
        return obj("usableMoney", m.balance.toPlainString());
    }

    static Object prepay(Req r) throws Exception {
        Member m = member(r);
        BigDecimal fee;
        try {
            fee = Store.money(new BigDecimal(r.str("payFee")));
        } catch (NumberFormatException e) {
            fee = BigDecimal.ZERO;
        }
        if (fee.signum() <= 0 || fee.compareTo(new BigDecimal(1000)) > 0) throw new Fail("1", "请输入正确充值金额");
        int payType = r.num("payType", 0);
        if (payType != 1 && payType != 2) throw new Fail("1", "不支持此种支付方式");
        Prepay p = new Prepay();
        p.tradeNo = "P" + System.currentTimeMillis() + s().nextId();
        p.member = m;
        p.payType = payType;
        p.fee = fee;
        p.createTime = Store.now();
        s().prepays.add(p);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if (payType == 1) {
            String content = "{\"out_trade_no\":\"" + p.tradeNo + "\",\"total_amount\":\"" + fee.toPlainString()
                    + "\",\"subject\":\"钱包充值\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String unsigned = "app_id=2021000000000000&biz_content=" + content + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + Store.now() + "&version=1.0";
            // The string says RSA2, but the sign is a hex SHA-256 of the unsigned text plus a
            // fixed word, not the base64 RSA signature that Alipay checks. Its values are also not
            // URL-encoded, so Alipay will reject this order string.
            return unsigned + "&sign=" + digest("SHA-256", unsigned + "stand-in");
        }
        TreeMap<String, String> f = new TreeMap<>();
        f.put("appid", "wx0a1b2c3d4e5f6a7b");
        f.put("partnerid", "1900000109");
        f.put("prepayid", "wx" + p.tradeNo);
        f.put("package", "Sign=WXPay");
        f.put("noncestr", digest("MD5", p.tradeNo).substring(0, 32));
        f.put("timestamp", timestamp);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        // Follows WeChat Pay's MD5 signing scheme: the keys are sorted, joined as key=value pairs
        // with &, then key= and a secret are appended, and the hex is upper-cased. The secret here
        // is a fixed word and not a merchant key, so WeChat will not accept the signature.
        f.put("sign", digest("MD5", sb + "key=stand-in").toUpperCase());
        return new JSONObject(new java.util.LinkedHashMap<>(f));
    }

    static String digest(String alg, String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance(alg).digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // ---- stations ----

    static List<JSONObject> stations(Req r, String cityCode) {
        Double lng = r.dbl("localLng"), lat = r.dbl("localLat");
        String search = r.str("selectValue");
        int km = r.num("distanceType", 0), type = r.num("equipmentType", 0), park = r.num("parkFeeType", 0);
        List<JSONObject> out = new ArrayList<>();
        for (Station st : s().stations) {
            if (cityCode != null && !cityCode.isEmpty() && !cityCode.equals(st.cityCode)) continue;
            if (!search.isEmpty() && !st.stationName.contains(search) && !st.address.contains(search)) continue;
            if (type != 0 && st.connectors.stream().noneMatch(c -> c.equipmentType == type)) continue;
            if (park != 0 && st.parkFeeType != park) continue;
            JSONObject js = station(st, r, lng, lat);
            if (km > 0 && lng != null && lat != null && js.getDoubleValue("distanceKm") > km) continue;
            out.add(js);
        }
        if (lng != null && lat != null) out.sort(Comparator.comparingDouble(js -> js.getDoubleValue("distanceKm")));
        return out;
    }

    static JSONObject station(Station st, Req r, Double lng, Double lat) {
        Price p = Store.currentPrice(st);
        int[] counts = new int[4];
        for (Connector c : st.connectors) counts[(c.equipmentType - 1) * 2 + (c.status == 1 ? 0 : 1)]++;
        List<String> pics = new ArrayList<>();
        for (String pic : st.pictures) pics.add(r.url("/images/" + pic));
        String[] hours = st.businessHours.split("-");
        java.time.LocalTime t = java.time.LocalTime.now();
        int minute = t.getHour() * 60 + t.getMinute();
        boolean open = minute >= Store.minutes(hours[0]) && minute < Store.minutes(hours[1]);
        String areaName = "";
        for (City c : s().cities) if (c.cityCode.equals(st.cityCode)) areaName = c.name;
        JSONObject js = obj("stationId", st.stationId, "stationName", st.stationName, "address", st.address,
                "serviceTel", st.serviceTel, "stationLng", st.stationLng, "stationLat", st.stationLat,
                "stationStatus", open ? 50 : 60, "stationStatusName", open ? "营业中" : "休息中",
                "mainPicture", pics.isEmpty() ? "" : pics.get(0), "pictures", String.join(",", pics),
                "costPrice", st.costPrice, "elecPrice", p.elecPrice, "servicePrice", p.servicePrice,
                "currentStationPrice", Store.hhmm(p.start) + "-" + Store.hhmm(p.end),
                "stationType", st.stationType, "stationTypeName", st.stationTypeName, "parkFeeType", st.parkFeeType,
                "parkFeeTypeName", st.parkFeeTypeName, "parkFee", st.parkFee, "businessHours", st.businessHours,
                "remark", st.remark, "areaCode", st.cityCode, "areaName", areaName,
                "equipmentType1UsableCount", counts[0], "equipmentType1UnusableCount", counts[1],
                "equipmentType2UsableCount", counts[2], "equipmentType2UnusableCount", counts[3], "distance", "");
        if (lng != null && lat != null) {
            double d = Store.distanceKm(lat, lng, st.stationLat, st.stationLng);
            js.put("distanceKm", Math.round(d * 100) / 100.0);
            js.put("distance", d < 1 ? Math.round(d * 1000) + "m" : String.format("%.2fkm", d));
        }
        return js;
    }

    static Object stationDetail(Req r) {
        Member m = memberOpt(r);
        Station st = s().station(r.str("stationId"));
        if (st == null) throw new Fail("1", "充电站不存在");
        JSONObject js = station(st, r, r.dbl("localLng"), r.dbl("localLat"));
        int collectId = 0;
        if (m != null) for (Map.Entry<Integer, String> e : m.collects.entrySet()) if (e.getValue().equals(st.stationId)) collectId = e.getKey();
        js.put("collectId", collectId);
        Price now = Store.currentPrice(st);
        JSONArray prices = new JSONArray();
        for (Price p : st.prices)
            prices.add(obj("startTime", Store.hhmm(p.start), "endTime", Store.hhmm(p.end), "elecPrice", p.elecPrice,
                    "servicePrice", p.servicePrice, "isCurrent", p == now ? 1 : 0));
        js.put("stationPriceList", prices);
        JSONArray[] lists = {new JSONArray(), new JSONArray()};
        for (Connector c : st.connectors) {
            Order o = s().openOrder(c);
            int soc = o != null && o.status == 20 ? s().soc(o) : c.soc;
            lists[c.equipmentType - 1].add(obj("connectorId", c.connectorId, "equipmentName", c.equipmentName,
                    "connectorName", c.connectorName, "parkNo", c.parkNo, "power", c.power, "equipmentType", c.equipmentType,
                    "equipmentTypeName", c.equipmentType == 1 ? "直流" : "交流", "nationalStandard", c.nationalStandard,
                    "nationalStandardName", c.nationalStandard == 2 ? "2015国标" : "2011国标", "status", c.status,
                    "statusName", Store.CONNECTOR_STATUS[c.status], "soc", c.status == 3 ? String.valueOf(soc) : ""));
        }
        js.put("equipmentType1List", lists[0]);
        js.put("equipmentType2List", lists[1]);
        return js;
    }

    // ---- notices, comments ----

    static List<Notice> newestNotices() {
        List<Notice> list = new ArrayList<>(s().notices);
        list.sort(Comparator.comparing((Notice n) -> n.createTime).reversed());
        return list;
    }

    static JSONObject notice(Notice n) {
        return obj("id", n.id, "noticeId", n.id, "title", n.title, "subTitle", n.subTitle, "content", n.content, "createTime", n.createTime);
    }

    static JSONObject comment(Comment c, Req r) {
        List<String> pics = new ArrayList<>();
        for (String p : c.pictureUrl.split(",")) if (!p.isEmpty()) pics.add(r.url(p));
        return obj("id", c.id, "stationId", c.stationId, "orderNo", c.orderNo, "nickName", c.nickName,
                "headImage", r.url(c.headImage), "commentLevel", c.commentLevel, "content", c.content,
                "pictureUrl", String.join(",", pics), "createTime", c.createTime, "reply", "");
    }

    static Object saveComment(Req r) {
        Member m = member(r);
        Order o = s().order(m, r.str("orderNo"));
        if (o.status != 50) throw new Fail("1", "订单完成后才能评价");
        if (o.commented) throw new Fail("1", "该订单已评价");
        int level = r.num("commentLevel", 0);
        if (level < 1 || level > 5) throw new Fail("1", "请选择评分");
        Comment c = new Comment();
        c.id = s().nextId();
        c.stationId = o.connector.station.stationId;
        c.orderNo = o.orderNo;
        c.nickName = m.nickName;
        c.headImage = m.headImage;
        c.commentLevel = level;
        c.content = r.str("content");
        c.pictureUrl = r.str("pictureUrl");
        c.createTime = Store.now();
        s().comments.add(c);
        o.commented = true;
        r.msg = "评价成功";
        return comment(c, r);
    }

    // ---- orders and invoices ----

    static JSONObject order(Order o) {
        Connector c = o.connector;
        Station st = c.station;
        Price p = Store.currentPrice(st);
        long secs = s().chargeSeconds(o);
        return obj("id", o.id, "orderNo", o.orderNo, "orderStatus", o.status, "orderStatusName", Store.ORDER_STATUS.get(o.status),
                "stationId", st.stationId, "stationName", st.stationName, "stationAddress", st.address,
                "connectorId", c.connectorId, "equipmentName", c.equipmentName, "connectorName", c.connectorName,
                "equipmentConnectorName", c.equipmentName + " " + c.connectorName, "equipmentType", c.equipmentType,
                "power", c.power, "parkNo", c.parkNo, "connectorStatus", c.status, "connectorStatusName", Store.CONNECTOR_STATUS[c.status],
                "createTime", Store.time(o.createMillis), "reserveTime", Store.time(o.createMillis), "reserveEndTime", Store.time(o.reserveEndMillis),
                "startTime", Store.time(o.startMillis), "endTime", Store.time(o.endMillis), "payTime", Store.time(o.payMillis),
                "chargeTime", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60), "chargeSeconds", secs,
                "chargeQuantity", o.energy, "soc", o.startMillis == 0 ? 0 : s().soc(o), "elecPrice", p.elecPrice, "servicePrice", p.servicePrice,
                "chargeFee", o.elecFee, "serviceFee", o.serviceFee, "payFee", o.payFee, "totalFee", o.payFee,
                "payTypeName", o.payTypeName, "commentFlag", o.commented ? 1 : 0);
    }

    static List<Order> invoiceable(Member m) {
        List<Order> out = new ArrayList<>();
        long from = System.currentTimeMillis() - s().invoiceDays * 86_400_000L;
        for (int i = s().orders.size() - 1; i >= 0; i--) {
            Order o = s().orders.get(i);
            if (o.member == m && o.status == 50 && !o.invoiced && o.payFee.signum() > 0 && o.payMillis >= from) out.add(o);
        }
        return out;
    }

    static JSONObject invoice(Invoice inv) {
        return obj("id", inv.id, "invoiceId", inv.id, "orderNo", String.join(",", inv.orderNos), "invoiceType", inv.invoiceType,
                "invoiceTypeName", inv.invoiceType == 2 ? "企业" : "个人", "invoiceTitle", inv.invoiceTitle,
                "companyIdNum", inv.companyIdNum, "invoiceMoney", inv.invoiceMoney, "invoiceDesc", inv.invoiceDesc,
                "sendEmail", inv.sendEmail, "createTime", inv.createTime, "status", 1, "statusName", "已开票", "sendCount", inv.sendCount);
    }

    static Object saveInvoice(Req r) {
        Member m = member(r);
        Invoice inv = new Invoice();
        inv.member = m;
        inv.invoiceType = r.num("invoiceType", 1);
        inv.invoiceTitle = r.str("invoiceTitle");
        inv.companyIdNum = r.str("companyIdNum");
        inv.sendEmail = r.str("sendEmail");
        if (inv.invoiceTitle.isEmpty()) throw new Fail("1", "发票抬头不能为空");
        if (inv.invoiceType == 2 && inv.companyIdNum.isEmpty()) throw new Fail("1", "企业税号不能为空");
        if (!inv.sendEmail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("1", "请输入正确的邮箱");
        List<Order> open = invoiceable(m), chosen = new ArrayList<>();
        List<String> wanted = Arrays.asList(r.str("orderNo").split(","));
        for (Order o : open) if (r.str("orderNo").isEmpty() || wanted.contains(o.orderNo)) chosen.add(o);
        if (chosen.isEmpty()) throw new Fail("1", "没有可开票的订单");
        BigDecimal sum = BigDecimal.ZERO;
        for (Order o : chosen) sum = sum.add(o.payFee);
        if (sum.compareTo(s().invoiceMinMoney) < 0) throw new Fail("1", "开票金额不能低于" + s().invoiceMinMoney + "元");
        inv.id = s().nextId();
        inv.invoiceMoney = sum;
        inv.invoiceDesc = r.str("invoiceDesc").isEmpty() ? "充电服务费" : r.str("invoiceDesc");
        inv.createTime = Store.now();
        for (Order o : chosen) {
            o.invoiced = true;
            inv.orderNos.add(o.orderNo);
        }
        s().invoices.add(inv);
        System.out.println("[stand-in server] invoice " + inv.id + " sent to " + inv.sendEmail);
        r.msg = "开票申请已提交，发票将发送至" + inv.sendEmail;
        return invoice(inv);
    }
}
