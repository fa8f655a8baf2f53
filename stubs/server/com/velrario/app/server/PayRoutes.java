package com.velrario.app.server;

import static com.velrario.app.server.StubServer.db;
import static com.velrario.app.server.StubServer.fail;
import static com.velrario.app.server.StubServer.ok;
import static com.velrario.app.server.StubServer.on;

/**
 * Stand-in server routes (see StubServer): the billing host. A payment is never made here: the
 * pay result answers unpaid unless a test's own call to markPaid has marked an order paid.
 */
public final class PayRoutes {

    static void register() {
        on("billing.example", "/pay_result", q -> {
            String paid = db.getJSONObject("paidOrders").keys().hasNext()
                    ? db.getJSONObject("paidOrders").keys().next() : null;
            return paid == null ? fail(0, "未支付") : ok(paid);
        });
    }

    /** Only for tests: marks an order as paid. */
    public static synchronized void markPaid(String order) throws Exception {
        synchronized (StubServer.class) {
            db.getJSONObject("paidOrders").put(order, true);
        }
    }
}
