// Stand-in for AliyunRefreshPlayAuthCallback of the Aliyun VOD player SDK, which no registry
// serves: the app hands in a fresh play auth for a video on request.
package com.aliyun.vodplayer.downloader;

import com.aliyun.vodplayer.media.AliyunPlayAuth;

public interface AliyunRefreshPlayAuthCallback {
    AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean shareVideo);
}
