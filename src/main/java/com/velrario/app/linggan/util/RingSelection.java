package com.velrario.app.linggan.util;

import com.velrario.app.linggan.data.RingSettingData;

import java.util.Set;

/**
 * The ring screens' names for the picked-friends set, and the one contact that AppMyRingForSet
 * gives a ring.
 */
public class RingSelection {
    public static final Set<String> selectedContacts = RingSettingData.selectedNumbers;
    public static String selectedContact;
}
