// Stand-in for the media info of the Aliyun VOD player SDK, which no registry serves:
// what the player knows about the prepared video.
package com.aliyun.vodplayer.media;

public class AliyunMediaInfo {
    private final String title;

    AliyunMediaInfo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
