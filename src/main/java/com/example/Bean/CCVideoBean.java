package com.example.Bean;

import java.util.List;

/**
 * Reply of the CC video API (parsed with Gson): the video and its copies, one per quality.
 */
public class CCVideoBean {
    public Video video;

    public static class Video {
        public List<Copy> copy;
    }

    public static class Copy {
        public String quality;
        public String playurl;
    }
}
