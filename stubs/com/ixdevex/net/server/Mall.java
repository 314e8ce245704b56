// Stands in for the app's service backend: the mall part (gifts, balances, recharge orders, coin to
// diamond exchange, withdrawals, contribution ranking). See ServiceBackend.
package com.ixdevex.net.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.net.server.Accounts.User;
import com.ixdevex.uplive.proto.MallBillExchangeDiamondExchange;
import com.ixdevex.uplive.proto.MallBillExchangeDiamondResult;
import com.ixdevex.uplive.proto.MallContributionRank;
import com.ixdevex.uplive.proto.MallGiftSend;
import com.ixdevex.uplive.proto.MallGiftSendResult;
import com.ixdevex.uplive.proto.MallPayOrder;
import com.ixdevex.uplive.proto.MallPayValidate;
import com.ixdevex.uplive.proto.MallWithdrawBind;
import com.ixdevex.uplive.proto.MallWithdrawExecute;
import com.ixdevex.uplive.proto.MallWithdrawResult;
import com.ixdevex.uplive.proto.MallWithdrawSummary;
import com.ixdevex.uplive.proto.ResultResponse.Code;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the mall side of the in-process backend in memory: stored gift and exchange answers,
 * recharge orders, withdrawals per user and coins given per receiver. Every /mall/ path needs a
 * valid session before it is dispatched, and an unknown /mall/ path gives null. Prices, rates,
 * limits and payment settings come from backend.data. No payment or payout provider is contacted.
 * Orders are credited only through markPaid, and withdrawals are only recorded.
 */
class Mall {

    /** A recharge order. */
    private static class Order {
        long uid;
        long amount;
        boolean paid;
    }

    /** A withdrawal. */
    private static class Withdrawal {
        String transactionId;
        long money;
        long time;
        /** The status of the record: 3, pending until the operator pays. */
        int tradeStatus;
    }

    private static final List<String> PAY_TYPES = Arrays.asList("H5", "WX_PAY", "ALI_PAY", "GOOGLE_PAY");

    private final ServiceBackend backend;
    /** Answers of gift sends and exchanges by transaction id. */
    private final Map<String, JSONObject> giftSends = new HashMap<>();
    private final Map<String, JSONObject> exchanges = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<Long, List<Withdrawal>> withdrawals = new HashMap<>();
    /** Receiver to (giver to coins given). */
    private final Map<Long, Map<Long, Long>> contributions = new HashMap<>();
    private long nextOrder = 1;

    Mall(ServiceBackend backend) {
        this.backend = backend;
    }

    JSONObject handle(String path, Map<String, String> f, byte[] body) throws IOException {
        if (!path.startsWith("/mall/")) {
            return null;
        }
        User me = backend.accounts.sessionUser(f);
        if (me == null) {
            return ServiceBackend.code(backend.accounts.sessionError(f));
        }
        switch (path) {
            case "/mall/gift/list":
                return giftList();
            case "/mall/gift/send":
                return giftSend(me, MallGiftSend.Request.parseFrom(body));
            case "/mall/gift/send/result":
                return stored(giftSends, MallGiftSendResult.Request.parseFrom(body).getTransactionId());
            case "/mall/recharge/config":
                return rechargeConfig();
            case "/mall/pay/order":
                return payOrder(me, MallPayOrder.Request.parseFrom(body));
            case "/mall/pay/validate":
                return payValidate(me, MallPayValidate.Request.parseFrom(body));
            case "/mall/bill/exchange/diamond/config":
                return list(backend.data.getJSONArray("exchangeConfigs"));
            case "/mall/bill/exchange/diamond/exchange":
                return exchange(me, MallBillExchangeDiamondExchange.Request.parseFrom(body));
            case "/mall/bill/exchange/diamond/result":
                return stored(exchanges, MallBillExchangeDiamondResult.Request.parseFrom(body).getTransactionId());
            case "/mall/withdraw/status":
                return withdrawStatus(me);
            case "/mall/withdraw/execute":
                return withdraw(me, MallWithdrawExecute.Request.parseFrom(body));
            case "/mall/withdraw/result":
                return withdrawResult(me, MallWithdrawResult.Request.parseFrom(body).getTransactionId());
            case "/mall/withdraw/summary":
                return withdrawSummary(me, MallWithdrawSummary.Request.parseFrom(body).getPageNo());
            case "/mall/withdraw/bind":
                return bindWeChat(me, MallWithdrawBind.Request.parseFrom(body));
            case "/mall/contribution/rank": {
                MallContributionRank.Request r = MallContributionRank.Request.parseFrom(body);
                return contributionRank(r.getUid(), r.getPageNo());
            }
            default:
                return null;
        }
    }

