package com.velrario.app.server;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.velrario.app.server.StubServer.db;
import static com.velrario.app.server.StubServer.fail;
import static com.velrario.app.server.StubServer.find;
import static com.velrario.app.server.StubServer.ok;
import static com.velrario.app.server.StubServer.on;
import static com.velrario.app.server.StubServer.user;

/**
 * Stand-in server routes (see StubServer): call-screen themes, bought with gold. data.json "themes":
 * code, name, price (gold), url (the zip); "ownedThemes": [user id, code].
 */
public final class ThemeRoutes {

    static void register() {
        // queryTheme(uid, code): d "" when the theme is free or owned, "0" when the gold does not
        // reach its price, else the gold is taken and d is the bought theme's code.
        StubServer.on("api.example", "/interface/QueryTheme", q -> {
            JSONObject u = user(q.s("a"));
            JSONObject theme = find(db.getJSONArray("themes"), "code", q.s("b"));
            if (u == null || theme == null) {
                return fail(0, "主题不存在");
            }
            JSONArray owned = db.getJSONArray("ownedThemes");
            for (int i = 0; i < owned.length(); i++) {
                if (owned.getJSONArray(i).getString(0).equals(u.getString("id"))
                        && owned.getJSONArray(i).getString(1).equals(q.s("b"))) {
                    return ok("");
                }
            }
            int price = theme.optInt("price");
            if (price == 0) {
                return ok("");
            }
            if (u.optInt("gold") < price) {
                return ok("0");
            }
            u.put("gold", u.optInt("gold") - price);
            owned.put(new JSONArray().put(u.getString("id")).put(q.s("b")));
            return ok(q.s("b"));
        });
    }
}
