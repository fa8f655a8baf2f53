package com.velrario.app.linggan.global;

/** The application under the name the server API uses: the one linggan.UILApplication. */
public class UILApplication extends com.velrario.app.linggan.UILApplication {
}
