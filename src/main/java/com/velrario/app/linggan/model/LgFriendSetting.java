package com.velrario.app.linggan.model;

/** FriendSettingDao's name for a per-number ring row. */
public class LgFriendSetting extends CallerInfo {
}
