package com.velrario.app.linggan.c;

/** LingGanData under the name this package's importers use: the one config.LingGanData. */
public class LingGanData extends com.velrario.app.linggan.config.LingGanData {
}