    private static JSONObject list(JSONArray rows) {
        JSONObject o = ServiceBackend.success();
        o.put("list", rows);
        return o;
    }

    private static JSONObject stored(Map<String, JSONObject> answers, String transactionId) {
        JSONObject o = answers.get(transactionId);
        return o != null ? o : ServiceBackend.code(Code.SC_MALL_PAY_FAIL);
    }

    // ---- gifts

    private JSONObject gift(int giftId) {
        for (Object g : backend.data.getJSONArray("gifts")) {
            if (((JSONObject) g).getIntValue("giftId") == giftId) {
                return (JSONObject) g;
            }
        }
        return null;
    }

    private JSONObject giftList() {
        JSONArray gifts = new JSONArray();
        for (Object g : backend.data.getJSONArray("gifts")) {
            JSONObject m = (JSONObject) ((JSONObject) g).clone();
            m.remove("contains");
            m.put("onLined", true);
            gifts.add(m);
        }
        JSONObject o = ServiceBackend.success();
        o.put("giftModels", gifts);
        return o;
    }

    /**
     * Charges one gift to the sender and credits its coins to the receiver (the room's anchor when
     * the request names none). A chest gives one of the gifts it contains.
     */
    private JSONObject giftSend(User me, MallGiftSend.Request r) {
        if (giftSends.containsKey(r.getTransactionId())) {
            return ServiceBackend.code(Code.SC_MALL_TRANSACTION_REPEATED);
        }
        JSONObject gift = gift(r.getGiftId());
        long rid = r.getRid() != 0 ? r.getRid() : backend.rooms.anchorOf(r.getRoomId());
        User receiver = backend.accounts.users.get(rid);
        if (gift == null || receiver == null) {
            return ServiceBackend.code(Code.SC_SYSTEM_ERROR);
        }
        long price = gift.getLongValue("price");
        if (me.diamond < price) {
            return ServiceBackend.code(Code.SC_MALL_MONEY_NOT_ENOUGH);
        }
        me.diamond -= price;
        me.outDiamond += price;
        me.exp += gift.getLongValue("experience");
        if (receiver != me) {
            long coins = (long) (price * backend.data.getDoubleValue("giftBillRate"));
            receiver.bill += coins;
            receiver.inBill += coins;
            backend.rooms.addMoney(r.getRoomId(), coins);
            Map<Long, Long> givers = contributions.get(receiver.uid);
            if (givers == null) {
                givers = new HashMap<>();
                contributions.put(receiver.uid, givers);
            }
            Long given = givers.get(me.uid);
            givers.put(me.uid, (given == null ? 0 : given) + coins);
        }
        JSONObject o = ServiceBackend.success();
        o.put("diamond", me.diamond);
        JSONArray contains = gift.getJSONArray("contains");
        // The gift a chest gave; 0 for any other gift.
        o.put("receiveGiftId", contains == null || contains.isEmpty() ? 0
                : contains.getLongValue(backend.random.nextInt(contains.size())));
        giftSends.put(r.getTransactionId(), o);
        return o;
    }

    // ---- recharge

