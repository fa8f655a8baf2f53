package com.velrario.app.linggan.model;

/** The newest version the server offers: version name, download URL, size and what is new. */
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

    public String getVersionName() { return versionName; }
    public String getUrl() { return url; }
    public String getSize() { return size; }
    public String getDescription() { return description; }
}
