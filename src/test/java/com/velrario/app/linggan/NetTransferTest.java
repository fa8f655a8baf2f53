/*
 * Runs the app's chunked uploaders and resumable download against StubServer through the HTTP
 * proxy set in system properties. The upload tests send 1200000 random bytes in 524288-byte blocks
 * and check the progress reported and the bytes the server keeps. The download tests place a
 * partial or empty ".download" temp file beside the target and check that the finished target
 * equals the whole file; one serves the file from a local HttpServer that ignores Range. fetch
 * reads a URL fully and gives the expected bytes.
 */
package com.velrario.app.linggan;

import com.velrario.app.linggan.model.DownloadTask;
import com.velrario.app.linggan.model.ResumableUploader;
import com.velrario.app.linggan.util.FileUploader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's chunked upload and resumable download against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetTransferTest {
    /**
     * Each test gets a fresh temp folder, so no earlier partial or finished file is found.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        dir = Files.createTempDirectory("net").toFile();
    }

    /** A head icon upload stopped after its first block goes on from the stored upload id. */
    @Test
    public void imageUploadResumesFromStoredOffset() throws Exception {
        byte[] data = new byte[1200000];
        new Random(1).nextBytes(data);
        File file = new File(dir, "head.jpg");
        Files.write(file.toPath(), data);
        String name = "h" + System.nanoTime() + ".jpg";
        String url = "http://upload.example:8080/HeadIconUpload";

        // The first uploader stops after its first block; the offset it reports, 524288, is then
        // given to a second uploader as its upload id.
        FileUploader first = new FileUploader(url, file, name);
        first.setTargetUrl(url);
        first.start();
        long uploadId = first.getOffset();
        assertEquals(524288, uploadId);

        final List<Long> progress = new ArrayList<>();
        final String[] reply = new String[1];
        FileUploader resumed = new FileUploader(url, file, name);
        resumed.setUploadId(uploadId);
        resumed.setListener(new FileUploader.UploadListener() {
            @Override
            public void onProgress(long id) {
                progress.add(id);
            }

            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }
        });
        resumed.start();

        // Resumed at 524288, it sends the second full block, reaching 1048576, and then the last
        // 151424 bytes, reaching 1200000.
        assertEquals(Arrays.asList(1048576L, 1200000L), progress);
        JSONObject json = new JSONObject(reply[0]);
        assertEquals(1, json.getInt("r"));
        // The reply's "d" is the uploaded file's URL; fetching it must give back exactly the bytes
        // sent.
        assertArrayEquals(data, fetch(json.getString("d")));
    }

    /** A video upload that met a network error sends the whole file when it is started again. */
    @Test
    public void uploadStartedAgainAfterANetworkErrorSendsTheWholeFile() throws Exception {
        byte[] data = new byte[1200000];
        new Random(2).nextBytes(data);
        File file = new File(dir, "clip.mp4");
        Files.write(file.toPath(), data);
        String name = "v" + System.nanoTime() + ".mp4";
        final List<String> events = new ArrayList<>();
        ResumableUploader uploader = new ResumableUploader("http://upload.example:8080/FileUpload", file, name);
        uploader.setListener(new ResumableUploader.UploadListener() {
            public void onStart() {
            }

            public void onProgress(long progress) {
                events.add(String.valueOf(progress));
            }

            public void onResume(String url) {
            }

            public void onComplete() {
                events.add("complete");
            }

            public void onError() {
                events.add("error");
            }
        });
        // Opening a server socket on port 0 and closing it yields a port with nothing listening,
        // so every request through a proxy set there is refused.
        java.net.ServerSocket nobody = new java.net.ServerSocket(0);
        nobody.close();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(nobody.getLocalPort())); // the network is down
        try {
            uploader.start();
        } finally {
            // The proxy port is restored in finally so that the second start, and later tests,
            // reach the server again.
            System.setProperty("http.proxyPort", port);
        }
        uploader.start();

        // The failed start reports only an error; the second start sends from byte 0, reporting
        // both full blocks and then completion.
        assertEquals(Arrays.asList("error", "524288", "1048576", "complete"), events);
        assertArrayEquals(data, Files.readAllBytes(new File("target/stub-server/files", name).toPath()));
    }

    /** A video download goes on from the bytes left in its temp file. */
    @Test
    public void downloadResumesFromPartialFile() throws Exception {
        String url = "http://api.example/files/v102.mp4";
        byte[] whole = fetch(url);
        File target = new File(dir, "v102.mp4");
        // The temp file holds the first half of the file, so the download must continue from there
        // and its first progress must pass half the length.
        Files.write(new File(dir, "v102.mp4.download").toPath(), Arrays.copyOf(whole, whole.length / 2));

        final List<Long> progress = new ArrayList<>();
        final boolean[] done = new boolean[1];
        DownloadTask downloader = new DownloadTask(target.getPath(), url);
        downloader.setListener(new DownloadTask.DownloadListener() {
            @Override
            public void onProgress(long size) {
                progress.add(size);
            }

            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        downloader.download();

        assertTrue(done[0]);
        assertTrue(progress.get(0) > whole.length / 2);
        assertArrayEquals(whole, Files.readAllBytes(target.toPath()));
    }

    /** A server that ignores the range sends the whole file with 200: it is written from byte 0. */
    @Test
    public void downloadResumedFromAServerIgnoringTheRangeKeepsTheFileWhole() throws Exception {
        final byte[] whole = fetch("http://api.example/files/v102.mp4");
        com.sun.net.httpserver.HttpServer plain = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", ex -> {
            // The handler answers every request with 200 and the whole body, whatever Range was
            // asked for.
            ex.sendResponseHeaders(200, whole.length);
            ex.getResponseBody().write(whole);
            ex.close();
        });
        plain.start();
        // The local server is reached directly and not through the proxy; the setting is cleared
        // in finally.
        System.setProperty("http.nonProxyHosts", "127.0.0.1");
        try {
            File target = new File(dir, "v102.mp4");
            Files.write(new File(dir, "v102.mp4.download").toPath(), Arrays.copyOf(whole, whole.length / 2));
            new DownloadTask(target.getPath(), "http://127.0.0.1:" + plain.getAddress().getPort() + "/v102.mp4").download();
            // Appending the reply to the half already saved would give 1.5 times the length; the
            // download must start again from byte 0.
            assertArrayEquals(whole, Files.readAllBytes(target.toPath()));
        } finally {
            System.setProperty("http.nonProxyHosts", "");
            plain.stop(0);
        }
    }

    /** An empty temp file (a download stopped before its first byte) starts from byte 0. */
    @Test
    public void downloadFromEmptyTempFileCompletes() throws Exception {
        String url = "http://api.example/files/v103.mp4";
        File target = new File(dir, "v103.mp4");
        // An empty temp file has length 0, so the resume starts from the first byte.
        new File(dir, "v103.mp4.download").createNewFile();
        final boolean[] failed = new boolean[1];
        com.velrario.app.linggan.model.DownloadTask downloader =
                new com.velrario.app.linggan.model.DownloadTask(target.getPath(), url);
        downloader.setListener(new DownloadTask.DownloadListener() {
            @Override
            public void onFailed() {
                failed[0] = true;
            }
        });
        downloader.download();

        assertTrue(!failed[0] && downloader.isFinished());
        assertArrayEquals(fetch(url), Files.readAllBytes(target.toPath()));
    }

    /**
     * Reads the body in 8 KiB chunks until end of stream, through the same proxy settings as the
     * app's own requests.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
