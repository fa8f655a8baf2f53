package com.velrario.app.linggan.b;

/** AppConfig under the name this package's importers use: the one config.AppConfig. */
public class AppConfig extends com.velrario.app.linggan.config.AppConfig {
}
