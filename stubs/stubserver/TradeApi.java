// Stands in for the app's backend, which can't be had here: the home index, paying a shop, bills,
// repayment through a Ping++-style charge settled by the payment provider's webhook, and red packets.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.amt;
import static stubserver.Store.dec;
import static stubserver.Store.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class TradeApi {
    static final int PAGE = 10;

    static void register(StubServer s) {
        Store st = s.store;

        // orderList = the member's unpaid bills; redPacketList = unopened packets (at most 5).
        s.secured("/app/index", r -> {
            JSONArray list = new JSONArray(), gifts = new JSONArray();
            List<Store.Order> all = st.ordersOf(r.m);
            for (Store.Order o : all) if (o.settled == null) list.put(st.orderJson(o));
            for (Store.Packet p : st.packets)
                if (p.memberId.equals(r.m.id) && !p.opened && !st.expired(p) && gifts.length() < 5)
                    gifts.put(obj("id", p.id, "type", p.type, "name", p.name, "denomination", amt(p.denomination), "source", p.source));
            return ok("成功").put("hasNewMessage", CatalogApi.hasNewMessage(st, r.m)).put("isNewMember", all.isEmpty())
                    .put("orderList", list).put("redPacketList", gifts);
        });

        // The quote: usable packets for this shop and amount, the largest one (else the rebate
        // balance) preselected; one-step pay when it is on and the amount is at most oneStepPayMax.
        s.secured("/app/trade/prepareForPay", r -> {
            if (!r.m.status.equals("NORMAL")) return fail("400", "请先开通账户");
            JSONObject shop = st.shop(r.get("shopId"));
            if (shop == null) return fail("404", "商户不存在");
            BigDecimal money = dec(r.get("money"));
            if (money.signum() <= 0) return fail("400", "请输入正确的金额");
            JSONArray usable = new JSONArray(), disabled = new JSONArray();
            Store.Packet best = null;
            for (Store.Packet p : st.validPackets(r.m)) {
                boolean ok = st.usableAt(p, shop.getString("id"), money);
                (ok ? usable : disabled).put(st.packetJson(p).put("usable", ok));
                if (ok && (best == null || p.denomination.compareTo(best.denomination) > 0)) best = p;
            }
            JSONObject selected = new JSONObject();
            BigDecimal denomination = BigDecimal.ZERO;
            if (best != null) {
                selected = obj("id", best.id, "name", best.name, "denomination", amt(best.denomination));
                denomination = best.denomination;
            } else if (r.m.rebate.signum() > 0) {
                selected = obj("id", Store.REBATE_ID, "name", "返利红包", "denomination", amt(r.m.rebate));
                denomination = r.m.rebate;
            }
            BigDecimal charge = charge(money, denomination);
            JSONObject reply = ok("成功").put("money", amt(money)).put("oneStepPay", oneStep(st, r.m, money))
                    .put("selectedRedPacket", selected).put("usableList", usable).put("disabledList", disabled)
                    .put("amount", amt(charge)).put("redPacketDiscount", amt(money.subtract(charge)));
            if (r.m.rebate.signum() > 0) reply.put("rebateRedPacket", st.rebatePacket(r.m));
            return reply;
        });

        // 705 = pay password wrong or missing (the app clears its boxes, no fail page);
        // 706 = not enough available limit (fail page). Other refusals 400.
        s.secured("/app/trade/pay", r -> {
            Store.Member m = r.m;
            if (!m.status.equals("NORMAL")) return fail("400", "账户不可用").put("jumpFailPage", true);
            JSONObject shop = st.shop(r.get("shopId"));
            if (shop == null) return fail("404", "商户不存在").put("jumpFailPage", true);
            BigDecimal money = dec(r.get("money")), without = dec(r.get("withoutDiscountMomey"));
            if (money.signum() <= 0 || without.signum() < 0 || without.compareTo(money) > 0)
                return fail("400", "请输入正确的金额").put("jumpFailPage", false);
            if (r.get("payPassword").isEmpty() ? !oneStep(st, m, money) : !r.get("payPassword").equals(m.payPassword))
                return fail("705", r.get("payPassword").isEmpty() ? "请输入支付密码" : "支付密码错误").put("jumpFailPage", false);
            String packetId = r.get("redPacketId");
            Store.Packet packet = null;
            BigDecimal denomination = BigDecimal.ZERO;
            if (packetId.equals(Store.REBATE_ID)) {
                if (m.rebate.signum() <= 0) return fail("400", "返利红包余额不足").put("jumpFailPage", false);
                denomination = m.rebate;
            } else if (!packetId.isEmpty()) {
                for (Store.Packet p : st.validPackets(m)) if (p.id.equals(packetId)) packet = p;
                if (packet == null || !st.usableAt(packet, shop.getString("id"), money))
                    return fail("400", "该红包不可用").put("jumpFailPage", false);
                denomination = packet.denomination;
            }
            BigDecimal charge = charge(money, denomination), used = money.subtract(charge);
            if (st.surplus(m).compareTo(charge) < 0) return fail("706", "可用额度不足").put("jumpFailPage", true);
            if (packet != null) packet.used = Store.now();
            else if (packetId.equals(Store.REBATE_ID)) m.rebate = m.rebate.subtract(used);
            Store.Order o = new Store.Order();
            o.id = st.nextId();
            o.created = Store.now();
            o.orderNo = o.created.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + o.id;
            o.memberId = m.id;
            o.shopId = shop.getString("id");
            o.shopName = shop.getString("name");
            o.money = charge;
            o.amount = money;
            o.redPacketDiscount = used;
            o.withoutDiscount = without;
            o.zy = new BigDecimal(shop.getString("zyDiscount"));
            o.jb = new BigDecimal(shop.getString("jbDiscount"));
            st.orders.add(o);
            st.message(m, "消费成功", "您在" + o.shopName + "消费" + amt(money) + "元，账单" + amt(charge) + "元，3日内还款享金布谷优惠。",
                    "orderDetail_" + o.id);
            return ok("支付成功").put("order", st.orderJson(o));
        });

        s.secured("/app/trade/orderDetail", r -> {
            Store.Order o = st.order(r.m, r.get("id"));
            return o == null ? fail("404", "订单不存在") : ok("成功").put("order", st.orderJson(o));
        });
        s.secured("/app/trade/orderOfThisMonth", r -> monthList(st, r.m, 0));
        s.secured("/app/trade/orderOfLastMonth", r -> monthList(st, r.m, 1));
        // All bills, newest first (so months come newest first and each month's bills together).
        s.secured("/app/trade/bill", r -> {
            int page = r.get("pageIndex").isEmpty() ? 0 : Integer.parseInt(r.get("pageIndex"));
            List<Store.Order> all = st.ordersOf(r.m);
            JSONArray list = new JSONArray();
            for (int i = page * PAGE; i >= 0 && i < all.size() && i < (page + 1) * PAGE; i++) list.put(st.orderJson(all.get(i)));
            int pages = Math.max(1, (all.size() + PAGE - 1) / PAGE);
            return ok("成功").put("pageIndex", page).put("totalPages", pages).put("isLast", page >= pages - 1)
                    .put("totalElements", all.size()).put("list", list);
        });

        s.secured("/app/trade/repaymentOrders", r -> {
            List<Store.Order> open = openOrders(st, r);
            if (open == null) return fail("400", "订单不存在或已还款");
            BigDecimal money = BigDecimal.ZERO, zy = BigDecimal.ZERO, jb = BigDecimal.ZERO, interest = BigDecimal.ZERO,
                    packet = BigDecimal.ZERO, repay = BigDecimal.ZERO;
            for (Store.Order o : open) {
                JSONObject j = st.orderJson(o);
                money = money.add(o.money);
                packet = packet.add(o.redPacketDiscount);
                repay = repay.add(new BigDecimal(j.getString("shouldRepayAmount")));
                interest = interest.add(new BigDecimal(j.getString("interest")));
                if (j.getString("period").equals("BESTDISCOUNT")) zy = zy.add(new BigDecimal(j.getString("repayDiscount")));
                if (j.getString("period").equals("BASICDISCOUNT")) jb = jb.add(new BigDecimal(j.getString("repayDiscount")));
            }
            return ok("成功").put("sumMoney", amt(money)).put("sumAmount", amt(repay)).put("sumZyDiscount", amt(zy))
                    .put("sumJbDiscount", amt(jb)).put("sumInterest", amt(interest)).put("sumRedPacketDiscount", amt(packet));
        });
        // Answers a charge for the payment stand-in; the bills stay unpaid until the payment
        // provider calls /stub/pingpp/webhook with the charge id.
        s.secured("/app/trade/repayment", r -> {
            String channel = r.get("paySort").equals("ALIPAY") ? "alipay" : r.get("paySort").equals("WEIXIN") ? "wx" : null;
            if (channel == null) return fail("400", "请选择支付方式");
            List<Store.Order> open = openOrders(st, r);
            if (open == null || open.isEmpty()) return fail("400", "请选择要还款的账单");
            Store.Charge c = new Store.Charge();
            c.id = "ch_" + Long.toHexString(st.random.nextLong() & Long.MAX_VALUE);
            c.memberId = r.m.id;
            c.channel = channel;
            c.amount = BigDecimal.ZERO;
            BigDecimal discount = BigDecimal.ZERO;
            for (Store.Order o : open) {
                JSONObject j = st.orderJson(o);
                c.orders.put(o.id, j);
                c.amount = c.amount.add(new BigDecimal(j.getString("shouldRepayAmount")));
                if (!j.getString("period").equals("OVERDUE")) discount = discount.add(new BigDecimal(j.getString("repayDiscount")));
            }
            st.charges.put(c.id, c);
            // Unlike a real Ping++ charge, whose credential object carries the channel's payment
            // parameters for the client SDK to hand to Alipay or WeChat Pay, this stub returns an
            // empty credential, a fixed app id and livemode false, so no real payment can start
            // from it; the bills are settled only through the webhook below.
            JSONObject charge = obj("id", c.id, "object", "charge", "created", System.currentTimeMillis() / 1000,
                    "livemode", false, "paid", false, "app", "app_stub", "channel", channel, "order_no", "R" + st.nextId(),
                    "amount", c.amount.movePointRight(2).intValueExact(), "currency", "cny", "subject", "账单还款",
                    "body", "还款" + open.size() + "笔", "credential", new JSONObject());
            return ok("成功").put("charge", charge.toString()).put("discount", amt(discount));
        });
        // The payment provider's notice that the charge is paid: the bills become COMPLETED with
        // the amounts they were charged at; available limit comes back with them.
        s.open("/stub/pingpp/webhook", r -> {
            // Ping++ itself posts a signed JSON event (type charge.succeeded, with the charge
            // under data.object). This stub instead reads a plain chargeId form parameter and
            // checks no signature. It then settles each still-unpaid bill the charge named, at the
            // values stored when the charge was made.
            Store.Charge c = st.charges.get(r.get("chargeId"));
            if (c == null) return fail("404", "支付单不存在");
            if (c.paid) return fail("400", "该支付单已处理");
            c.paid = true;
            Store.Member m = st.memberById(c.memberId);
            JSONArray done = new JSONArray();
            for (Store.Order o : st.orders) {
                if (!c.orders.containsKey(o.id) || o.settled != null) continue;
                o.status = "COMPLETED";
                o.settled = c.orders.get(o.id).put("status", "COMPLETED").put("repayTime", Store.now().format(Store.MINUTE));
                done.put(o.id);
            }
            st.message(m, "还款成功", "您已成功还款" + amt(c.amount) + "元，可用额度已恢复。", "bill");
            return ok("已入账").put("chargeId", c.id).put("orders", done);
        });

        s.secured("/app/trade/shareOrder", r -> {
            Store.Order o = st.order(r.m, r.get("orderId"));
            if (o == null) return fail("404", "订单不存在");
            return ok("成功").put("title", "我在" + o.shopName + "用信用额度付款啦")
                    .put("content", o.shopName + "金布谷期内还款享" + o.zy.toPlainString() + "折，快来一起用吧！")
                    .put("image", Store.abs(r.base(), st.shop(o.shopId).optString("photo")))
                    .put("url", r.base() + "stub/invite?referrer=" + r.m.phone);
        });

        // One share rebate per order: 5 % of the amount, between 0.50 and 5.00, into the rebate balance.
        s.secured("/app/marketing/redPacket/getShareRebateRedPacket", r -> {
            Store.Order o = st.order(r.m, r.get("orderId"));
            if (o == null) return fail("404", "订单不存在");
            if (!r.m.sharedOrders.add(o.id)) return fail("400", "该订单已领取过分享红包");
            BigDecimal d = Store.min(new BigDecimal("5.00"), Store.max(new BigDecimal("0.50"), o.amount.multiply(new BigDecimal("0.05"))));
            Store.Packet p = st.newPacket(r.m, obj("type", "SHARE_REBATE", "name", "分享返利红包", "denomination", amt(d),
                    "source", "分享" + o.shopName + "订单"));
            p.opened = true;
            st.toRebate(r.m, p);
            st.message(r.m, "红包到账", "您获得" + p.name + amt(d) + "元，已存入返利红包。", "myRedPackets");
            return ok("领取成功").put("redPacket", obj("id", p.id, "type", p.type, "source", p.source, "name", p.name,
                    "denomination", amt(d)));
        });
        s.secured("/app/marketing/redPacket/openRedPacket", r -> {
            Store.Packet p = null;
            for (Store.Packet q : st.packets) if (q.memberId.equals(r.m.id) && q.id.equals(r.get("id"))) p = q;
            if (p == null) return fail("404", "红包不存在");
            if (p.opened) return fail("400", "红包已经打开过了");
            if (st.expired(p)) return fail("400", "红包已过期");
            p.opened = true;
            p.received = Store.now();
            if (Store.REBATE_TYPES.contains(p.type)) st.toRebate(r.m, p);
            st.message(r.m, "红包到账", "您领取了" + p.name + amt(p.denomination) + "元。", "myRedPackets");
            return ok("领取成功").put("redPacket", st.packetJson(p));
        });
        // Tests only: the packet's validity runs out (its last valid day becomes yesterday).
        s.open("/stub/redPacket/expire", r -> {
            for (Store.Packet p : st.packets) if (p.id.equals(r.get("id"))) p.end = Store.now().toLocalDate().minusDays(1);
            return ok("已过期");
        });
        s.secured("/app/marketing/redPacket/getMyRedPackets", r -> {
            JSONArray list = new JSONArray(), overdue = new JSONArray(), used = new JSONArray();
            for (Store.Packet p : st.packets) {
                if (!p.memberId.equals(r.m.id) || !p.opened || Store.REBATE_TYPES.contains(p.type)) continue;
                JSONArray to = p.used != null ? used : st.expired(p) ? overdue : list;
                to.put(st.packetJson(p).put("usable", to == list));
            }
            return ok("成功").put("rebateRedPacket", st.rebatePacket(r.m)).put("list", list).put("overdueList", overdue)
                    .put("usedList", used);
        });
        s.secured("/app/marketing/redPacket/getRebateRedPackets", r -> {
            int page = r.get("pageIndex").isEmpty() ? 0 : Integer.parseInt(r.get("pageIndex"));
            List<JSONObject> all = r.m.rebates;
            JSONArray list = new JSONArray();
            BigDecimal total = BigDecimal.ZERO;
            for (int i = 0; i < all.size(); i++) {
                total = total.add(new BigDecimal(all.get(i).getString("denomination")));
                if (i >= page * PAGE && i < (page + 1) * PAGE) list.put(all.get(i));
            }
            int pages = Math.max(1, (all.size() + PAGE - 1) / PAGE);
            return ok("成功").put("pageIndex", page).put("totalPages", pages).put("isLast", page >= pages - 1)
                    .put("totalElements", all.size()).put("amount", amt(total)).put("list", list);
        });
        // [unknown] no caller; decided: the new-member gift packets with whether each is opened.
        s.secured("/app/marketing/redPacket/getNewMemberRedPackets", r -> {
            JSONArray list = new JSONArray();
            for (Store.Packet p : st.packets)
                if (p.memberId.equals(r.m.id) && p.newMember) list.put(st.packetJson(p).put("opened", p.opened));
            return ok("成功").put("list", list);
        });

        // The page a shared link opens: a friend leaves a phone number, and when that phone
        // registers, the sharer becomes its referrer (getReferrer).
        s.page("/stub/invite", (r, ex) -> {
            Store.Member ref = st.members.get(r.get("referrer"));
            if (r.method.equals("POST")) {
                String phone = r.get("phone");
                JSONObject reply = ref == null ? fail("404", "邀请人不存在")
                        : !phone.matches(AccountApi.PHONE) ? fail("400", "请输入正确的手机号")
                        : st.members.containsKey(phone) ? fail("400", "该手机号已注册") : ok("已接受邀请，请下载应用注册");
                if (reply.getString("code").equals("200")) st.invites.put(phone, ref.phone);
                StubServer.send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
            } else {
                StubServer.html(ex, "好友邀请", ref == null ? "<p>邀请已失效</p>" : "<form method=\"post\"><input type=\"hidden\" "
                        + "name=\"referrer\" value=\"" + StubServer.esc(ref.phone) + "\"><input name=\"phone\" placeholder=\"手机号\">"
                        + "<button>接受邀请</button></form>");
            }
        });
    }

    static boolean oneStep(Store st, Store.Member m, BigDecimal money) {
        return m.oneStepPay && money.compareTo(new BigDecimal(st.seed.optString("oneStepPayMax", "200.00"))) <= 0;
    }

    /** Bills created this month (back = 0) or last month (back = 1), newest first, paid ones included. */
    /** As the pay dialog shows it: a packet or the rebate leaves at least 1 to pay, and none applies below 1. */
    static BigDecimal charge(BigDecimal money, BigDecimal denomination) {
        return money.min(BigDecimal.ONE.max(money.subtract(denomination)));
    }

    /** The month's unpaid bills, then its repaid ones, each newest first (the app heads the repaid part once). */
    static JSONObject monthList(Store st, Store.Member m, int back) throws Exception {
        String month = Store.now().minusMonths(back).format(Store.MONTH);
        JSONArray list = new JSONArray();
        for (boolean repaid : new boolean[] {false, true})
            for (Store.Order o : st.ordersOf(m))
                if (o.created.format(Store.MONTH).equals(month) && (o.settled != null) == repaid) list.put(st.orderJson(o));
        return ok("成功").put("list", list);
    }

    /** The member's unpaid orders named in "ids", or null when one is unknown, foreign or paid. */
    static List<Store.Order> openOrders(Store st, StubServer.Req r) {
        List<Store.Order> list = new ArrayList<>();
        for (String id : r.get("ids").split(",")) {
            if (id.trim().isEmpty()) continue;
            Store.Order o = st.order(r.m, id.trim());
            if (o == null || o.settled != null) return null;
            list.add(o);
        }
        return list;
    }
}
