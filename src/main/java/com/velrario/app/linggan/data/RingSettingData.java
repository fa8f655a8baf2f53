package com.velrario.app.linggan.data;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The one set of friends' numbers picked for a ring (AppFriendRingForSet fills it; the screens
 * that set the ring apply it and clear it).
 */
public class RingSettingData {
    public static final Set<String> selectedNumbers = new LinkedHashSet<String>();
}
