package com.velrario.app.linggan.model;

import java.io.File;

/**
 * The video upload: model.ResumableUploader with the status text shown when it stops.
 */
public class VideoUploader extends ResumableUploader {
    private String status;

    public VideoUploader(String uploadUrl, File uploadFile, String fileName) {
        super(uploadUrl, uploadFile, fileName);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
