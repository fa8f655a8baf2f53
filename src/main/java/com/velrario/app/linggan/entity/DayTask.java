/*
 * Plain mutable holder for one task row from the server. Each getter returns exactly what its
 * setter stored, and no field is checked, parsed or converted, so the condition and reward texts
 * stay raw until other code reads them. ContinuityTask extends it with the claim date for the
 * seven-day strip.
 */
package com.velrario.app.linggan.entity;

/**
 * A daily task from the server's task list: its condition id(s) and its reward id.
 */
public class DayTask {
    private int id;
    private String name;
    private String memo;
    /**
     * Raw text: nothing in this class splits it or resolves it into TaskCondition objects.
     */
    private String condition;
    private String rewardArray;
    private int type;
    /**
     * An int flag that stays 0 until set; this class enforces no range on it.
     */
    private int hasComplate;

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

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getRewardArray() {
        return rewardArray;
    }

    public void setRewardArray(String rewardArray) {
        this.rewardArray = rewardArray;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHasComplate() {
        return hasComplate;
    }

    public void setHasComplate(int hasComplate) {
        this.hasComplate = hasComplate;
    }
}
