/*
 * The credential sits one level down, and getData returns null when the reply had no data object.
 */
package com.example.Bean.httpbean;

/**
 * 获取视频播放凭证接口的返回数据：data.playAuth
 */
public class AuthorPlayBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String playAuth;

        public String getPlayAuth() {
            return playAuth;
        }
    }
}
