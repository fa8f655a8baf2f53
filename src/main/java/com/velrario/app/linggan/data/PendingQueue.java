package com.velrario.app.linggan.data;

import java.util.Set;

/** DIYActivity's name for the picked-friends set. */
public class PendingQueue {
    public static final Set<String> items = RingSettingData.selectedNumbers;
}
