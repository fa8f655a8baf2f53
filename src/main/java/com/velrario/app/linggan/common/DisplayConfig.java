package com.velrario.app.linggan.common;

/** Screen size in pixels and density, filled by the first screens. */
public class DisplayConfig {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
}
