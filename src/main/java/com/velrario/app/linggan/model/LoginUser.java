package com.velrario.app.linggan.model;

/** The signed-in user under the name the server calls and LingGanData use; the same record as LoginSession. */
public class LoginUser extends com.velrario.app.linggan.d.ProfileUpdateRequest {
}
