// Stand-in backend for tests and local runs: its in-memory state, seeded from seed.json beside it.
package com.fast.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final long CODE_TTL = 5 * 60_000L, BOOK_TTL = 15 * 60_000L, PILE_STOP_ACK = 6_000L;
    static final BigDecimal BATTERY_KWH = new BigDecimal(60), START_SOC = new BigDecimal(20);
    static final String[] CONNECTOR_STATUS = {"", "空闲", "已预约", "充电中", "离线"};
    static final Map<Integer, String> ORDER_STATUS = new LinkedHashMap<>();
    static {
        ORDER_STATUS.put(10, "已预约");
        ORDER_STATUS.put(20, "充电中");
        ORDER_STATUS.put(30, "待支付");
        ORDER_STATUS.put(50, "已完成");
        ORDER_STATUS.put(60, "已取消");
    }

    public static class Fail extends RuntimeException {
        public final String code;
        public Fail(String code, String msg) { super(msg); this.code = code; }
    }

    public static class City { public String name, cityCode, latitude, longitude; }
    public static class Price { public int start, end; public BigDecimal elecPrice, servicePrice; }
    public static class Station {
        public String stationId, stationName, cityCode, address, remark, serviceTel, stationTypeName,
                parkFeeTypeName, parkFee, businessHours;
        public double stationLng, stationLat;
        public int stationType, parkFeeType;
        public BigDecimal costPrice;
        public List<String> pictures = new ArrayList<>();
        public List<Price> prices = new ArrayList<>();
        public List<Connector> connectors = new ArrayList<>();
    }
    public static class Connector {
        public String connectorId, equipmentName, connectorName, parkNo;
        public int num, equipmentType, power, nationalStandard, status, soc;
        public Station station;
    }
    public static class Member {
        public int id;
        public String telephone, passwordHash, nickName, headImage = "", realName = "", sex = "", birthday = "",
                carBrand = "", carNo = "", vinNo = "", productDate = "", token;
        public BigDecimal balance = BigDecimal.ZERO.setScale(2);
        public final List<WalletRecord> records = new ArrayList<>();
        public final Map<Integer, String> collects = new LinkedHashMap<>();
        public final List<PushMessage> messages = new ArrayList<>();
    }
    public static class Order {
        public int id, status, startSoc;
        public String orderNo, payTypeName = "";
        public Member member;
        public Connector connector;
        public long createMillis, reserveEndMillis, startMillis, endMillis, payMillis, stopAskedMillis;
        public BigDecimal energy = BigDecimal.ZERO, elecFee = BigDecimal.ZERO, serviceFee = BigDecimal.ZERO,
                payFee = BigDecimal.ZERO;
        public boolean invoiced, commented;
    }
    public static class WalletRecord {
        public int id, tradeType;
        public String tradeTypeName, createTime, orderNo = "", payTypeName = "", flowNo, tradeNo;
        public BigDecimal tradeFee;
    }
    public static class Comment {
        public int id, commentLevel;
        public String stationId, nickName, headImage = "", content, pictureUrl = "", createTime, orderNo = "";
    }
    public static class Notice { public int id; public String title, subTitle, content, createTime; }
    public static class Banner { public int id; public String title, picture, link; }
    public static class Card {
        public int id, cardStatus;
        public String cardNum, cardStatusDesc;
        public BigDecimal amount, initAmount;
    }
    public static class Invoice {
        public int id, invoiceType, sendCount = 1;
        public Member member;
        public List<String> orderNos = new ArrayList<>();
        public String invoiceTitle, companyIdNum, invoiceDesc, sendEmail, createTime;
        public BigDecimal invoiceMoney;
    }
    public static class PushMessage {
        public int id, customerId, status;
        public String title, descript, type, extraData, createDt;
    }
    public static class Prepay { public String tradeNo; public Member member; public int payType; public BigDecimal fee; public String createTime; }
    public static class Feedback { public Member member; public int adviceType; public String adviceContent, pictureUrl, createTime; }
    public static class Upload { public String contentType; public byte[] bytes; }

    public String servicePhone;
    public BigDecimal invoiceMinMoney;
    public int invoiceDays;
    public final List<City> cities = new ArrayList<>();
    public final List<Station> stations = new ArrayList<>();
    public final List<Member> members = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Banner> banners = new ArrayList<>();
    public final List<Card> cards = new ArrayList<>();
    public final List<Invoice> invoices = new ArrayList<>();
    public final List<Prepay> prepays = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    public final Map<String, String> images = new LinkedHashMap<>();
    public final Map<String, JSONObject> pages = new LinkedHashMap<>();
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    final Map<String, String[]> codes = new LinkedHashMap<>();
    /** The member that logged in last: the old API answers for it. */
    public Member current;
    private int seq = 1;
    private final SecureRandom random = new SecureRandom();

    Store() {
        JSONObject seed;
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            seed = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
        servicePhone = seed.getString("servicePhone");
        invoiceMinMoney = seed.getJSONObject("invoice").getBigDecimal("minMoney");
        invoiceDays = seed.getJSONObject("invoice").getIntValue("days");
        for (Object o : seed.getJSONArray("cities")) cities.add(((JSONObject) o).toJavaObject(City.class));
        for (Map.Entry<String, Object> e : seed.getJSONObject("images").entrySet()) images.put(e.getKey(), (String) e.getValue());
        for (Map.Entry<String, Object> e : seed.getJSONObject("pages").entrySet()) pages.put(e.getKey(), (JSONObject) e.getValue());
        for (Object o : seed.getJSONArray("stations")) {
            JSONObject js = (JSONObject) o;
            Station s = new Station();
            s.stationId = js.getString("stationId");
            s.stationName = js.getString("stationName");
            s.cityCode = js.getString("cityCode");
            s.address = js.getString("address");
            s.remark = js.getString("remark");
            s.serviceTel = js.getString("serviceTel");
            s.stationLng = js.getDoubleValue("stationLng");
            s.stationLat = js.getDoubleValue("stationLat");
            s.stationType = js.getIntValue("stationType");
            s.stationTypeName = js.getString("stationTypeName");
            s.parkFeeType = js.getIntValue("parkFeeType");
            s.parkFeeTypeName = js.getString("parkFeeTypeName");
            s.parkFee = js.getString("parkFee");
            s.businessHours = js.getString("businessHours");
            s.costPrice = js.getBigDecimal("costPrice");
            s.pictures.addAll(js.getJSONArray("pictures").toJavaList(String.class));
            for (Object po : js.getJSONArray("prices")) {
                JSONObject pj = (JSONObject) po;
                Price p = new Price();
                p.start = minutes(pj.getString("startTime"));
                p.end = minutes(pj.getString("endTime"));
                p.elecPrice = pj.getBigDecimal("elecPrice");
                p.servicePrice = pj.getBigDecimal("servicePrice");
                s.prices.add(p);
            }
            for (Object co : js.getJSONArray("connectors")) {
                Connector c = ((JSONObject) co).toJavaObject(Connector.class);
                c.num = Integer.parseInt(c.connectorId);
                c.station = s;
                s.connectors.add(c);
            }
            stations.add(s);
        }
        for (Object o : seed.getJSONArray("comments")) {
            Comment c = ((JSONObject) o).toJavaObject(Comment.class);
            c.id = seq++;
            comments.add(c);
        }
        for (Object o : seed.getJSONArray("notices")) {
            Notice n = ((JSONObject) o).toJavaObject(Notice.class);
            n.id = seq++;
            notices.add(n);
        }
        for (Object o : seed.getJSONArray("banners")) {
            Banner b = ((JSONObject) o).toJavaObject(Banner.class);
            b.id = seq++;
            banners.add(b);
        }
        for (Object o : seed.getJSONArray("cards")) {
            Card c = ((JSONObject) o).toJavaObject(Card.class);
            c.id = seq++;
            c.initAmount = c.amount;
            cards.add(c);
        }
        for (Object o : seed.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            register(m.getString("telephone"), hash(m.getString("password"))).nickName = m.getString("nickName");
        }
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    static String hhmm(int minutes) { return String.format("%02d:%02d", minutes / 60, minutes % 60); }

    static String time(long millis) {
        return millis == 0 ? "" : LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
    }

    static String now() { return time(System.currentTimeMillis()); }

    static BigDecimal money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP); }

    int nextId() { return seq++; }

    // ---- members, codes and passwords ----

    /** The last verify code sent to this phone (what the server logged), or null. */
    public synchronized String verifyCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    public synchronized Member member(String phone) {
        for (Member m : members) if (m.telephone.equals(phone)) return m;
        return null;
    }

    Member byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Member m : members) if (token.equals(m.token)) return m;
        return null;
    }

    String sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("1", "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("[stand-in server] verify code for " + phone + ": " + code);
        return code;
    }

    void checkCode(String phone, String code) {
        String[] c = codes.get(phone);
        if (code == null || code.isEmpty()) throw new Fail("1", "验证码不能为空");
        if (c == null || !c[0].equals(code)) throw new Fail("1", "验证码错误");
        if (System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_TTL) throw new Fail("1", "验证码已过期，请重新获取");
        codes.remove(phone);
    }

    /** The password form that the old API sends: md5(base64(password)). */
    static String hash(String plain) {
        try {
            String b64 = Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(b64.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Member register(String phone, String passwordHash) {
        Member m = new Member();
        m.id = nextId();
        m.telephone = phone;
        m.passwordHash = passwordHash;
        m.nickName = "用户" + phone.substring(phone.length() - 4);
        members.add(m);
        return m;
    }

    Member login(Member m) {
        if (m.token == null) m.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        current = m;
        return m;
    }

    void forget(Member m) {
        members.remove(m);
        if (current == m) current = null;
    }

    // ---- stations and prices ----

    Station station(String id) {
        for (Station s : stations) if (s.stationId.equals(id)) return s;
        return null;
    }

    Connector connector(String id) {
        for (Station s : stations) for (Connector c : s.connectors) if (c.connectorId.equals(id)) return c;
        return null;
    }

    static Price priceAt(Station s, int minute) {
        for (Price p : s.prices) if (minute >= p.start && minute < p.end) return p;
        return s.prices.get(s.prices.size() - 1);
    }

    static Price currentPrice(Station s) {
        LocalDateTime t = LocalDateTime.now();
        return priceAt(s, t.getHour() * 60 + t.getMinute());
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- orders ----

    Order order(Member m, String orderNo) {
        for (Order o : orders) if (o.orderNo.equals(orderNo) && (m == null || o.member == m)) return o;
        throw new Fail("1", "订单不存在");
    }

    Order order(int id) {
        for (Order o : orders) if (o.id == id) return o;
        return null;
    }

    Order openOrder(Connector c) {
        for (Order o : orders) if (o.connector == c && (o.status == 10 || o.status == 20)) return o;
        return null;
    }

    /** Expires stale bookings, brings charging figures up to now and settles what the balance covers. */
    void tick() {
        long now = System.currentTimeMillis();
        for (Order o : orders) {
            if (o.status == 10 && now > o.reserveEndMillis) {
                o.status = 60;
                o.endMillis = now;
                o.connector.status = 1;
            } else if (o.status == 20 && o.stopAskedMillis > 0 && now >= o.stopAskedMillis + PILE_STOP_ACK) {
                stop(o);
            } else if (o.status == 20) {
                progress(o, now);
            } else if (o.status == 30) {
                settle(o);
            }
        }
    }

    Order reserve(Member m, String connectorId) {
        Connector c = connector(connectorId);
        if (c == null) throw new Fail("1", "未找到该充电枪，请确认编号");
        for (Order o : orders)
            if (o.member == m && (o.status == 10 || o.status == 20 || o.status == 30))
                throw new Fail("1", o.status == 30 ? "您有待支付的订单，请先完成支付" : "您有进行中的订单，不能重复预约");
        if (c.status != 1) throw new Fail("1", "该充电枪" + CONNECTOR_STATUS[c.status] + "，暂不可预约");
        Order o = new Order();
        o.id = nextId();
        o.member = m;
        o.connector = c;
        o.status = 10;
        o.createMillis = System.currentTimeMillis();
        o.reserveEndMillis = o.createMillis + BOOK_TTL;
        o.orderNo = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", o.id);
        o.startSoc = START_SOC.intValue();
        c.status = 2;
        orders.add(o);
        return o;
    }

    void cancel(Order o) {
        if (o.status != 10) throw new Fail("1", "订单" + ORDER_STATUS.get(o.status) + "，不能取消");
        o.status = 60;
        o.endMillis = System.currentTimeMillis();
        o.connector.status = 1;
    }

    void start(Order o) {
        if (o.status != 10) throw new Fail("1", "订单" + ORDER_STATUS.get(o.status) + "，不能开始充电");
        o.status = 20;
        o.startMillis = System.currentTimeMillis();
        o.connector.status = 3;
        push(o, "充电已开始", o.connector.station.stationName + " " + o.connector.equipmentName + o.connector.connectorName + " 已开始充电");
    }

    void stop(Order o) {
        if (o.status != 20) throw new Fail("1", "订单" + ORDER_STATUS.get(o.status) + "，不能结束充电");
        o.endMillis = System.currentTimeMillis();
        progress(o, o.endMillis);
        o.status = 30;
        o.connector.status = 1;
        push(o, "充电已结束", "本次充电" + o.energy + "度，费用" + o.payFee + "元");
        settle(o);
    }

    /** Pays a waiting order from the wallet when the balance covers it. */
    void settle(Order o) {
        if (o.status != 30 || o.member.balance.compareTo(o.payFee) < 0) return;
        o.member.balance = o.member.balance.subtract(o.payFee);
        pay(o, "余额支付");
        WalletRecord r = record(o.member, 1, "充电消费", o.payFee);
        r.orderNo = o.orderNo;
        r.payTypeName = "余额支付";
    }

    void pay(Order o, String payTypeName) {
        o.status = 50;
        o.payMillis = System.currentTimeMillis();
        o.payTypeName = payTypeName;
        push(o, "订单已支付", "订单" + o.orderNo + "已支付" + o.payFee + "元（" + payTypeName + "）");
    }

    /** Energy from the elapsed time and the connector's power (up to a full battery), fees per price period. */
    void progress(Order o, long until) {
        Connector c = o.connector;
        double power = c.power;
        long fullAt = o.startMillis + (long) ((100 - o.startSoc) / 100.0 * BATTERY_KWH.doubleValue() / power * 3_600_000);
        long end = Math.min(until, fullAt);
        BigDecimal energy = BigDecimal.ZERO, elec = BigDecimal.ZERO, service = BigDecimal.ZERO;
        for (long t = o.startMillis; t < end; ) {
            LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneId.systemDefault());
            Price p = priceAt(c.station, at.getHour() * 60 + at.getMinute());
            long boundary = at.toLocalDate().atStartOfDay().plusMinutes(p.end).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            long segEnd = Math.max(t + 1, Math.min(end, boundary));
            BigDecimal kwh = new BigDecimal(power * (segEnd - t) / 3_600_000.0);
            energy = energy.add(kwh);
            elec = elec.add(kwh.multiply(p.elecPrice));
            service = service.add(kwh.multiply(p.servicePrice));
            t = segEnd;
        }
        o.energy = money(energy);
        o.elecFee = money(elec);
        o.serviceFee = money(service);
        o.payFee = o.elecFee.add(o.serviceFee);
    }

    int soc(Order o) {
        return Math.min(100, o.startSoc + o.energy.multiply(new BigDecimal(100)).divide(BATTERY_KWH, 0, RoundingMode.DOWN).intValue());
    }

    long chargeSeconds(Order o) {
        if (o.startMillis == 0) return 0;
        return ((o.status == 20 ? System.currentTimeMillis() : o.endMillis) - o.startMillis) / 1000;
    }

    // ---- wallet and messages ----

    WalletRecord record(Member m, int tradeType, String name, BigDecimal fee) {
        WalletRecord r = new WalletRecord();
        r.id = nextId();
        r.tradeType = tradeType;
        r.tradeTypeName = name;
        r.tradeFee = money(fee);
        r.createTime = now();
        r.flowNo = "F" + System.currentTimeMillis() + r.id;
        r.tradeNo = "T" + System.currentTimeMillis() + r.id;
        m.records.add(0, r);
        return r;
    }

    /** Credits a member's wallet as a confirmed top-up would, with its record. */
    public synchronized WalletRecord topUp(String phone, BigDecimal amount, String payTypeName) {
        Member m = member(phone);
        m.balance = m.balance.add(amount);
        WalletRecord r = record(m, 2, "余额充值", amount);
        r.payTypeName = payTypeName;
        tick();
        return r;
    }

    void push(Order o, String title, String descript) {
        PushMessage p = new PushMessage();
        p.id = nextId();
        p.customerId = o.member.id;
        p.title = title;
        p.descript = descript;
        p.type = "order";
        p.extraData = "{\"orderId\":" + o.id + ",\"orderNo\":\"" + o.orderNo + "\"}";
        p.createDt = now();
        o.member.messages.add(0, p);
    }

    JSONArray page(List<?> all, int page, int limit) {
        JSONArray out = new JSONArray();
        int from = Math.max(0, (Math.max(page, 1) - 1) * limit);
        for (int i = from; i < all.size() && i < from + limit; i++) out.add(all.get(i));
        return out;
    }
}
