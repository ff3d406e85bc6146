// Stand-in for AliyunDataSource of the Aliyun VOD player SDK, which no registry serves:
// the app only fills its builder with a video id.
package com.aliyun.vodplayer.media;

import android.content.Context;

public class AliyunDataSource {

    public static class AliyunDataSourceBuilder {
        private String videoId;

        public AliyunDataSourceBuilder(Context context) {
        }

        public AliyunDataSourceBuilder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }
    }
}
