/*
 * Fixed at construction: all three fields are set once and never changed, and only level and
 * functionName can be read back.
 */
package com.example.Bean;

/**
 * 离线功能下的一个目录层级
 */
public class LevelBean {

    private int level;
    private String functionName;
    private String functionEName;

    public LevelBean(int level, String functionName, String functionEName) {
        this.level = level;
        this.functionName = functionName;
        this.functionEName = functionEName;
    }

    public int getLevel() {
        return level;
    }

    public String getFunctionName() {
        return functionName;
    }
}
