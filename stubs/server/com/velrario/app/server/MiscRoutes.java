package com.velrario.app.server;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.velrario.app.server.StubServer.db;
import static com.velrario.app.server.StubServer.fail;
import static com.velrario.app.server.StubServer.items;
import static com.velrario.app.server.StubServer.ok;
import static com.velrario.app.server.StubServer.on;

/**
 * Stand-in server routes (see StubServer): the soft version, the home page's carousel and activity
 * banner, the ad config, new notifications; the timed notifications pushed to a
 * device (data.json "pushes", each delivered once per device, "pushed"), the install reports of
 * advertised apps ("adInstalls"), the red-packet page and its form ("rpForms"), and the help pages
 * of the helpdesk host ("helpPages").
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
        // d {a id, b page url, c image url, d userType (1 VIP, 2 gold), e title}
        on(API, "/ActivityPage", q -> ok(db.getJSONObject("activity")));
        on(API, "/interface/GetAdConfig", q -> ok(db.getJSONObject("adConfig")));
        // message_new(member): d the number of notifications for the member (or for all, "*").
        on(API, "/interface/message_new", q -> {
            int n = 0;
            for (Object o : items(db.getJSONArray("notifications"))) {
                String to = ((JSONObject) o).optString("to");
                n += "*".equals(to) || to.equals(q.param("a")) ? 1 : 0;
            }
            return ok(n);
        });
        // getNotification(imsi, imei, channel): d the next push {a id, b type, c title, d content,
        // e style, f ext_data, g package, h activity, i APK url, j install report url} not yet
        // delivered to this device, else r 0.
        on(API, "/interface/GetNotification", q -> {
            JSONObject pushed = db.getJSONObject("pushed");
            for (Object o : items(db.getJSONArray("pushes"))) {
                String key = q.param("a") + "|" + q.param("b") + "|" + ((JSONObject) o).getInt("a");
                if (!pushed.has(key)) {
                    pushed.put(key, true);
                    return ok(o);
                }
            }
            return fail(0, "没有新通知");
        });
        on(API, "/AdInstall", q -> {
            db.getJSONArray("adInstalls").put(q.ex.getRequestURI().getQuery());
            return ok("");
        });
        // The red-packet page: it tells hb_app it is ready and submits its form through it.
        on(API, "/rp/page", q -> "<html><body onload=\"hb_app.notifyReady()\"><form onsubmit=\"hb_app.submitInfo("
                + "name.value, phone.value, time.value, desc.value); return false\"><input id=\"name\"><input id=\"phone\">"
                + "<input id=\"time\"><input id=\"desc\"><button>" + html("提交") + "</button></form></body></html>");
        // submitRp(name, phone, time, type, extra, resultType): a name and an 11-digit phone are needed.
        on(API, "/interface/SubmitRP", q -> {
            if (q.param("a").trim().isEmpty() || !q.param("b").matches("1\\d{10}")) {
                return fail(0, "请填写姓名和正确的手机号码");
            }
            db.getJSONArray("rpForms").put(q.params);
            return ok("");
        });
        for (String brand : new String[]{"xiaomi", "meizu", "vivo", "huawei", "oppo", "lianxiang", "kupai", "htc",
                "360", "baidu", "liebao", "tengxun"}) {
            on("www.helpdesk.example", "/problem/" + brand + "help.htm",
                    q -> "<html><head><title>" + brand + "</title></head><body>" + html(db.getJSONObject("helpPages").optString(brand))
                            + "</body></html>");
        }
    }

    /** Text for a page: the replies are sent as ASCII, so other characters go as HTML entities. */
    private static String html(String text) {
        StringBuilder b = new StringBuilder();
        for (char c : text.toCharArray()) {
            b.append(c < 0x80 ? String.valueOf(c) : "&#" + (int) c + ";");
        }
        return b.toString();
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
