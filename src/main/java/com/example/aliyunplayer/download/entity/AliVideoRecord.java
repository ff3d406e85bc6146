/*
 * Maps one row of the cached-video table. Each row ties a video and its save path to a subject and
 * three directory levels, along with flags for download, marking and watching.
 */
package com.example.aliyunplayer.download.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 已缓存视频的目录信息（表 aliInfoNew，主键 videoCode）
 */
@Table(name = "aliInfoNew")
public class AliVideoRecord {

    /**
     * The key is not generated, so each record needs its videoCode set before it is saved.
     */
    @Column(name = "videoCode", isId = true, autoGen = false)
    private String videoCode;
    @Column(name = "vid")
    private String vid;
    @Column(name = "videoSavePath")
    private String videoSavePath;
    //科目ID
    @Column(name = "objectID")
    private int objectID;
    //功能名称，如 hasSpeakPoint
    @Column(name = "functionName")
    private String functionName;
    //一级、二级、三级目录
    @Column(name = "oneBook")
    private String oneBook;
    @Column(name = "nextBook")
    private String nextBook;
    @Column(name = "lastBook")
    private String lastBook;
    @Column(name = "isFree")
    private int isFree;
    //1 下载完成
    @Column(name = "isSave")
    private int isSave;
    //1 已标记为已下载
    @Column(name = "status")
    private int status;
    //1 已观看
    @Column(name = "readFlag")
    private int readFlag;

    public AliVideoRecord() {
    }

    /**
     * The parameter order differs from the field order: vid comes before videoCode, and
     * functionName comes after the three directory names. isSave, status and readFlag start at 0.
     */
    public AliVideoRecord(String vid, String videoCode, String videoSavePath, int objectID, String oneBook,
                          String nextBook, String lastBook, String functionName, int isFree) {
        this.vid = vid;
        this.videoCode = videoCode;
        this.videoSavePath = videoSavePath;
        this.objectID = objectID;
        this.oneBook = oneBook;
        this.nextBook = nextBook;
        this.lastBook = lastBook;
        this.functionName = functionName;
        this.isFree = isFree;
    }

    public String getVid() {
        return vid;
    }

    /**
     * DownloadedActivity.getDownloadedVids lists a record only when this returns 1.
     */
    public int getIsSave() {
        return isSave;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }
}
