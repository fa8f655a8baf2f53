package com.velrario.app.linggan.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Small text files in the app's private file area. */
public class FileStorageUtil {
	/** The file's text, null if it does not exist. */
	public static String readFile(Context context, String name) {
		try (InputStream in = context.openFileInput(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static void writeFile(Context context, String name, String text) {
		try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(text.getBytes("UTF-8"));
		} catch (Exception e) {
		}
	}
}
