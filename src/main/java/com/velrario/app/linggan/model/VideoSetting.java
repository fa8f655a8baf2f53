package com.velrario.app.linggan.model;

/**
 * 视频设置
 */
public class VideoSetting {

    /** 视频id */
    private int id;

    /** 名称 */
    private String name;

    /** 路径 */
    private String path;

    /** 类型 */
    private int type;

    /**
     * Like the other ints here, style starts at 0 and is stored as given.
     */
    private int style;

    /** 状态 */
    private int status;

    /**
     * Nothing in this class relates style, type and status to each other; each is an independent
     * value.
     */
    public int getStyle() {
        return style;
    }

    /**
     * No validation: any int is accepted.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * get
     * 
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * set
     * 
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * get
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * set
     * 
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * get
     * 
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * set
     * 
     * @param path the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * get
     * 
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * set
     * 
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * get
     * 
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * set
     * 
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

}