    private JSONObject rechargeConfig() {
        JSONArray groups = new JSONArray();
        for (Object g : backend.data.getJSONArray("rechargeGroups")) {
            JSONObject src = (JSONObject) g;
            JSONObject group = new JSONObject();
            group.put("groupName", src.getString("groupName"));
            group.put("groupCode", src.getString("groupCode"));
            group.put("channels", src.getJSONArray("channels"));
            group.put("channelsName", src.getJSONObject("channelsName"));
            JSONObject byChannel = new JSONObject();
            for (Map.Entry<String, Object> e : src.getJSONObject("configs").entrySet()) {
                JSONArray configs = new JSONArray();
                for (Object c : (JSONArray) e.getValue()) {
                    JSONObject config = (JSONObject) ((JSONObject) c).clone();
                    config.remove("iabProductId");
                    config.put("status", 0);
                    configs.add(config);
                }
                byChannel.put(e.getKey(), configs);
            }
            group.put("configModels", byChannel);
            groups.add(group);
        }
        return list(groups);
    }

    private JSONObject rechargeItem(String channel, int configId) {
        for (Object g : backend.data.getJSONArray("rechargeGroups")) {
            JSONArray configs = ((JSONObject) g).getJSONObject("configs").getJSONArray(channel);
            for (int i = 0; configs != null && i < configs.size(); i++) {
                if (configs.getJSONObject(i).getIntValue("configId") == configId) {
                    return configs.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /**
     * Creates an unpaid order and answers what the channel needs to pay it.
     */
    private JSONObject payOrder(User me, MallPayOrder.Request r) {
        JSONObject item = rechargeItem(r.getChannel(), r.getProductId());
        if (item == null) {
            return ServiceBackend.code(Code.SC_MALL_PAY_FAIL);
        }
        String orderId = String.format(Locale.US, "%d%06d", System.currentTimeMillis(), nextOrder++);
        Order order = new Order();
        order.uid = me.uid;
        order.amount = item.getLongValue("amount");
        orders.put(orderId, order);
        JSONObject pay = backend.data.getJSONObject("payment");
        String payStr;
        switch (r.getChannel()) {
            case "WX_PAY": {
                JSONObject wx = new JSONObject(true);
                wx.put("appid", pay.getString("weixinAppId"));
                wx.put("partnerid", pay.getString("weixinPartnerId"));
                // The prepay id is made from the local order id here. WeChat Pay would issue it
                // from its own order call.
                wx.put("prepayid", "wx" + orderId);
                wx.put("package", "Sign=WXPay");
                wx.put("noncestr", backend.randomHex(16));
                wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.put("app_data", orderId);
                // The sign field is random hex, not the signature WeChat Pay computes over these
                // fields with the merchant key. A real WeChat payment started from this string
                // would not verify.
                wx.put("sign", backend.randomHex(16));
                payStr = wx.toJSONString();
                break;
            }
            case "ALI_PAY":
                payStr = "out_trade_no=" + orderId + "&total_fee=" + item.getLongValue("money")
                        + "&subject=" + order.amount + " diamonds";
                break;
            case "GOOGLE_PAY": {
                JSONObject google = new JSONObject();
                google.put("iabProductId", item.getString("iabProductId"));
                payStr = google.toJSONString();
                break;
            }
            default:
                payStr = pay.getString("h5PayUrl").replace("{orderId}", orderId);
                break;
        }
        JSONObject o = ServiceBackend.success();
        o.put("orderId", orderId);
        o.put("pay_type", PAY_TYPES.contains(r.getChannel()) ? r.getChannel() : "UNKNOW");
        o.put("payStr", payStr);
        return o;
    }

    /**
     * A paid order answers the balance it raised. Before the provider's notice an order without a
     * receipt is unpaid; one with a receipt is not confirmed yet (a system error: the app may ask
     * again later).
     */
    private JSONObject payValidate(User me, MallPayValidate.Request r) {
        Order order = orders.get(r.getOrderId());
        if (order == null || order.uid != me.uid) {
            return ServiceBackend.code(Code.SC_MALL_PAY_FAIL);
        }
        if (!order.paid) {
            // Nothing here contacts a payment provider, and the receipt is never verified. It only
            // decides between the pay-fail and system-error codes while the order is unpaid.
            return ServiceBackend.code(r.getReceipt().isEmpty() ? Code.SC_MALL_PAY_FAIL : Code.SC_SYSTEM_ERROR);
        }
        JSONObject o = ServiceBackend.success();
        o.put("diamond", me.diamond);
        return o;
    }

    /**
     * The provider's notice: the order's diamonds are credited once.
     */
    boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        if (!order.paid) {
            order.paid = true;
            backend.accounts.users.get(order.uid).diamond += order.amount;
        }
        return true;
    }

    // ---- exchange

    private JSONObject exchange(User me, MallBillExchangeDiamondExchange.Request r) {
        JSONObject done = exchanges.get(r.getTransactionId());
        if (done != null) {
            return done;
        }
        JSONObject config = null;
        for (Object c : backend.data.getJSONArray("exchangeConfigs")) {
            if (((JSONObject) c).getIntValue("configId") == r.getConfigId()) {
                config = (JSONObject) c;
            }
        }
        if (config == null) {
            return ServiceBackend.code(Code.SC_MALL_PAY_FAIL);
        }
        if (me.bill < config.getLongValue("bill")) {
            return ServiceBackend.code(Code.SC_MALL_MONEY_NOT_ENOUGH);
        }
        me.bill -= config.getLongValue("bill");
        me.diamond += config.getLongValue("diamond");
        JSONObject o = ServiceBackend.success();
        o.put("diamond", me.diamond);
        o.put("bill", me.bill);
        exchanges.put(r.getTransactionId(), o);
        return o;
    }

    // ---- withdrawals

    private List<Withdrawal> withdrawalsOf(User me) {
        List<Withdrawal> list = withdrawals.get(me.uid);
        if (list == null) {
            list = new ArrayList<>();
            withdrawals.put(me.uid, list);
        }
        return list;
    }

    private JSONObject withdrawStatus(User me) {
        JSONObject w = backend.data.getJSONObject("withdraw");
        long today = 0;
        int count = 0;
        for (Withdrawal x : withdrawalsOf(me)) {
            if (x.time >= ServiceBackend.startOfToday()) {
                today += x.money;
                count++;
            }
        }
        long total = (long) (me.bill * w.getDoubleValue("rate"));
        JSONObject o = ServiceBackend.success();
        o.put("withdrawType", w.getIntValue("withdrawType"));
        o.put("bill", me.bill);
        o.put("diamond", me.diamond);
        o.put("rate", w.getFloatValue("rate"));
        o.put("totalLeftMoney", total);
        o.put("todayLeftMoney", Math.max(0, Math.min(total, w.getLongValue("maxValue") - today)));
        o.put("minValue", w.getLongValue("minValue"));
        o.put("maxValue", w.getLongValue("maxValue"));
        o.put("currencySymbol", w.getString("currencySymbol"));
        o.put("hasBindWechat", me.wechatOpenid != null);
        o.put("timesPerDay", w.getIntValue("timesPerDay"));
        o.put("todayAlreadyCount", count);
        o.put("h5WithdrawUrl", w.getString("h5WithdrawUrl"));
        return o;
    }

    /**
     * Takes the coins off the balance and records the withdrawal; the payout itself is the
     * operator's (records stay pending).
     */
    private JSONObject withdraw(User me, MallWithdrawExecute.Request r) {
        if (withdrawalOf(me, r.getTransactionId()) != null) {
            return withdrawStatus(me);
        }
        JSONObject w = backend.data.getJSONObject("withdraw");
        JSONObject status = withdrawStatus(me);
        if (w.getIntValue("withdrawType") == 1 && me.wechatOpenid == null) {
            return ServiceBackend.code(Code.SC_MALL_NOT_BIND_WECHAT);
        }
        if (status.getIntValue("todayAlreadyCount") >= w.getIntValue("timesPerDay")) {
            return ServiceBackend.code(Code.SC_MALL_EXCEED_WITHDRAW_TIMES);
        }
        List<Withdrawal> list = withdrawalsOf(me);
        if (!list.isEmpty() && System.currentTimeMillis() - list.get(list.size() - 1).time
                < w.getLongValue("minIntervalSeconds") * 1000) {
            return ServiceBackend.code(Code.SC_MALL_WITHDRAW_FREQ_LIMIT);
        }
        long money = (long) (r.getBill() * w.getDoubleValue("rate"));
        if (r.getBill() <= 0 || r.getBill() > me.bill || money < w.getLongValue("minValue")) {
            return ServiceBackend.code(Code.SC_MALL_MONEY_NOT_ENOUGH);
        }
        if (money > status.getLongValue("todayLeftMoney")) {
            return ServiceBackend.code(Code.SC_MALL_EXCEED_WITHDRAW_LINE);
        }
        me.bill -= r.getBill();
        Withdrawal x = new Withdrawal();
        x.transactionId = r.getTransactionId();
        x.money = money;
        x.time = System.currentTimeMillis();
        // No payout is made in this stub. Records keep status 3, and nothing in this class changes
        // them afterwards.
        x.tradeStatus = 3;
        list.add(x);
        return withdrawStatus(me);
    }

    private Withdrawal withdrawalOf(User me, String transactionId) {
        for (Withdrawal x : withdrawalsOf(me)) {
            if (x.transactionId.equals(transactionId)) {
                return x;
            }
        }
        return null;
    }

    private JSONObject withdrawResult(User me, String transactionId) {
        return withdrawalOf(me, transactionId) != null ? withdrawStatus(me) : ServiceBackend.code(Code.SC_MALL_PAY_FAIL);
    }

    private JSONObject withdrawSummary(User me, int pageNo) {
        String symbol = backend.data.getJSONObject("withdraw").getString("currencySymbol");
        List<Withdrawal> newest = new ArrayList<>(withdrawalsOf(me));
        Collections.reverse(newest);
        long total = 0;
        for (Withdrawal x : newest) {
            total += x.money;
        }
        JSONObject o = ServiceBackend.success();
        o.put("currencySymbol", symbol);
        o.put("totalMoney", total);
        List<Withdrawal> page = ServiceBackend.page(newest, pageNo);
        if (!page.isEmpty()) {
            JSONArray rows = new JSONArray();
            for (Withdrawal x : page) {
                JSONObject row = new JSONObject();
                row.put("currencySymbol", symbol);
                row.put("money", x.money);
                row.put("createTime", x.time / 1000);
                row.put("tradeStatus", x.tradeStatus);
                rows.add(row);
            }
            o.put("models", rows);
        }
        return o;
    }

    private JSONObject bindWeChat(User me, MallWithdrawBind.Request r) {
        if (r.getOpenid().isEmpty()) {
            return ServiceBackend.code(Code.SC_SYSTEM_ERROR);
        }
        for (User u : backend.accounts.users.values()) {
            if (u != me && r.getOpenid().equals(u.wechatOpenid)) {
                return ServiceBackend.code(Code.SC_THIRD_PARTY_ALREADY_BIND);
            }
        }
        me.wechatOpenid = r.getOpenid();
        return ServiceBackend.success();
    }

    // ---- contribution ranking

    private List<Map.Entry<Long, Long>> givers(long uid) {
        Map<Long, Long> givers = contributions.get(uid);
        List<Map.Entry<Long, Long>> list = new ArrayList<>(givers == null
                ? new LinkedHashMap<Long, Long>().entrySet() : givers.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Long, Long>>() {
            @Override
            public int compare(Map.Entry<Long, Long> a, Map.Entry<Long, Long> b) {
                return b.getValue().compareTo(a.getValue());
            }
        });
        return list;
    }

    private JSONObject contributionRank(long uid, int pageNo) {
        JSONArray rows = new JSONArray();
        for (Map.Entry<Long, Long> e : ServiceBackend.page(givers(uid), pageNo)) {
            JSONObject user = new JSONObject();
            backend.accounts.putUser(user, backend.accounts.users.get(e.getKey()));
            JSONObject row = new JSONObject();
            row.put("userInfo", user);
            row.put("contribution", e.getValue());
            rows.add(row);
        }
        return list(rows);
    }

    String topContributorAvatar(long uid) {
        List<Map.Entry<Long, Long>> list = givers(uid);
        return list.isEmpty() ? "" : backend.accounts.users.get(list.get(0).getKey()).avatar;
    }
}
