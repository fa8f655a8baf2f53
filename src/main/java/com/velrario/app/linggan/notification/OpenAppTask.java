package com.velrario.app.linggan.notification;

import com.velrario.app.linggan.model.DownloadTask;
import com.velrario.app.linggan.util.StatsReporter;

import java.io.File;

/**
 * Downloads the advertised app's APK, marks its install for the attribution report, then asks
 * for the install.
 */
class OpenAppTask implements Runnable {
    private final NotificationClickReceiver receiver;
    private final String installPath;

    OpenAppTask(NotificationClickReceiver receiver, String installPath) {
        this.receiver = receiver;
        this.installPath = installPath;
    }

    @Override
    public void run() {
        receiver.fileName = NotificationClickReceiver.fileNameOf(installPath);
        new File(receiver.downloadDir).mkdirs();
        receiver.downloader = new DownloadTask(receiver.downloadDir + receiver.fileName, installPath);
        DownloadTask.DownloadListener listener = new DownloadTask.DownloadListener() {
            @Override
            public void onComplete() {
                StatsReporter.ReportTimes.setReady(System.currentTimeMillis());
                StatsReporter.installReportPending = true;
                receiver.handler.sendEmptyMessage(NotificationClickReceiver.MSG_DOWNLOADED);
            }
        };
        receiver.downloader.setListener(listener);
        if (receiver.downloader.isFinished()) { // downloaded before: download() would call nothing back
            listener.onComplete();
            return;
        }
        try {
            receiver.downloader.download();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
