/*
 * Maps one row of the playback-progress table: one per video id, with a completion flag and a
 * progress value.
 */
package com.example.aliyunplayer.download.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 视频播放进度（表 videoprogress）
 */
@Table(name = "videoprogress")
public class PlayHistory {

    @Column(name = "videoId", isId = true, autoGen = false)
    private String videoId;
    //Completed / UnCompleted
    @Column(name = "status")
    private String status;
    @Column(name = "progress")
    private int progress;

    public PlayHistory() {
    }

    public PlayHistory(String videoId, String status, int progress) {
        this.videoId = videoId;
        this.status = status;
        this.progress = progress;
    }

    @Override
    public String toString() {
        // Readable form for logs, e.g. PlayHistory{videoId='v1', status='Completed',
        // progress=120}.
        return "PlayHistory{videoId='" + videoId + "', status='" + status + "', progress=" + progress + "}";
    }
}
