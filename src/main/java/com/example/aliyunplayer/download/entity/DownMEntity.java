/*
 * Maps one row that links a subject ID and a function name to a directory level. The same pair is
 * kept in the cached-video records.
 */
package com.example.aliyunplayer.download.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 科目下某功能的目录层级（表 downM）：level 1 一级 2 二级 3 三级
 */
@Table(name = "downM")
public class DownMEntity {

    /**
     * The database generates this id, so the constructor leaves it at 0 and a saved row gets its
     * own.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    //科目ID，对应 aliInfoNew.objectID
    @Column(name = "addID")
    private int addID;
    @Column(name = "level")
    private int level;
    //对应 aliInfoNew.functionName
    @Column(name = "functionName")
    private String functionName;

    public DownMEntity() {
    }

    public DownMEntity(int addID, int level, String functionName) {
        this.addID = addID;
        this.level = level;
        this.functionName = functionName;
    }

    public int getAddID() {
        return addID;
    }

    public int getLevel() {
        return level;
    }

    public String getFunctionName() {
        return functionName;
    }
}
