// Stands in for the app's backend, which can't be had here: the stand-in server's state in memory
// (members, SMS codes, tokens, orders, red packets, messages, charges) and the catalogue read from
// stubs/seed.json, with the JSON views of them that the app reads.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class Store {
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");
    /** Red packet types that go to the rebate balance when opened; other types become usable packets. */
    static final Set<String> REBATE_TYPES = Set.of("REBATE", "DAILY_BONUS", "RECOMMEND", "SHARE_REBATE");
    static final String REBATE_ID = "rebate";

    static class Member {
        String id, phone, nickname, token, headimg = "", name = "", idCardNo = "", schoolId = "", collegeLevel = "",
                enrolDate = "", payPassword = "", status = "NONACTIVATED", step = "CHECK_SCHOOL", level = "VIP1",
                referrer = "", promoter = "";
        BigDecimal totalLimits = BigDecimal.ZERO, rebate = BigDecimal.ZERO;
        boolean oneStepPay;
        LocalDateTime seenSystem, seenFavorable;
        byte[] headimgBytes;
        final Map<String, List<byte[]>> uploads = new HashMap<>();
        final List<Msg> messages = new ArrayList<>();
        final List<JSONObject> rebates = new ArrayList<>();
        final Set<String> sharedOrders = new HashSet<>();
    }

    static class Order {
        String id, orderNo, memberId, shopId, shopName, status = "PAYMENT_SUCCESS";
        LocalDateTime created;
        BigDecimal money, amount, redPacketDiscount, withoutDiscount, zy, jb;
        JSONObject settled;
    }

    static class Packet {
        String id, memberId, type, name, source, shopId = "";
        BigDecimal denomination, minMoney = BigDecimal.ZERO;
        LocalDateTime received, used;
        LocalDate end;
        boolean opened, newMember;
    }

    static class Msg {
        String title, content, image, key, type;
        LocalDateTime created;
        boolean delivered;
    }

    static class Charge {
        String id, memberId, channel;
        BigDecimal amount;
        final Map<String, JSONObject> orders = new LinkedHashMap<>();
        boolean paid;
    }

    static class Sms {
        final String code;
        final LocalDateTime sent;
        Sms(String code, LocalDateTime sent) { this.code = code; this.sent = sent; }
    }

    final JSONObject seed;
    final List<JSONObject> cities = new ArrayList<>(), schools = new ArrayList<>(), shops = new ArrayList<>(),
            activities = new ArrayList<>(), systemMessages = new ArrayList<>(), favorableMessages = new ArrayList<>();
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Member> tokens = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, String> invites = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Packet> packets = new ArrayList<>();
    final Map<String, Charge> charges = new HashMap<>();
    final Random random = new Random();
    private long seq = 1000;

    Store(String seedPath) throws Exception {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        JSONArray c = seed.getJSONArray("cities");
        for (int i = 0; i < c.length(); i++) {
            JSONObject city = c.getJSONObject(i);
            cities.add(city);
            JSONArray s = city.getJSONArray("schools");
            for (int j = 0; j < s.length(); j++) schools.add(s.getJSONObject(j).put("cityId", city.getString("id")));
        }
        addAll(shops, seed.getJSONArray("shops"));
        addAll(activities, seed.getJSONArray("marketingActivities"));
        // Seeded messages carry "daysAgo", so their times stay recent whenever the server starts.
        addAll(systemMessages, seed.getJSONArray("systemMessages"));
        addAll(favorableMessages, seed.getJSONArray("favorableMessages"));
        for (JSONObject m : systemMessages) m.put("type", "SYSTEM").put("createTime", now().minusDays(m.getInt("daysAgo")).format(MINUTE));
        for (JSONObject m : favorableMessages) m.put("type", "FAVORABLE").put("createTime", now().minusDays(m.getInt("daysAgo")).format(MINUTE));
    }

    static void addAll(List<JSONObject> to, JSONArray from) throws JSONException {
        for (int i = 0; i < from.length(); i++) to.add(from.getJSONObject(i));
    }

    static LocalDateTime now() { return LocalDateTime.now(); }

    String nextId() { return String.valueOf(++seq); }

    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static String amt(BigDecimal d) { return d.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static BigDecimal dec(String s) { return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s); }

    static BigDecimal min(BigDecimal a, BigDecimal b) { return a.compareTo(b) < 0 ? a : b; }

    static BigDecimal max(BigDecimal a, BigDecimal b) { return a.compareTo(b) > 0 ? a : b; }

    static String abs(String base, String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? (path == null ? "" : path) : base + path;
    }

    // ---- SMS codes: kept per purpose and phone; a code lives 10 minutes, a new one needs 60 s.

    /** Returns null when sent, or the reason it was not. */
    String sendCode(String purpose, String phone) {
        Sms old = sms.get(purpose + ":" + phone);
        if (old != null && old.sent.plusSeconds(60).isAfter(now())) return "验证码已发送，请60秒后再试";
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(purpose + ":" + phone, new Sms(code, now()));
        lastSms.put(phone, code);
        System.out.println("[SMS] " + phone + ": " + code);
        return null;
    }

    boolean codeOk(String purpose, String phone, String code) {
        Sms s = sms.get(purpose + ":" + phone);
        return s != null && s.code.equals(code) && s.sent.plusMinutes(10).isAfter(now());
    }

    void useCode(String purpose, String phone) { sms.remove(purpose + ":" + phone); }

    /** One token per log-in: a new log-in ends the member's earlier token. */
    String newToken(Member m) {
        if (m.token != null) tokens.remove(m.token);
        m.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(m.token, m);
        return m.token;
    }

    Member memberById(String id) {
        for (Member m : members.values()) if (m.id.equals(id)) return m;
        return null;
    }

    // ---- catalogue

    JSONObject find(List<JSONObject> list, String id) {
        for (JSONObject o : list) if (o.optString("id").equals(id)) return o;
        return null;
    }

    JSONObject school(String id) { return find(schools, id); }

    JSONObject shop(String id) { return find(shops, id); }

    /** Metres between two points (haversine), or -1 when either point is missing. */
    static int distance(double lat1, double lng1, double lat2, double lng2) {
        if (lat1 == 0 && lng1 == 0) return -1;
        double r = Math.toRadians(lat2 - lat1), g = Math.toRadians(lng2 - lng1);
        double a = Math.sin(r / 2) * Math.sin(r / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(g / 2) * Math.sin(g / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    static JSONObject shopJson(JSONObject s, String base, double lat, double lng) throws JSONException {
        String photo = abs(base, s.optString("photo"));
        return obj("id", s.getString("id"), "no", s.optString("no"), "name", s.getString("name"), "photo", photo,
                "photoSmallAbsolutePath", photo, "address", s.optString("address"),
                "zyDiscount", s.optString("zyDiscount"), "jbDiscount", s.optString("jbDiscount"),
                "distance", distance(lat, lng, s.getDouble("lat"), s.getDouble("lng")),
                "description", s.optString("description"), "hotline", s.optString("hotline"),
                "soldCount", s.optInt("soldCount"), "typeId", s.optString("typeId"), "schoolId", s.optString("schoolId"));
    }

    // ---- members

    BigDecimal surplus(Member m) {
        BigDecimal s = m.totalLimits;
        for (Order o : orders) if (o.memberId.equals(m.id) && o.settled == null) s = s.subtract(o.money);
        return s;
    }

    JSONObject memberJson(Member m) throws JSONException {
        return obj("id", m.id, "phone", m.phone, "nickname", m.nickname, "headimg", m.headimg,
                "totalLimits", amt(m.totalLimits), "surplusLimits", amt(surplus(m)), "accountStatus", m.status,
                "status", m.status, "openAccountStep", m.step, "openOneStepPay", m.oneStepPay, "level", m.level);
    }

    void message(Member m, String title, String content, String key) {
        Msg g = new Msg();
        g.title = title; g.content = content; g.key = key; g.image = ""; g.type = "MEMBER"; g.created = now();
        m.messages.add(0, g);
    }

    // ---- orders

    List<Order> ordersOf(Member m) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) if (o.memberId.equals(m.id)) list.add(0, o);
        return list;
    }

    Order order(Member m, String id) {
        for (Order o : orders) if (o.memberId.equals(m.id) && o.id.equals(id)) return o;
        return null;
    }

    /**
     * The bill as read now. BESTDISCOUNT for 3 days after the purchase (zyDiscount on the
     * discountable part), then BASICDISCOUNT until the 5th of the next month (jbDiscount), then
     * OVERDUE with 0.05 % of the bill per day. "day" is the days left in the period (days overdue
     * for OVERDUE). A repaid bill keeps the values it was repaid with.
     */
    JSONObject orderJson(Order o) throws JSONException {
        if (o.settled != null) return o.settled;
        LocalDateTime now = now();
        LocalDate due = o.created.toLocalDate().withDayOfMonth(1).plusMonths(1).withDayOfMonth(5);
        BigDecimal base = max(BigDecimal.ZERO, o.money.subtract(o.withoutDiscount));
        BigDecimal discount = BigDecimal.ZERO, interest = BigDecimal.ZERO;
        String period;
        long day;
        if (now.isBefore(o.created.plusDays(3))) {
            period = "BESTDISCOUNT";
            day = Math.max(1, 3 - ChronoUnit.DAYS.between(o.created, now));
            discount = base.multiply(BigDecimal.TEN.subtract(o.zy)).divide(BigDecimal.TEN);
        } else if (!now.toLocalDate().isAfter(due)) {
            period = "BASICDISCOUNT";
            day = ChronoUnit.DAYS.between(now.toLocalDate(), due) + 1;
            discount = base.multiply(BigDecimal.TEN.subtract(o.jb)).divide(BigDecimal.TEN);
        } else {
            period = "OVERDUE";
            day = ChronoUnit.DAYS.between(due, now.toLocalDate());
            interest = o.money.multiply(new BigDecimal("0.0005")).multiply(BigDecimal.valueOf(day));
        }
        discount = discount.setScale(2, RoundingMode.HALF_UP);
        interest = interest.setScale(2, RoundingMode.HALF_UP);
        return obj("id", o.id, "orderNo", o.orderNo, "name", o.shopName, "shopId", o.shopId,
                "creatTime", o.created.format(MINUTE), "createMonth", o.created.format(MONTH), "status", o.status,
                "period", period, "day", day, "money", amt(o.money), "amount", amt(o.amount),
                "shouldRepayAmount", amt(o.money.subtract(discount).add(interest)), "repayDiscount", amt(discount),
                "interest", amt(interest), "redPacketDiscount", amt(o.redPacketDiscount),
                "withoutDiscountAmount", amt(o.withoutDiscount), "zyDiscount", o.zy.toPlainString(),
                "jbDiscount", o.jb.toPlainString(), "repayDate", due.format(DAY));
    }

    // ---- red packets

    Packet newPacket(Member m, JSONObject spec) throws JSONException {
        Packet p = new Packet();
        p.id = nextId(); p.memberId = m.id; p.type = spec.getString("type"); p.name = spec.getString("name");
        p.source = spec.optString("source"); p.shopId = spec.optString("shopId");
        p.denomination = new BigDecimal(spec.getString("denomination"));
        p.minMoney = dec(spec.optString("minMoney"));
        p.received = now();
        p.end = now().toLocalDate().plusDays(spec.optInt("days", 30));
        packets.add(p);
        return p;
    }

    boolean expired(Packet p) { return now().toLocalDate().isAfter(p.end); }

    boolean usableAt(Packet p, String shopId, BigDecimal money) {
        return (p.shopId.isEmpty() || p.shopId.equals(shopId)) && money.compareTo(p.minMoney) >= 0;
    }

    /** Opened, unused, unexpired packets of the member that pay can take (not the rebate kinds). */
    List<Packet> validPackets(Member m) {
        List<Packet> list = new ArrayList<>();
        for (Packet p : packets)
            if (p.memberId.equals(m.id) && p.opened && p.used == null && !expired(p) && !REBATE_TYPES.contains(p.type)) list.add(p);
        return list;
    }

    JSONObject packetJson(Packet p) throws JSONException {
        String where = p.shopId.isEmpty() ? "全部商户可用" : "仅限" + shop(p.shopId).optString("name") + "使用";
        if (p.minMoney.signum() > 0) where += "，满" + amt(p.minMoney) + "元可用";
        return obj("id", p.id, "type", p.type, "name", p.name, "denomination", amt(p.denomination), "source", p.source,
                "applicable", where, "receiveTime", p.received.format(MINUTE), "endValidityTime", p.end.format(DAY));
    }

    JSONObject rebatePacket(Member m) throws JSONException {
        return obj("id", REBATE_ID, "type", "REBATE", "name", "返利红包", "denomination", amt(m.rebate), "source", "返利",
                "applicable", "全部商户可用", "usable", true);
    }

    /** Puts a rebate-kind packet into the member's rebate balance and history. */
    void toRebate(Member m, Packet p) throws JSONException {
        m.rebate = m.rebate.add(p.denomination);
        m.rebates.add(0, obj("id", p.id, "name", p.name, "source", p.source, "receiveTime", now().format(MINUTE),
                "denomination", amt(p.denomination), "type", p.type));
    }
}
