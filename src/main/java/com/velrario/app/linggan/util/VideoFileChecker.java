/*
 * A shared singleton that decides from the file name alone whether a file is a video; the contents
 * are not read.
 */
package com.velrario.app.linggan.util;

import java.io.File;
import java.util.Locale;

/** Tells video files by their extension. */
public class VideoFileChecker {

    private static final String[] EXTENSIONS = {".mp4", ".3gp", ".mov", ".avi", ".mkv", ".flv", ".wmv", ".m4v", ".mpg", ".mpeg", ".rmvb", ".webm"};
    private static final VideoFileChecker INSTANCE = new VideoFileChecker();

    public static VideoFileChecker getInstance() {
        return INSTANCE;
    }

    public boolean isVideoFile(File file) {
        // Lower-cased with Locale.US, so CLIP.MP4 matches .mp4 whatever the device locale.
        String name = file.getName().toLowerCase(Locale.US);
        for (String extension : EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
