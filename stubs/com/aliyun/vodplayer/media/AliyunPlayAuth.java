// Stand-in for AliyunPlayAuth of the Aliyun VOD player SDK, which no registry serves:
// a cloud video id with its play auth and the wanted quality and format.
package com.aliyun.vodplayer.media;

public class AliyunPlayAuth {
    private final String vid;
    private final String playAuth;
    private final String quality;
    private final String title;
    private final String format;
    private final int isEncripted;

    private AliyunPlayAuth(AliyunPlayAuthBuilder b) {
        vid = b.vid;
        playAuth = b.playAuth;
        quality = b.quality;
        title = b.title;
        format = b.format;
        isEncripted = b.isEncripted;
    }

    public String getVid() {
        return vid;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public String getQuality() {
        return quality;
    }

    public String getTitle() {
        return title;
    }

    public String getFormat() {
        return format;
    }

    public int getIsEncripted() {
        return isEncripted;
    }

    public static class AliyunPlayAuthBuilder {
        private String vid;
        private String playAuth;
        private String quality;
        private String title;
        private String format;
        private int isEncripted;

        public AliyunPlayAuthBuilder setVid(String vid) {
            this.vid = vid;
            return this;
        }

        public AliyunPlayAuthBuilder setPlayAuth(String playAuth) {
            this.playAuth = playAuth;
            return this;
        }

        public AliyunPlayAuthBuilder setQuality(String quality) {
            this.quality = quality;
            return this;
        }

        public AliyunPlayAuthBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AliyunPlayAuthBuilder setFormat(String format) {
            this.format = format;
            return this;
        }

        public AliyunPlayAuthBuilder setIsEncripted(int isEncripted) {
            this.isEncripted = isEncripted;
            return this;
        }

        public AliyunPlayAuth build() {
            return new AliyunPlayAuth(this);
        }
    }
}
