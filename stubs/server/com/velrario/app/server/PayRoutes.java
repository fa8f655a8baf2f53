package com.velrario.app.server;

import org.json.JSONObject;

import static com.velrario.app.server.StubServer.db;
import static com.velrario.app.server.StubServer.fail;
import static com.velrario.app.server.StubServer.find;
import static com.velrario.app.server.StubServer.next;
import static com.velrario.app.server.StubServer.ok;
import static com.velrario.app.server.StubServer.on;
import static com.velrario.app.server.StubServer.user;

/**
 * Stand-in server routes (see StubServer): packs on sale and orders, and the billing host. A
 * payment is never made here: an order stays unpaid unless a test's own call to payNextOrder has
 * the next order made paid, which also grants the pack (gold, or VIP time in seconds). data.json "packs" {gold, vip}:
 * [{a id, b name, c price in fen, d value}]; "orders" {id: {uid, kind, pack, paid}}.
 */
public final class PayRoutes {
    static boolean payNext;

    static void register() {
        on("api.example", "/interface/GetPayOrder", q -> ok(db.getJSONObject("packs").getJSONArray(q.param("a"))));
        // The payment methods offered: a Alipay, b WeChat.
        on("api.example", "/interface/PayResult", q -> ok(db.getJSONObject("payMethods")));
        // prePay(uid, "wx"|"ali", packId): a new unpaid order of the user for the pack.
        on("api.example", "/interface/PrePay", q -> {
            String kind = find(db.getJSONObject("packs").getJSONArray("gold"), "a", q.intParam("c")) != null ? "gold" : "vip";
            JSONObject pack = find(db.getJSONObject("packs").getJSONArray(kind), "a", q.intParam("c"));
            if (user(q.param("a")) == null || pack == null) {
                return fail(0, "订单错误");
            }
            String order = "LG" + next();
            db.getJSONObject("orders").put(order, new JSONObject().put("uid", q.param("a")).put("kind", kind)
                    .put("pack", pack.getInt("a")).put("paid", false));
            if (payNext) {
                payNext = false;
                pay(order);
            }
            if ("ali".equals(q.param("b"))) {
                return ok(new JSONObject().put("a", "out_trade_no=" + order + "&total_amount=" + pack.getInt("c") / 100.0
                        + "&subject=" + pack.getString("b")));
            }
            return ok(new JSONObject().put("a", "wxapp").put("b", Long.toHexString(System.nanoTime()))
                    .put("c", "Sign=WXPay").put("d", "partner").put("e", order).put("f", "sign")
                    .put("g", String.valueOf(System.currentTimeMillis() / 1000)));
        });
        // What the payment apps ask the billing host: whether the order was paid.
        on("billing.example", "/query", q -> {
            String order = q.ex.getRequestURI().getQuery().replaceAll(".*order=", "");
            JSONObject o = db.getJSONObject("orders").optJSONObject(order);
            return o != null && o.getBoolean("paid") ? "paid" : "unpaid";
        });
    }

    /** Only for tests: the user pays the next order made (as if in the payment app). */
    public static void payNextOrder() {
        synchronized (StubServer.class) {
            payNext = true;
        }
    }

    /** Marks an order as paid and grants its pack to the user. */
    private static void pay(String order) throws Exception {
        JSONObject o = db.getJSONObject("orders").getJSONObject(order);
        o.put("paid", true);
        JSONObject pack = find(db.getJSONObject("packs").getJSONArray(o.getString("kind")), "a", o.getInt("pack"));
        JSONObject u = user(o.getString("uid"));
        if ("gold".equals(o.getString("kind"))) {
            u.put("gold", u.optInt("gold") + pack.getInt("d"));
        } else {
            u.put("vip", 1).put("vipTime", u.optInt("vipTime") + pack.getInt("d"));
        }
    }
}
