package com.velrario.app.linggan.global;

/** The application under the name these screens use: the one linggan.UILApplication. */
public class UIApplication extends com.velrario.app.linggan.UILApplication {
}
