/*
 * Makes and measures small real media files for the video tests by running the ffmpeg and ffprobe
 * found on the machine's path. run is the shared process helper, and make, makeSong, seconds and
 * hasAudio each build their command lines on it.
 */
package com.velrario.app.linggan;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tiny real media files for the video tests, made and probed with the machine's ffmpeg. */
final class VideoTestMedia {

    /**
     * Holds only static helpers and is not meant to be instantiated.
     */
    private VideoTestMedia() {
    }

    static String run(String... args) throws Exception {
        // Merging stderr into stdout puts ffmpeg's error text into the same stream, so a failure's
        // message ends up in the thrown exception.
        Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Output is drained before waitFor so that a process writing more than the pipe buffer
        // cannot block waiting for a reader.
        for (String line; (line = reader.readLine()) != null; ) {
            out.append(line).append('\n');
        }
        // A non-zero exit turns the collected output into an IllegalStateException. Otherwise the
        // trimmed output is returned.
        if (process.waitFor() != 0) {
            throw new IllegalStateException(out.toString());
        }
        return out.toString().trim();
    }

    /** A small H.264 video of the given length, with a tone when withSound. */
    static void make(String path, int seconds, boolean withSound) throws Exception {
        new File(path).getParentFile().mkdirs();
        // The lavfi color source draws a 64x48 blue frame at 10 fps for the given seconds. With
        // sound, a sine source of the same length is added and encoded as AAC, and -shortest ends
        // the output at the shorter stream.
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "color=c=blue:s=64x48:r=10:d=" + seconds));
        if (withSound) {
            args.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=d=" + seconds, "-c:a", "aac"));
        }
        args.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", "-shortest", path));
        run(args.toArray(new String[0]));
    }

    /** A tone as an MP3 file. */
    static void makeSong(String path, int seconds) throws Exception {
        new File(path).getParentFile().mkdirs();
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=f=440:d=" + seconds, path);
    }

    static double seconds(String path) throws Exception {
        // csv=p=0 prints only the duration value, so the trimmed output is the bare number that
        // parseDouble reads.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
    }

    static boolean hasAudio(String path) throws Exception {
        // Only audio streams are selected, so the output mentions audio exactly when the file has
        // at least one. A file without sound yields empty output and false.
        return run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=codec_type", "-of", "csv=p=0", path)
                .contains("audio");
    }
}
