/*
 * Passes the push SDK's log lines to the Android log at debug level. The tag starts as "mipush",
 * and the SDK may replace it through setTag.
 */
package com.velrario.app.linggan;

import android.util.Log;

import com.xiaomi.mipush.sdk.LoggerInterface;

/** Writes the push client's log to the Android log. */
class PushLogger implements LoggerInterface {
	private String tag = "mipush";

	PushLogger(UILApplication app) {
	}

	@Override
	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public void log(String content) {
		Log.d(tag, content);
	}

	@Override
	public void log(String content, Throwable t) {
		Log.d(tag, content, t);
	}
}
