/*
 * Name, English name and image address have no setters, so only parsing fills them.
 */
package com.example.Bean;

/**
 * 功能点菜单项；levelNum 和 nums 由本地数据库查询后写入
 */
public class MenuListBean {

    private String functionPointEName;
    private String functionPointName;
    private String imgUrl;
    private int levelNum;
    private int nums;

    public String getFunctionPointEName() {
        return functionPointEName;
    }

    public String getFunctionPointName() {
        return functionPointName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getLevelNum() {
        return levelNum;
    }

    /**
     * levelNum and nums stay 0 until their setters run, so a reader cannot tell an unset count
     * from a real 0.
     */
    public void setLevelNum(int levelNum) {
        this.levelNum = levelNum;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }
}
