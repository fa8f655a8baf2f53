package com.velrario.app.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

import static com.velrario.app.server.StubServer.db;
import static com.velrario.app.server.StubServer.fail;
import static com.velrario.app.server.StubServer.items;
import static com.velrario.app.server.StubServer.ok;
import static com.velrario.app.server.StubServer.on;
import static com.velrario.app.server.StubServer.user;

/**
 * Stand-in server routes (see StubServer): SMS code and login, accounts, profiles, image uploads,
 * follows.
 * A user in data.json: id (LG_phone or LG_wx_/qq_/sina_openid), password, nick, head, gender,
 * birthday, info, location, bg, vip, gold, city, level.
 */
public final class AccountRoutes {
    private static final String API = "api.example";

    static void register() {
        on(API, "/interface/GetSmsCode", q -> {
            String phone = q.param("a");
            if (!phone.matches("1\\d{10}")) {
                return fail(0, "手机号码不正确");
            }
            String code = String.valueOf(100000 + new Random().nextInt(900000));
            db.getJSONObject("smsCodes").put(phone, code);
            return ok("");
        });
        // login(otherId, name, password, code, appid, imsi, extra): a phone login needs the SMS code
        // sent to it; a platform login (LG_wx_, LG_qq_, LG_sina_) was vouched for by the platform.
        on(API, "/interface/CheckSmsCode", q -> {
            String id = q.param("a");
            if (id.matches("LG_\\d+")) {
                String phone = id.substring(3);
                if (q.param("d").length() == 0 || !q.param("d").equals(db.getJSONObject("smsCodes").optString(phone))) {
                    return fail(0, "验证码错误");
                }
                db.getJSONObject("smsCodes").remove(phone);
            } else if (!id.matches("LG_(wx|qq|sina)_.+")) {
                return fail(0, "账号错误");
            }
            if (user(id) == null) {
                db.getJSONArray("users").put(new JSONObject().put("id", id).put("nick", q.param("b"))
                        .put("gender", "1").put("vip", 0).put("gold", 0));
            }
            return ok(1);
        });
        on(API, "/interface/CheckAccount", q -> user(q.param("a")) != null ? ok("") : fail(0, "账号不存在"));
        on(API, "/interface/LoginWithPassword", q -> {
            JSONObject u = user("LG_" + q.param("a"));
            if (u == null || !q.param("b").equals(u.optString("password", null))) {
                return fail(0, "用户名或密码错误");
            }
            return ok(new JSONObject().put("a", u.getString("id")).put("b", u.optInt("vip")));
        });
        on(API, "/interface/GetProfile", q -> {
            JSONObject u = user(q.param("a"));
            if (u == null) {
                return fail(0, "用户不存在");
            }
            return ok(new JSONObject().put("a", u.getString("id")).put("b", u.optString("head"))
                    .put("c", u.optString("nick")).put("d", u.optString("gender")).put("e", u.optString("birthday"))
                    .put("f", u.optString("info")).put("g", u.optString("location")).put("h", u.optString("bg"))
                    .put("i", u.optInt("vip")).put("j", new JSONObject().put("a", fans(u.getString("id")).length())
                            .put("b", likesOf(u.getString("id")))));
        });
        // updateProfile: a userId, b name, c head, d info, e birthday, f gender, g location, h bg.
        on(API, "/interface/UpdateMember", q -> {
            JSONObject u = user(q.param("a"));
            if (u == null) {
                return fail(0, "用户不存在");
            }
            for (Object word : items(db.getJSONArray("sensitiveWords"))) {
                if (q.param("b").contains((String) word) || q.param("d").contains((String) word)) {
                    return fail(-2, "含有敏感词");
                }
            }
            String[] fields = {"", "nick", "head", "info", "birthday", "gender", "location", "bg"};
            for (int i = 1; i < fields.length; i++) {
                String key = String.valueOf((char) ('a' + i));
                if (q.params.has(key)) {
                    u.put(fields[i], q.param(key));
                }
            }
            return ok("");
        });
        on(API, "/interface/BindThirdParty", q -> {
            JSONObject u = user("LG_wx_" + q.param("c"));
            if (u == null) {
                return fail(0, "用户不存在");
            }
            u.put("unionid", q.param("b"));
            return ok("");
        });
        on(API, "/interface/Follow", q -> {
            String me = q.param("a"), other = q.param("b");
            if (user(me) == null || user(other) == null || me.equals(other)) {
                return fail(0, "无法关注");
            }
            JSONArray follows = db.getJSONArray("follows");
            for (int i = follows.length() - 1; i >= 0; i--) {
                if (follows.getJSONArray(i).getString(0).equals(me) && follows.getJSONArray(i).getString(1).equals(other)) {
                    follows.remove(i);
                }
            }
            if (q.intParam("c") == 1) {
                follows.put(new JSONArray().put(me).put(other));
            }
            return ok(q.intParam("c"));
        });
        // The head icon and background uploads (chunked, see StubServer.storeBlock): "ok" per block,
        // then {"r":1,"d":"<url of the image>"} once the whole file is stored; each route keeps its own files.
        for (String path : new String[]{"/HeadIconUpload", "/UserBgUpload"}) {
            String prefix = path.substring(1) + "_";
            on("upload.example", path, q -> StubServer.storeBlock(q, prefix)
                    ? ok("http://upload.example:8080/files/" + prefix + new java.io.File(q.ex.getRequestHeaders().getFirst("File-Name")).getName())
                    : "ok");
        }
        on(API, "/interface/GetFansList", q -> ok(list(fans(q.param("a")), q.param("a"))));
        on(API, "/interface/GetFollowList", q -> ok(list(following(q.param("a")), q.param("a"))));
        // getUserVideos(uid, type, page): pages of 10 of the user's approved works (0) or liked videos (1).
        on(API, "/interface/GetUserVideos", q -> {
            String id = q.param("a");
            JSONArray all = VideoRoutes.videos(v -> q.intParam("b") == 0 ? id.equals(v.optString("authorId"))
                    : db.getJSONObject("likes").has(id + "|res|" + v.optInt("id")));
            JSONArray page = new JSONArray();
            for (int i = q.intParam("c") * 10; i < Math.min(all.length(), q.intParam("c") * 10 + 10); i++) {
                page.put(all.get(i));
            }
            return ok(page);
        });
    }

