/*
 * Plain holder for one task condition. Each getter hands back what its setter stored, with no
 * check of the count or the day window, so whoever counts local records applies both.
 */
package com.velrario.app.linggan.entity;

/**
 * A task condition: num + 1 local records of itemKey within the last checkTime days.
 */
public class TaskCondition {
    private int id;
    private String name;
    private String memo;
    private String itemKey;
    /**
     * One less than the records required. For example, with num 2 a user needs three records of
     * itemKey inside the window.
     */
    private int num;
    /**
     * Opaque text, stored and returned unchanged.
     */
    private String check;
    private int checkTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public int getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(int checkTime) {
        this.checkTime = checkTime;
    }
}
