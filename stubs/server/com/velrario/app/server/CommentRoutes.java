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
import static com.velrario.app.server.StubServer.now;
import static com.velrario.app.server.StubServer.ok;
import static com.velrario.app.server.StubServer.on;

/**
 * Stand-in server routes (see StubServer): comments and replies of a video. A comment in data.json
 * "comments": id, videoId, root ("" for a comment, the comment's id for a reply), user {a id, b name,
 * c type, d tag}, replyUser (replies), text, code, status, time. A video with commentsClosed true
 * answers r -1.
 */
public final class CommentRoutes {
    private static final String API = "api.example";

    static void register() {
        // getCommentList(videoId, page, size, type, uid): d {a total, b [comment with its first reply]}; a page
        // past the end is empty.
        on(API, "/interface/comment_get", q -> {
            JSONObject v = find(db.getJSONArray("videos"), "id", q.intParam("a"));
            if (v == null || v.optBoolean("commentsClosed")) {
                return fail(-1, "评论已关闭");
            }
            if (q.intParam("b") == 0 && q.param("e").length() > 0) {
                StubServer.count(q.param("e"), "perview"); // a video previewed (its comments' first page)
            }
            List<JSONObject> all = comments(q.intParam("a"), "");
            JSONArray page = page(all, q.intParam("b"), q.intParam("c"), q.param("e"));
            return ok(new JSONObject().put("a", all.size()).put("b", page));
        });
        // getSubCommentList(videoId, rootId, page, size, uid): d [reply].
        on(API, "/interface/GetSubCommentList", q -> ok(page(comments(q.intParam("a"), q.param("b")), q.intParam("c"), q.intParam("d"), q.param("e"))));
        // sendComment(uid, text, name, videoId, userType, type, tag): d the new comment's id.
        on(API, "/interface/comment_publish", q -> add(q.intParam("d"), "", q.param("b"), "",
                user(q.param("a"), q.param("c"), q.intParam("e"), q.param("g")), null, q.param("a")));
        // sendReply(uid, name, type, tag, replyUid, replyName, replyType, replyTag, videoId, type, code,
        // text, rootId): d the new reply's id.
        on(API, "/interface/SendReply", q -> add(q.intParam("i"), q.param("m"), q.param("l"), q.param("k"),
                user(q.param("a"), q.param("b"), q.intParam("c"), q.param("d")), user(q.param("e"), q.param("f"), q.intParam("g"), q.param("h")), q.param("a")));
        // deleteComment(videoId, uid, commentId): only its writer may delete it; d the id.
        on(API, "/interface/comment_delete", q -> {
            JSONArray comments = db.getJSONArray("comments");
            for (int i = 0; i < comments.length(); i++) {
                JSONObject c = comments.getJSONObject(i);
                if (c.getString("id").equals(q.param("c")) && c.getJSONObject("user").getString("a").equals(q.param("b"))) {
                    comments.remove(i);
                    return ok(q.param("c"));
                }
            }
            return fail(0, "无法删除");
        });
    }

    private static JSONObject user(String id, String name, int type, String tag) throws Exception {
        return new JSONObject().put("a", id).put("b", name).put("c", type).put("d", tag);
    }

    private static JSONObject add(int videoId, String root, String text, String code, JSONObject user,
                                  JSONObject replyUser, String uid) throws Exception {
        JSONObject v = find(db.getJSONArray("videos"), "id", videoId);
        if (v == null || v.optBoolean("commentsClosed")) {
            return fail(-1, "评论已关闭");
        }
        if (uid.length() == 0 || StubServer.user(uid) == null) {
            return fail(0, "请先登录");
        }
        if (text.trim().length() == 0) {
            return fail(0, "内容为空");
        }
        for (Object word : items(db.getJSONArray("sensitiveWords"))) {
            if (text.contains((String) word)) {
                return fail(-2, "含有敏感词");
            }
        }
        String id = "c" + StubServer.next();
        db.getJSONArray("comments").put(new JSONObject().put("id", id).put("videoId", videoId).put("root", root)
                .put("user", user).put("replyUser", replyUser).put("text", text).put("code", code)
                .put("status", 0).put("time", now()));
        count(uid, "comment");
        return ok(id);
    }

    /** The comments of a video under root ("" for the top level), newest first. */
    static List<JSONObject> comments(int videoId, String root) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : items(db.getJSONArray("comments"))) {
            JSONObject c = (JSONObject) o;
            if (c.getInt("videoId") == videoId && c.optString("root").equals(root)) {
                list.add(0, c);
            }
        }
        return list;
    }

    private static JSONArray page(List<JSONObject> all, int page, int size, String uid) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            out.put(wire(all.get(i), uid));
        }
        return out;
    }

    /** A comment or reply as the app reads it. */
    private static JSONObject wire(JSONObject c, String uid) throws Exception {
        String id = c.getString("id");
        JSONObject w = new JSONObject().put("a", id).put("b", c.getJSONObject("user")).put("c", c.getString("text"))
                .put("d", c.optString("root").length() == 0 ? c.optInt("status") : c.opt("replyUser"))
                .put("f", VideoRoutes.likes("comment", id)).put("g", c.optString("time"))
                .put("i", db.getJSONObject("likes").has(uid + "|comment|" + id) ? 1 : 0);
        if (c.optString("root").length() == 0) {
            List<JSONObject> replies = comments(c.getInt("videoId"), id);
            w.put("j", replies.size()).put("h", replies.isEmpty() ? new JSONArray()
                    : new JSONArray().put(wire(replies.get(replies.size() - 1), uid)));
        } else {
            w.put("h", c.optString("code"));
        }
        return w;
    }
}
