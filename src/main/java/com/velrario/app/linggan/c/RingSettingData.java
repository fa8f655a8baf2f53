package com.velrario.app.linggan.c;

import java.util.LinkedHashSet;
import java.util.Set;

/** The numbers picked in the friend picker, waiting for the ring that the calling screen sets. */
public class RingSettingData {
    public static final Set<String> selectedNumbers = new LinkedHashSet<String>();
}
