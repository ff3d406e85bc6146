/*
 * Parsing fills most fields; videoID and downLoadProgress are the only two that have setters.
 */
package com.example.Bean;

/**
 * A video of one definition: its address, local paths and download progress.
 */
public class VideoBean {

    private String videoID;
    private String quality;
    private String videoUrl;
    private String videoSavePath;
    private String videoEncryptPath;
    private String downLoadProgress;

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getQuality() {
        return quality;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoSavePath() {
        return videoSavePath;
    }

    public String getVideoEncryptPath() {
        return videoEncryptPath;
    }

    public String getDownLoadProgress() {
        return downLoadProgress;
    }

    /**
     * Progress is held as a String, not a number, so any arithmetic on it must parse it first; it
     * stays null until set.
     */
    public void setDownLoadProgress(String downLoadProgress) {
        this.downLoadProgress = downLoadProgress;
    }
}
