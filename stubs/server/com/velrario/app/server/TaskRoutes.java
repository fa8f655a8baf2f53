package com.velrario.app.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.velrario.app.server.StubServer.db;
import static com.velrario.app.server.StubServer.fail;
import static com.velrario.app.server.StubServer.find;
import static com.velrario.app.server.StubServer.ok;
import static com.velrario.app.server.StubServer.on;
import static com.velrario.app.server.StubServer.user;

/**
 * Stand-in server routes (see StubServer): daily and continuity tasks, and the gold of watched
 * reward ads. data.json "tasks" holds day [tasks], task {task_array [tasks]}, condition [..], reward [..] as TaskActivity reads them; a
 * task's condition is "t" + a condition id, its reward_array one reward id. A condition is met when
 * the user's counted events of its item_key (comment, zan, set, perview) in the last check_time days reach
 * num + 1. "claims" holds user|task|day (day tasks) or user|task (continuity tasks).
 */
public final class TaskRoutes {

    /** Gold earned by a watched reward-ad video (the app keeps the daily limit). */
    private static final int AD_GOLD = 10;

    static void register() {
        on("api.example", "/interface/Ad2Gold", q -> {
            JSONObject u = user(q.param("a"));
            if (u == null) {
                return fail(0, "用户不存在");
            }
            u.put("gold", u.optInt("gold") + AD_GOLD);
            return ok(u.getInt("gold"));
        });
        on("api.example", "/interface/GetTaskInfo", q -> {
            if (user(q.param("a")) == null) {
                return fail(0, "用户不存在");
            }
            JSONObject d = new JSONObject(db.getJSONObject("tasks").toString());
            for (JSONArray list : new JSONArray[]{d.getJSONArray("day"), d.getJSONObject("task").getJSONArray("task_array")}) {
                for (int i = 0; i < list.length(); i++) {
                    list.getJSONObject(i).put("has_complate", claimed(q.param("a"), list.getJSONObject(i)) ? 1 : 0);
                }
            }
            return ok(d);
        });
        // completeTask(uid, taskId): one claim per task (per day for a day task), its condition met;
        // a gold reward is added to the user's gold, a theme reward to the user's themes.
        on("api.example", "/interface/CompleteTask", q -> {
            JSONObject u = user(q.param("a"));
            JSONObject tasks = db.getJSONObject("tasks");
            JSONObject task = find(tasks.getJSONArray("day"), "id", q.intParam("b"));
            if (task == null) {
                task = find(tasks.getJSONObject("task").getJSONArray("task_array"), "id", q.intParam("b"));
            }
            if (u == null || task == null) {
                return fail(0, "任务不存在");
            }
            if (claimed(u.getString("id"), task)) {
                return fail(0, "已领取");
            }
            JSONObject condition = find(tasks.getJSONArray("condition"), "id", task.getString("condition").substring(1));
            if (condition == null || events(u.getString("id"), condition) < condition.getInt("num") + 1) {
                return fail(0, "任务未完成");
            }
            db.getJSONObject("claims").put(claimKey(u.getString("id"), task), true);
            JSONObject reward = find(tasks.getJSONArray("reward"), "id", task.getString("reward_array"));
            if (reward != null && "gold".equals(reward.optString("item_key"))) {
                u.put("gold", u.optInt("gold") + reward.getInt("num"));
            } else if (reward != null && "theme".equals(reward.optString("item_key"))) {
                db.getJSONArray("ownedThemes").put(new JSONArray().put(u.getString("id")).put(reward.getString("code")));
            }
            return ok("");
        });
    }

    private static String claimKey(String uid, JSONObject task) throws Exception {
        boolean day = find(db.getJSONObject("tasks").getJSONArray("day"), "id", task.getInt("id")) != null;
        return uid + "|" + task.getInt("id") + (day ? "|" + new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) : "");
    }

    private static boolean claimed(String uid, JSONObject task) throws Exception {
        return db.getJSONObject("claims").has(claimKey(uid, task));
    }

    private static int events(String uid, JSONObject condition) throws Exception {
        int n = 0;
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i <= condition.optInt("check_time"); i++) {
            String day = new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
            n += db.getJSONObject("events").optInt(uid + "|" + condition.getString("item_key") + "|" + day);
            cal.add(Calendar.DATE, -1);
        }
        return n;
    }
}
