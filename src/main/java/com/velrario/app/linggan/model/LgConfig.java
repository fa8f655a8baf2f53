package com.velrario.app.linggan.model;

/** ConfigDao's name for the settings row. */
public class LgConfig extends CallSettings {
}
