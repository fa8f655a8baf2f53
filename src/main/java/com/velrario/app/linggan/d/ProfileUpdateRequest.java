package com.velrario.app.linggan.d;

/**
 * The short name of model.ProfileUpdateRequest.
 */
public class ProfileUpdateRequest extends com.velrario.app.linggan.model.ProfileUpdateRequest {
}
