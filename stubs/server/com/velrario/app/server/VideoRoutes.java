package com.velrario.app.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static com.velrario.app.server.StubServer.count;
import static com.velrario.app.server.StubServer.db;
import static com.velrario.app.server.StubServer.fail;
import static com.velrario.app.server.StubServer.find;
import static com.velrario.app.server.StubServer.items;
import static com.velrario.app.server.StubServer.ok;
import static com.velrario.app.server.StubServer.on;

/**
 * Stand-in server routes (see StubServer): the video lists of the home page, likes, the
 * set-as-ringtone permission, shares, plays, user uploads, the music library.
 * A video record is sent as stored in data.json "videos", with the members of api.bean.VideoRecord
 * (id, videoName, videoAuthor, videoTime, videoSize, picUrl, picUrlBig, netUrl, shareNum, type,
 * downloadNum, praiseNum, commentCount, sortOrder, filesize, top, passed) plus category and authorId;
 * praiseNum and commentCount are counted from the likes and comments.
 */
public final class VideoRoutes {
    private static final String API = "api.example";

    static void register() {
        // A category: {a name, c title, b [videos]}, the shape model.VideoGroup reads.
        on(API, "/GetTypeInitV5", q -> {
            JSONArray groups = new JSONArray();
            for (Object o : items(db.getJSONArray("categories"))) {
                JSONObject c = (JSONObject) o;
                groups.put(new JSONObject().put("a", c.getString("name")).put("c", c.optString("title"))
                        .put("b", videos(v -> v.optInt("category") == c.getInt("id"))));
            }
            return ok(groups);
        });
        on(API, "/GetRecommend_", q -> {
            List<JSONObject> all = list(videos(v -> true));
            all.sort((x, y) -> y.optInt("praiseNum") - x.optInt("praiseNum"));
            return ok(new JSONArray(all.subList(0, Math.min(all.size(), Integer.parseInt(q.arg)))));
        });
        on(API, "/GetRecommandTop", q -> ok(videos(v -> v.optBoolean("top"))));
        on(API, "/GetNewDataV2_", q -> {
            List<JSONObject> all = list(videos(v -> true));
            all.sort((x, y) -> y.optInt("id") - x.optInt("id"));
            return ok(new JSONArray(all));
        });
        on("api.example", "/interface/GetUserContent", q -> ok(videos(v -> q.param("a").equals(v.optString("authorId")), true)));
        // The video upload (chunked): "finish" once File-Size bytes are stored, else "ok".
        on("upload.example", "/FileUpload", q -> StubServer.storeBlock(q, "") ? "finish" : "ok");
        // userUpload(member, nick, head, videoUrl, imageUrl, title): the work waits for review (passed false).
        on("upload.example", "/UserUpload", q -> {
            JSONArray videos = db.getJSONArray("videos");
            int id = 1;
            for (Object o : items(videos)) {
                id = Math.max(id, ((JSONObject) o).getInt("id") + 1);
            }
            videos.put(new JSONObject().put("id", id).put("authorId", q.param("a")).put("videoAuthor", q.param("b"))
                    .put("videoName", q.param("f")).put("netUrl", q.param("d")).put("picUrl", q.param("e")).put("videoSize", "0")
                    .put("videoTime", "").put("type", 1).put("uploaded", true).put("passed", false));
            return ok(id);
        });
        // like(uid, name, type, tag, authorId, videoId, commentId, targetType, action "zan"/"cancel"):
        // d 1 when the like changed.
        on(API, "/interface/Like", q -> {
            String target = "res".equals(q.param("h")) ? q.param("f") : q.param("g");
            String key = q.param("a") + "|" + ("res".equals(q.param("h")) ? "res" : "comment") + "|" + target;
            JSONObject likes = db.getJSONObject("likes");
            boolean had = likes.has(key);
            if ("zan".equals(q.param("i"))) {
                likes.put(key, true);
                count(q.param("a"), "zan");
            } else {
                likes.remove(key);
            }
            return ok(had != likes.has(key) ? 1 : 0);
        });
        // checkSetPermission(uid, videoId): d 1 when the user is the author or follows the author.
        on(API, "/interface/CheckSetPermission", q -> {
            JSONObject v = find(db.getJSONArray("videos"), "id", q.intParam("b"));
            if (v == null) {
                return fail(0, "视频不存在");
            }
            String author = v.optString("authorId");
            boolean may = author.equals(q.param("a")) || AccountRoutes.follows(q.param("a"), author);
            if (may) {
                count(q.param("a"), "set");
            }
            return ok(may ? 1 : 0);
        });
        on(API, "/interface/GetShareUrl", q -> {
            JSONObject v = find(db.getJSONArray("videos"), "id", q.intParam("b"));
            if (v == null) {
                return fail(0, "视频不存在");
            }
            v.put("shareNum", v.optInt("shareNum") + 1);
            return ok("http://api.example/share/" + v.getInt("id"));
        });
        on(API, "/interface/ReportPlay", q -> {
            JSONObject v = find(db.getJSONArray("videos"), "id", q.intParam("a"));
            if (v == null) {
                return fail(0, "视频不存在");
            }
            v.put("downloadNum", v.optInt("downloadNum") + 1);
            return ok("");
        });
        // The search screen's words: recommended (GET) and hot (POST a: how many), each {b word}.
        on(API, "/GetRecKeywords", q -> words(Integer.MAX_VALUE));
        on(API, "/interface/GetHotSearch", q -> words(q.intParam("a")));
        // getSearchDownloadByKey(keyword, uid): the passed videos whose name or author holds the keyword.
        on(API, "/interface/GetSearchDownloadByKey", q -> ok(videos(v -> q.param("a").length() > 0
                && (v.optString("videoName") + v.optString("videoAuthor")).contains(q.param("a")))));
        on(API, "/interface/GetDefaultSongs", q -> ok(db.getJSONArray("songs")));
        on(API, "/interface/SearchSongs", q -> {
            JSONArray found = new JSONArray();
            for (Object o : items(db.getJSONArray("songs"))) {
                JSONObject song = (JSONObject) o;
                if (q.param("a").length() > 0 && (song.optString("b") + song.optString("c")).contains(q.param("a"))) {
                    found.put(song);
                }
            }
            return ok(found);
        });
    }

