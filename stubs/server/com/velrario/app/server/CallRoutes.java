package com.velrario.app.server;

import org.json.JSONObject;

import java.util.UUID;

import static com.velrario.app.server.StubServer.db;
import static com.velrario.app.server.StubServer.fail;
import static com.velrario.app.server.StubServer.ok;
import static com.velrario.app.server.StubServer.on;
import static com.velrario.app.server.StubServer.user;

/**
 * Stand-in server routes (see StubServer) for free calls: the SIP account of a registered phone
 * or signed-in user. An account in sipAccounts (by member): key, name, minutes. A new account has no talk time; only
 * a payment would add some, and none is granted here.
 */
public final class CallRoutes {
    private static final String API = "api.example";

    static void register() {
        on(API, "/interface/GetSipAccount", q -> {
            // The member is the registered phone (its user is LG_phone) or a signed-in user id.
            String phone = q.param("a");
            if (user("LG_" + phone) == null && user(phone) == null) {
                return fail(0, "号码未注册");
            }
            JSONObject accounts = db.optJSONObject("sipAccounts");
            if (accounts == null) {
                accounts = new JSONObject();
                db.put("sipAccounts", accounts);
            }
            JSONObject account = accounts.optJSONObject(phone);
            if (account == null) {
                account = new JSONObject().put("key", UUID.randomUUID().toString().replace("-", ""))
                        .put("name", phone).put("minutes", 0);
                accounts.put(phone, account);
            }
            return ok(new JSONObject(account.toString()).put("account", phone));
        });
    }
}
