package com.velrario.app.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static com.velrario.app.server.StubServer.items;
import static com.velrario.app.server.StubServer.ok;
import static com.velrario.app.server.StubServer.on;

/**
 * Stand-in server routes (see StubServer) of the DIY screens: the background videos to record
 * over, by kind ("musicType" in data.json videos: 1 music, 2 film, 3 cartoon; 0 all, most
 * downloaded first).
 */
public final class DiyRoutes {

    static void register() {
        on("api.example", "/GetMusicRecommand_", q -> {
            int kind = Integer.parseInt(q.arg);
            List<JSONObject> found = new ArrayList<>();
            for (Object o : items(VideoRoutes.videos(v -> kind == 0 || v.optInt("musicType") == kind))) {
                found.add((JSONObject) o);
            }
            found.sort((x, y) -> y.optInt("downloadNum") - x.optInt("downloadNum"));
            return ok(new JSONArray(found));
        });
    }
}