    private static JSONObject words(int max) throws Exception {
        JSONArray out = new JSONArray();
        for (Object word : items(db.getJSONArray("hotWords"))) {
            if (out.length() < max) {
                out.put(new JSONObject().put("b", word));
            }
        }
        return ok(out);
    }

    interface Filter {
        boolean test(JSONObject video) throws Exception;
    }

    /** The passed videos the filter takes, with their like and comment counts. */
    static JSONArray videos(Filter filter) throws Exception {
        return videos(filter, false);
    }

    static JSONArray videos(Filter filter, boolean withUnpassed) throws Exception {
        JSONArray out = new JSONArray();
        for (Object o : items(db.getJSONArray("videos"))) {
            JSONObject v = (JSONObject) o;
            if ((withUnpassed || v.optBoolean("passed")) && filter.test(v)) {
                out.put(new JSONObject(v.toString()).put("praiseNum", likes("res", v.getInt("id")))
                        .put("commentCount", CommentRoutes.comments(v.getInt("id"), "").size()));
            }
        }
        return out;
    }

    /** The likes of a video ("res") or a comment ("comment"). */
    static int likes(String targetType, Object target) throws Exception {
        int n = 0;
        for (java.util.Iterator<String> keys = db.getJSONObject("likes").keys(); keys.hasNext(); ) {
            if (keys.next().endsWith("|" + targetType + "|" + target)) {
                n++;
            }
        }
        return n;
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : items(array)) {
            list.add((JSONObject) o);
        }
        return list;
    }
}
