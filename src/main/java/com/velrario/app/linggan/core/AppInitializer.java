package com.velrario.app.linggan.core;

/** The share and sign-in platforms' set-up (core and c.AppInitializer). */
public class AppInitializer {
}