    public static boolean follows(String me, String other) throws Exception {
        JSONArray follows = db.getJSONArray("follows");
        for (int i = 0; i < follows.length(); i++) {
            if (follows.getJSONArray(i).getString(0).equals(me) && follows.getJSONArray(i).getString(1).equals(other)) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray fans(String id) throws Exception {
        JSONArray ids = new JSONArray();
        for (Object o : items(db.getJSONArray("follows"))) {
            if (((JSONArray) o).getString(1).equals(id)) {
                ids.put(((JSONArray) o).getString(0));
            }
        }
        return ids;
    }

    private static JSONArray following(String id) throws Exception {
        JSONArray ids = new JSONArray();
        for (Object o : items(db.getJSONArray("follows"))) {
            if (((JSONArray) o).getString(0).equals(id)) {
                ids.put(((JSONArray) o).getString(1));
            }
        }
        return ids;
    }

    /** Likes on the user's videos. */
    private static int likesOf(String id) throws Exception {
        int n = 0;
        for (Object o : items(db.getJSONArray("videos"))) {
            if (id.equals(((JSONObject) o).optString("authorId"))) {
                n += VideoRoutes.likes("res", ((JSONObject) o).getInt("id"));
            }
        }
        return n;
    }

    /** Users as the fans and follow lists show them; i is 1 when the user follows them too. */
    private static JSONArray list(JSONArray ids, String me) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject u = user(ids.getString(i));
            list.put(new JSONObject().put("a", u.getString("id")).put("b", u.optString("nick"))
                    .put("c", u.optString("city")).put("d", u.optString("level")).put("e", u.optString("head"))
                    .put("f", u.optString("nick")).put("g", u.optString("note")).put("h", u.optString("info"))
                    .put("i", follows(me, u.getString("id")) ? 1 : 0));
        }
        return list;
    }
}
