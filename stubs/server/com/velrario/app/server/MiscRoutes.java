package com.velrario.app.server;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.velrario.app.server.StubServer.db;
import static com.velrario.app.server.StubServer.fail;
import static com.velrario.app.server.StubServer.items;
import static com.velrario.app.server.StubServer.ok;
import static com.velrario.app.server.StubServer.on;

/**
 * Stand-in server routes (see StubServer): the soft version, the home page's carousel, init list
 * and activity banner, the ad config, new notifications.
 */
public final class MiscRoutes {
    private static final String API = "api.example";

    static void register() {
        // GetSoftVersion_<the app's version>: r 1 with d {a version, b url, c size, d description}
        // when data.json "version" is newer, else r 0.
        on(API, "/GetSoftVersion_", q -> {
            JSONObject v = db.getJSONObject("version");
            return newer(v.getString("a"), q.arg) ? ok(v) : fail(0, "已是最新版本");
        });
        on(API, "/GetMainPageIndex", q -> ok(db.getJSONArray("carousel")));
        // d {a [categories {a id, b name}], b [hot search words]}
        on(API, "/GetInitList", q -> {
            JSONArray categories = new JSONArray();
            for (Object o : items(db.getJSONArray("categories"))) {
                categories.put(new JSONObject().put("a", ((JSONObject) o).getInt("id")).put("b", ((JSONObject) o).getString("name")));
            }
            return ok(new JSONObject().put("a", categories).put("b", db.getJSONArray("hotWords")));
        });
        // d {a id, b page url, c image url, d userType (1 VIP, 2 gold), e title}
        on(API, "/ActivityPage", q -> ok(db.getJSONObject("activity")));
        on(API, "/interface/GetAdConfig", q -> ok(db.getJSONObject("adConfig")));
        // message_new(member): d the number of notifications for the member (or for all, "*").
        on(API, "/interface/message_new", q -> {
            int n = 0;
            for (Object o : items(db.getJSONArray("notifications"))) {
                String to = ((JSONObject) o).optString("to");
                n += "*".equals(to) || to.equals(q.s("a")) ? 1 : 0;
            }
            return ok(n);
        });
    }

    /** Whether version a is above b, compared number by number ("1.10" > "1.9"). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? num(x[i]) : 0, n = i < y.length ? num(y[i]) : 0;
            if (m != n) {
                return m > n;
            }
        }
        return false;
    }

    private static int num(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
