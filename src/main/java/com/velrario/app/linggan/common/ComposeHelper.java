package com.velrario.app.linggan.common;

import java.io.File;

/** Where the editor's music-and-video composition is written, one new name per export. */
public class ComposeHelper {

    private static final String DIR = "/sdcard/DCIM/Camera/";
    private static String outputPath;

    public static void prepare() {
        new File(DIR).mkdirs();
        outputPath = DIR + "LG_M_" + System.currentTimeMillis() + ".mp4";
    }

    public static String getOutputPath() {
        return outputPath;
    }
}
