package com.velrario.app.linggan.model;

/**
 * Stand-in for a native ad of the ad SDK (an ad service is not rebuilt): one row of the comment
 * list. getData() is the SDK's ad object; this stand-in holds only its title.
 */
public class NativeAdItem {
    private final Object data;

    public NativeAdItem(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
