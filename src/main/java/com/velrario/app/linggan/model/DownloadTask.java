/*
 * Downloads one URL to a local file with resume: bytes go to localPath plus ".download", which is
 * renamed to localPath once its length reaches the expected total. A constructor works out the
 * expected size, whether the final file already exists, and the resume offset. download() sends a
 * Range request from that offset, writes into the temp file and reports to the listener; it blocks
 * until the stream ends, fails or pause() is called, and a later call resumes from downloadedSize.
 */
package com.velrario.app.linggan.model;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask implements Serializable {

    private static final long serialVersionUID = 9130852105541217182L;

    /**
     * Activities implement it, so no name may be one of Activity's (onStart, onStop, onPause): the
     * start is onDownloadStart, a pause onDownloadStop.
     */
    public interface DownloadListener {
        /**
         * Every callback has an empty default body, so an implementer overrides only the events it
         * needs.
         */
        public default void onDownloadStart() {
        }

        public default void onProgress(long downloadSize) {
        }

        public default void onComplete() {
        }

        public default void onDownloadStop() {
        }

        public default void onFailed() {
        }
    }

    private String url;

    private String localPath;

    private String tempSuffix = ".download";

    private long totalSize = 0;

    private long downloadedSize = 0;

    /**
     * Checked by the read loop after each read; set by pause() and cleared at the start of
     * download().
     */
    private boolean paused = false;

    private boolean finished = false;

    private DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    private DownloadTask() {

    }

    /**
     * Opens a network connection to read Content-Length, so this blocks until the server answers;
     * on failure totalSize stays 0. checkLocalFile runs before the offset is read, and may delete
     * a stale final file when a temp file exists.
     */
    public DownloadTask(String localPath, String netFileUrl) {
        this.localPath = localPath;
        File parent = new File(this.localPath).getParentFile();
        if (!parent.exists())
            parent.mkdirs();

        this.url = netFileUrl;
        try {
            this.totalSize = fetchContentLength();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.finished = checkLocalFile();
        this.downloadedSize = fetchRemoteSize();
    }

    /**
     * A size of zero or less is reported and ignored, leaving totalSize 0 until download() sets
     * it.
     */
    public DownloadTask(String localPath, String netFileUrl, long netFileSize) {
        this.localPath = localPath;
        File parent = new File(this.localPath).getParentFile();
        if (!parent.exists())
            parent.mkdirs();

        this.url = netFileUrl;
        try {
            if (netFileSize <= 0) {
                throw new Exception("net file size must be > 0 !");
            } else {
                this.totalSize = netFileSize;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        this.finished = checkLocalFile();
        this.downloadedSize = fetchRemoteSize();
    }

    /**
     * Resumes one byte before the end of the temp file, so the last byte is fetched again.
     * Example: 5000 bytes on disk gives offset 4999. An empty temp file gives 0.
     */
    private long fetchRemoteSize() {
        File remoteFile = new File(localPath + tempSuffix);
        return remoteFile.exists() && remoteFile.isFile() && remoteFile.length() > 0 ? remoteFile.length() - 1 : 0;
    }

    /**
     * Three cases: no temp file and a final file means the download is done; no temp file and no
     * final file means a fresh start; a temp file present means a partial download, and any final
     * file beside it is deleted so the temp file wins.
     */
    private boolean checkLocalFile() {
        File remoteFile = new File(localPath + tempSuffix);
        File localFile = new File(localPath);
        boolean finished = false;
        if (!remoteFile.exists() || !remoteFile.isFile()) {
            // 如果原始文件存在 且 新文件不存在 则表明下载已经完成
            if (localFile.exists() && localFile.isFile()) {
                if (listener != null)
                    listener.onComplete();
                finished = true;
            }
        } else {
            // 临时文件存在 但 原始文件存在 说明，临时文件是最新的
            if (localFile.exists() && localFile.isFile()) {
                // 删除localfile
                localFile.delete();
            }
        }
        return finished;
    }

    public boolean isFinished() {
        return finished;
    }

    private long fetchContentLength() throws MalformedURLException {
        URL mUrl = new URL(url);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) mUrl.openConnection();
            String len = connection.getHeaderField("Content-Length");
            // A missing header, or the literal text "null", gives 0; an IOException also falls
            // through to 0.
            return "null".equals(len) || (len == null) ? 0 : Long.parseLong(len);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null)
                connection.disconnect();
        }

        return 0;
    }

    public long getLocalSize() {
        if (finished) {
            File localFile = new File(localPath);
            if (localFile.exists() && localFile.isFile())
                return localFile.length();
        }

        return 0;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void download() throws MalformedURLException {
        if (!isFinished()) {
            paused = false;
            if (listener != null)
                listener.onDownloadStart();
            Log.d("addLoadVideo", "targetNetFileUrl:" + url);
            URL mUrl = new URL(url);

            HttpURLConnection connection = null;
            InputStream raw = null;
            RandomAccessFile output = null;

            long fileSize;

            boolean completed = true;

            try {

                connection = (HttpURLConnection) mUrl.openConnection();
                connection.setRequestProperty("RANGE", "bytes=" + downloadedSize + "-");
                // A server that ignores the range answers 200 with the whole file, written from 0.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    downloadedSize = 0;

                try {
                    String mTotalSize = connection.getHeaderField("Content-Length");
                    // For a 206 reply this is the length of the remainder, so the expected total
                    // is remainder plus offset: offset 4999 and Content-Length 5001 give 10000. A
                    // missing header counts as 0, making the total equal the offset.
                    fileSize = Long.parseLong(mTotalSize);
                } catch (Exception e) {
                    fileSize = 0;
                }

                totalSize = fileSize + downloadedSize;

                raw = connection.getInputStream();
                output = new RandomAccessFile(localPath + tempSuffix, "rw");
                output.seek(downloadedSize);

                byte[] buf = new byte[1024];
                int len = 0;

                // read runs before the paused test, so on pause the chunk just read is dropped,
                // not written, and downloadedSize counts only bytes written.
                while ((len = raw.read(buf)) != -1 && !paused) {
                    output.write(buf, 0, len);
                    downloadedSize += len;
                    if (listener != null)
                        listener.onProgress(downloadedSize);
                }

                // A paused run leaves the file short of totalSize, so it is not complete; the
                // paused check below then keeps onFailed from firing.
                completed = output.length() >= totalSize;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                completed = false;
            } catch (IOException e) {
                e.printStackTrace();
                completed = false;
            } finally {
                if (output != null)
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if (raw != null)
                    try {
                        raw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if (connection != null)
                    connection.disconnect();
            }

            if (completed) {
                // 下载完成
                onDownloadComplete();
            } else if (!paused && listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * Marks the task finished so later download() calls return at once, then tells the listener.
     */
    private void onDownloadComplete() {
        new File(localPath + tempSuffix).renameTo(new File(localPath));
        finished = true;
        if (listener != null)
            listener.onComplete();
    }

    /**
     * Only sets the flag; the download thread stops at its next read, possibly after
     * onDownloadStop has already been sent from here.
     */
    public void pause() {
        paused = true;
        if (listener != null)
            listener.onDownloadStop();
    }

}
