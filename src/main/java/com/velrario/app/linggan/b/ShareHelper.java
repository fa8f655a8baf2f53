package com.velrario.app.linggan.b;

/** ShareHelper under its second package name: the one util.ShareHelper. */
public class ShareHelper extends com.velrario.app.linggan.util.ShareHelper {
}
