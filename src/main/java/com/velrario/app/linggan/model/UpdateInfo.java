package com.velrario.app.linggan.model;

/**
 * The newest version the server offers: version name, download URL, size and what is new. The
 * update window reads it as getUpdate() (title, content) and the about screen as getVersionInfo()
 * (version name, description): both are this record.
 */
public class UpdateInfo {
    private String versionName;
    private String url;
    private String size;
    private String description;

    public UpdateInfo(String versionName, String url, String size, String description) {
        this.versionName = versionName;
        this.url = url;
        this.size = size;
        this.description = description;
    }

    public UpdateInfo getUpdate() { return this; }
    public UpdateInfo getVersionInfo() { return this; }
    public String getVersionName() { return versionName; }
    public String getUrl() { return url; }
    public String getSize() { return size; }
    public String getDescription() { return description; }
    public String getTitle() { return versionName; }
    public String getContent() { return description; }
}
