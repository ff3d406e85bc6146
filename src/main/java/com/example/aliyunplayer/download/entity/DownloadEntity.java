/*
 * Converts between an Aliyun downloader task and one database row per vid, so a task's state can
 * be saved and later rebuilt into an AliyunDownloadMediaInfo. The enum status is stored as its
 * position in a fixed list.
 */
package com.example.aliyunplayer.download.entity;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

import java.util.Arrays;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 阿里云下载任务的快照（表 downloadAliNew，主键 vid）
 */
@Table(name = "downloadAliNew")
public class DownloadEntity {

    // status 列保存下标，5 为下载完成
    private static final List<AliyunDownloadMediaInfo.Status> STATUS = Arrays.asList(
            AliyunDownloadMediaInfo.Status.Idle, AliyunDownloadMediaInfo.Status.Prepare,
            AliyunDownloadMediaInfo.Status.Wait, AliyunDownloadMediaInfo.Status.Start,
            AliyunDownloadMediaInfo.Status.Stop, AliyunDownloadMediaInfo.Status.Complete,
            AliyunDownloadMediaInfo.Status.Error);

    /**
     * Not generated, so the table holds at most one task per video.
     */
    @Column(name = "vid", isId = true, autoGen = false)
    private String vid;
    @Column(name = "quality")
    private String quality;
    @Column(name = "progress")
    private int progress;
    @Column(name = "savePath")
    private String savePath;
    @Column(name = "title")
    private String title;
    @Column(name = "coverUrl")
    private String coverUrl;
    @Column(name = "duration")
    private long duration;
    @Column(name = "status")
    private int status;
    @Column(name = "size")
    private int size;
    @Column(name = "format")
    private String format;
    @Column(name = "downloadIndex")
    private int downloadIndex;
    @Column(name = "isEncripted")
    private int isEncripted;

    public DownloadEntity() {
    }

    /**
     * Copies every column from a live task. This constructor and toMediaInfo must cover the same
     * set of columns.
     */
    public DownloadEntity(AliyunDownloadMediaInfo info) {
        vid = info.getVid();
        quality = info.getQuality();
        progress = info.getProgress();
        savePath = info.getSavePath();
        title = info.getTitle();
        coverUrl = info.getCoverUrl();
        duration = info.getDuration();
        // indexOf gives the position in the list, so Complete becomes 5. A status not in the list,
        // or null, is stored as -1. Reordering the list would change the meaning of rows already
        // saved.
        status = STATUS.indexOf(info.getStatus());
        // The downloader's size value is narrowed to fit an int column.
        size = (int) info.getSize();
        format = info.getFormat();
        downloadIndex = info.getDownloadIndex();
        isEncripted = info.isEncripted();
    }

    /**
     * 由数据库中保存的列还原下载信息
     */
    public static AliyunDownloadMediaInfo toMediaInfo(String vid, String quality, int progress, String savePath, String title,
                                                      String coverUrl, long duration, int status, int size, String format,
                                                      int downloadIndex, int isEncripted) {
        AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
        info.setVid(vid);
        info.setQuality(quality);
        info.setProgress(progress);
        info.setSavePath(savePath);
        info.setTitle(title);
        info.setCoverUrl(coverUrl);
        info.setDuration(duration);
        // An index outside 0 to 6, such as the -1 written for an unknown status, leaves the new
        // object's default status unchanged.
        if (status >= 0 && status < STATUS.size()) {
            info.setStatus(STATUS.get(status));
        }
        info.setSize(size);
        info.setFormat(format);
        info.setDownloadIndex(downloadIndex);
        info.setEncripted(isEncripted);
        return info;
    }
}
