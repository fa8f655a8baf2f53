package com.velrario.app.linggan.permission;

import java.util.HashMap;
import java.util.Map;

/** The makers' own permission pages, by the keys the screens use. */
public class PermissionFlags {

    public static Map<String, String> getSettingsMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("xiaomi_background", "com.miui.securitycenter/com.miui.permcenter.permissions.PermissionsEditorActivity");
        map.put("vivo_background", "com.vivo.permissionmanager/.activity.SoftPermissionDetailActivity");
        map.put("huawei_sms", "com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
        return map;
    }
}
