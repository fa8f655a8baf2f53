package com.velrario.app.linggan.model;

/**
 * 分类详细
 */
public class ThemeItem {

    /** 分类id */
    private int id;

    /** 分类名称 */
    private String name;

    /** 是否被选中 false=未选中，true=选中 */
    private boolean checked;

    /** 分类数量 */
    private int count;

    /**
     * get
     * 
     * @return the id
     */
    public int getId() {
        // Returns 0, the int default, until setId is called.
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
     * @return the checked
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * set
     * 
     * @param checked the checked to set
     */
    public void setChecked(boolean checked) {
        // Only this item's flag changes; other items keep their own checked state.
        this.checked = checked;
    }

    /**
     * get
     * 
     * @return the count
     */
    public int getCount() {
        return count;
    }

    /**
     * set
     * 
     * @param count the count to set
     */
    public void setCount(int count) {
        // Stored as given, with no range check.
        this.count = count;
    }

}
