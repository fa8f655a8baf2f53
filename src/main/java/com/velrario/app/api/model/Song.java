/*
 * A plain holder of nine string fields, each with a getter and setter. It does no parsing or
 * checks, so whatever fills it decides the values, and any field never set is null.
 */
package com.velrario.app.api.model;

/** A song of the music list: the server's keys a..i in order. */
public class Song {

    /**
     * Every value is a string, size and duration included, so a caller must parse them before
     * doing arithmetic.
     */
    private String id;
    private String name;
    private String singer;
    private String image;
    private String url;
    private String size;
    private String duration;
    /**
     * extra1 and extra2 take the last two keys; nothing here reads them.
     */
    private String extra1;
    private String extra2;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }
}
