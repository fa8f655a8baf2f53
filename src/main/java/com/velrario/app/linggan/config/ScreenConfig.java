package com.velrario.app.linggan.config;

/** Screen size in pixels and density, filled by the base activity. */
public class ScreenConfig {
    public static int width;
    public static int height;
    public static float density;
}
