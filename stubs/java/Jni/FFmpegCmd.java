package Jni;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ffmpeg.FFmpegCallback;

/**
 * Stand-in for the ffmpeg JNI library (not served): hands the command line to the machine's own
 * {@code ffmpeg} program on a worker thread, reports progress from its {@code -progress} output and
 * then success (exit 0 and the output file, the last argument, exists) or failure.
 */
public class FFmpegCmd {

    public static void exec(final String[] cmd, final long duration, final FFmpegCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = FFmpegCmd.run(cmd, duration, callback);
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }, "ffmpeg").start();
    }

    /** Runs the command and waits; true when ffmpeg exits 0 and the output exists. */
    public static boolean run(String[] cmd, long duration, FFmpegCallback callback) {
        File output = new File(cmd[cmd.length - 1]);
        if (output.getParentFile() != null) {
            output.getParentFile().mkdirs();
        }
        List<String> args = new ArrayList<String>();
        args.add(cmd[0]);
        args.addAll(Arrays.asList("-y", "-nostdin", "-nostats", "-loglevel", "error", "-progress", "pipe:1"));
        args.addAll(Arrays.asList(cmd).subList(1, cmd.length));
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("out_time_us=") && callback != null && duration > 0) {
                    try {
                        callback.onProgress(Long.parseLong(line.substring(12).trim()) / (float) duration);
                    } catch (NumberFormatException ignored) {
                        // "N/A" before the first frame
                    }
                }
            }
            return process.waitFor() == 0 && output.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
