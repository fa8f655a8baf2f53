package com.velrario.app.linggan.util;

/**
 * The one contact that AppMyRingForSet gives a ring.
 */
public class RingSelection {
    public static String selectedContact;
}
