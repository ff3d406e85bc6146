/*
 * Built whole by its constructor and never changed afterwards, since there are no setters; the vid
 * passed in is stored with the code, save path and name but has no getter.
 */
package com.example.Bean;

/**
 * 已缓存的一个视频：编号、保存路径、显示名称和 vid
 */
public class LastBookBean {

    private String videoCode;
    private String videoSavePath;
    private String showBookName;
    private String vid;

    public LastBookBean(String videoCode, String videoSavePath, String showBookName, String vid) {
        this.videoCode = videoCode;
        this.videoSavePath = videoSavePath;
        this.showBookName = showBookName;
        this.vid = vid;
    }

    public String getVideoCode() {
        return videoCode;
    }

    public String getVideoSavePath() {
        return videoSavePath;
    }

    public String getShowBookName() {
        return showBookName;
    }
}
