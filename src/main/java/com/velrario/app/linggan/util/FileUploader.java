package com.velrario.app.linggan.util;

import com.velrario.app.linggan.model.ResumableUploader;

import java.io.File;

/**
 * The image upload (head icon, background): the chunked upload of model.ResumableUploader, resumed
 * from the stored upload id (the bytes already sent). The server answers the last block with
 * {"r":1,"d":"<url of the image>"}, which onSuccess receives.
 */
public class FileUploader extends ResumableUploader {

    public interface UploadListener {
        default void onStart() {
        }

        default void onProgress(long uploadId) {
        }

        default void onSuccess(String response) {
        }

        default void onNetworkError() {
        }

        default void onError(String message) {
        }
    }

    private final long fileLength;

    public FileUploader(String uploadUrl, File uploadFile, String fileName) {
        super(uploadUrl, uploadFile, fileName);
        fileLength = uploadFile.length();
    }

    /** The image's URL comes only with the last block's reply, so a stored id at the end starts over. */
    public void setUploadId(long uploadId) {
        setOffset(uploadId < fileLength ? uploadId : 0);
    }

    public void setListener(final UploadListener listener) {
        setListener(new ResumableUploader.UploadListener() {
            public void onStart() {
                listener.onStart();
            }

            public void onProgress(long progress) {
                listener.onProgress(progress);
            }

            public void onResume(String url) {
            }

            public void onComplete() {
                listener.onSuccess(getResponse());
            }

            public void onError() {
                listener.onNetworkError();
            }
        });
    }
}
