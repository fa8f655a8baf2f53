package com.velrario.app.linggan.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A call-screen theme: its code (the folder of its images), name, price in gold, download URL and
 * time, its preview images, and whether the user may use it (bought or free).
 */
public class ModeItem implements Serializable {
    private String themeId;
    private String code;
    private String name;
    private String url;
    private int price;
    private int time;
    private boolean owned;
    private List<String> previews = new ArrayList<String>();

    public String getThemeId() { return themeId; }
    public void setThemeId(String themeId) { this.themeId = themeId; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
    public boolean isOwned() { return owned; }
    public void setOwned(boolean owned) { this.owned = owned; }
    public List<String> getPreviews() { return previews; }
}
