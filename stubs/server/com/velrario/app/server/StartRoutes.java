package com.velrario.app.server;

import org.json.JSONObject;

import static com.velrario.app.server.StubServer.count;
import static com.velrario.app.server.StubServer.db;
import static com.velrario.app.server.StubServer.fail;
import static com.velrario.app.server.StubServer.items;
import static com.velrario.app.server.StubServer.ok;
import static com.velrario.app.server.StubServer.on;

/** Stand-in server routes (see StubServer) of the start: the install count and the news that an upload passed review. */
public final class StartRoutes {
    private static final String API = "api.example";

    static void register() {
        // countEnter(openId, channel, appId): counted as the event "enter" of that id.
        on(API, "/interface/count/CountEnter", q -> {
            count(q.param("a"), "enter");
            return ok("");
        });
        // checkUserContent(user): r 1 with d the number of the user's works passed since the last
        // ask, which are then told; else r 0.
        on(API, "/interface/CheckUserContent", q -> {
            int n = 0;
            for (Object o : items(db.getJSONArray("videos"))) {
                JSONObject v = (JSONObject) o;
                if (q.param("a").equals(v.optString("authorId")) && v.optBoolean("passed") && !v.optBoolean("told")) {
                    v.put("told", true);
                    n++;
                }
            }
            return n > 0 ? ok(n) : fail(0, "没有新通过的作品");
        });
    }
}
