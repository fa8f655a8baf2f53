/*
 * Plain holder for one task reward. Each getter returns what its setter stored, with no check of
 * the amount or the expiry.
 */
package com.velrario.app.linggan.entity;

/**
 * A task reward: num of itemKey ("gold" or a theme).
 */
public class TaskReward {
    private int id;
    private String name;
    private String memo;
    private String itemKey;
    /**
     * A bare int with no unit fixed here; nothing in this class applies it.
     */
    private int expireTime;
    /**
     * Not checked here, so zero or a negative value passes through unchanged.
     */
    private int num;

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

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
