package com.velrario.app.linggan.d;

/** The theme record under its second package name. */
public class ModeItem extends com.velrario.app.linggan.model.ModeItem {
}
