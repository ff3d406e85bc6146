/*
 * One group row of the offline list, fixed at construction because it has no setters.
 */
package com.example.Bean;

import java.io.Serializable;

/**
 * 离线视频列表中的一个功能分组
 */
public class OfflineListBean implements Serializable {

    /**
     * Serializable lets a whole group travel as an Intent or Bundle extra; every field is an int
     * or a String, and Java serializes both as they are.
     */
    private int imgId;
    private int nums;
    private String functionPointEName;
    private String functionPointName;
    private int typeNum;
    private String levels;
    private int isVip;

    /**
     * All seven fields are given at once and stored as passed; levels stays a single String and
     * isVip an int.
     */
    public OfflineListBean(int imgId, int nums, String functionPointEName, String functionPointName, int typeNum,
                           String levels, int isVip) {
        this.imgId = imgId;
        this.nums = nums;
        this.functionPointEName = functionPointEName;
        this.functionPointName = functionPointName;
        this.typeNum = typeNum;
        this.levels = levels;
        this.isVip = isVip;
    }

    public int getImgId() {
        return imgId;
    }

    public int getNums() {
        return nums;
    }

    public String getFunctionPointEName() {
        return functionPointEName;
    }

    public String getFunctionPointName() {
        return functionPointName;
    }

    public int getTypeNum() {
        return typeNum;
    }

    public String getLevels() {
        return levels;
    }

    public int getIsVip() {
        return isVip;
    }
}
