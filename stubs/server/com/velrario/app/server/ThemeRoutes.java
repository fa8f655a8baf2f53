package com.velrario.app.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static com.velrario.app.server.StubServer.db;
import static com.velrario.app.server.StubServer.fail;
import static com.velrario.app.server.StubServer.find;
import static com.velrario.app.server.StubServer.ok;
import static com.velrario.app.server.StubServer.on;
import static com.velrario.app.server.StubServer.user;

/**
 * Stand-in server routes (see StubServer): call-screen themes, bought with gold. data.json "themes":
 * code, name, price (gold), url (the zip); "ownedThemes": [user id, code]. The theme zips (and
 * a1.zip of the theme test screen) hold the call screen's image files; each theme has three
 * preview images, CODE_1.png to CODE_3.png.
 */
public final class ThemeRoutes {

    /** The files of a call theme, as the theme test screen (ui.ABtest) checks them. */
    static final String[] FILES = {"incoming_call_type6_answer.png", "call_friend.png", "call_hangup.png",
            "call_hold1.png", "call_hold2.png", "call_keyboard.png", "call_mute1.png", "call_mute2.png",
            "call_record1.png", "call_record2.png", "call_speaker1.png", "call_speaker2.png", "call_speaker3.png",
            "call_speaker4.png", "call_symbol1.png", "call_symbol2.png", "call_symbol3.png", "callnumber0.png",
            "callnumber1.png", "callnumber2.png", "callnumber3.png", "callnumber4.png", "callnumber5.png",
            "callnumber6.png", "callnumber7.png", "callnumber8.png", "callnumber9.png", "incoming_call_bg.jpg",
            "incoming_call_type1_answer.png", "incoming_call_type1_bg.png", "incoming_call_type4_answer.png",
            "incoming_call_type4_hangup.png", "incoming_call_type4_remind.png", "incoming_call_type4_sms.png",
            "incoming_call_type5_answer.png", "incoming_call_type5_hangup.png", "incoming_call_type5_remind.png",
            "incoming_call_type5_sms.png", "incoming_call_type6_f1.png", "incoming_call_type6_f2.png",
            "incoming_call_type6_f3.png", "incoming_call_type6_hangup.png", "incoming_call_type6_remind.png",
            "incoming_call_type6_sms.png", "incoming_call_type6_touch_bg.png", "incoming_call_type6_touch.png"};

    /** A solid-colour 8x8 PNG. */
    static byte[] png(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Writes the theme zips and preview images among the served files. */
    static void makeFiles() throws Exception {
        System.setProperty("java.awt.headless", "true");
        int[] colours = {0x283593, 0xad1457, 0x00695c};
        String[] codes = {"a1", "t1", "t2"};
        for (int t = 0; t < codes.length; t++) {
            byte[] image = png(colours[t]);
            File zip = new File(StubServer.FILES, codes[t] + ".zip");
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                for (String name : FILES) {
                    out.putNextEntry(new ZipEntry(name));
                    out.write(image);
                }
            }
            for (int i = 1; i <= 3; i++) {
                Files.write(new File(StubServer.FILES, codes[t] + "_" + i + ".png").toPath(),
                        png(colours[t] + i * 0x101010));
            }
        }
    }

    static boolean owns(JSONObject u, String code) throws Exception {
        JSONArray owned = db.getJSONArray("ownedThemes");
        for (int i = 0; i < owned.length(); i++) {
            if (owned.getJSONArray(i).getString(0).equals(u.getString("id"))
                    && owned.getJSONArray(i).getString(1).equals(code)) {
                return true;
            }
        }
        return false;
    }

    static void register() throws Exception {
        StubServer.FILES.mkdirs();
        makeFiles();
        // getThemeList(uid): every theme, owned when it is free or the user bought it.
        StubServer.on("api.example", "/interface/GetThemeList", q -> {
            JSONObject u = user(q.param("a"));
            JSONArray list = new JSONArray();
            for (Object o : StubServer.items(db.getJSONArray("themes"))) {
                JSONObject theme = new JSONObject(o.toString());
                String code = theme.getString("code");
                theme.put("themeId", code).put("owned", theme.optInt("price") == 0 || u != null && owns(u, code));
                theme.put("previews", new JSONArray().put("http://img.vendor.example/files/" + code + "_1.png")
                        .put("http://img.vendor.example/files/" + code + "_2.png")
                        .put("http://img.vendor.example/files/" + code + "_3.png"));
                list.put(theme);
            }
            return ok(list);
        });
        // queryTheme(uid, code): d "" when the theme is free or owned, "0" when the gold does not
        // reach its price, else the gold is taken and d is the bought theme's code.
        StubServer.on("api.example", "/interface/QueryTheme", q -> {
            JSONObject u = user(q.param("a"));
            JSONObject theme = find(db.getJSONArray("themes"), "code", q.param("b"));
            if (u == null || theme == null) {
                return fail(0, "主题不存在");
            }
            if (owns(u, q.param("b"))) {
                return ok("");
            }
            int price = theme.optInt("price");
            if (price == 0) {
                return ok("");
            }
            if (u.optInt("gold") < price) {
                return ok("0");
            }
            u.put("gold", u.optInt("gold") - price);
            db.getJSONArray("ownedThemes").put(new JSONArray().put(u.getString("id")).put(q.param("b")));
            return ok(q.param("b"));
        });
    }
}
