package ffmpeg;

/** Stand-in for the ffmpeg library's callback (not served): the three calls the app overrides. */
public interface FFmpegCallback {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
