// Stand-in for AliyunLocalSource of the Aliyun VOD player SDK, which no registry serves:
// a file path or URL to play, with its title.
package com.aliyun.vodplayer.media;

public class AliyunLocalSource {
    final String source;
    final String title;

    private AliyunLocalSource(String source, String title) {
        this.source = source;
        this.title = title;
    }

    public static class AliyunLocalSourceBuilder {
        private String source;
        private String title;

        public AliyunLocalSourceBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public AliyunLocalSourceBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(source, title);
        }
    }
}
