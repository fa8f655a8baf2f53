package com.velrario.app.linggan.g;

/** The same network checks under the name V4AppMusic imports. */
public class LoginUtil extends com.velrario.app.linggan.util.LoginUtil {
}
