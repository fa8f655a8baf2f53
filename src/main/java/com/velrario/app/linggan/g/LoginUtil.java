package com.velrario.app.linggan.g;

/** LoginUtil under its second package name: the one util.LoginUtil. */
public class LoginUtil extends com.velrario.app.linggan.util.LoginUtil {
}
