package com.example.aliyunplayer.ui;

/**
 * 只有一级目录（level 小于 2）的功能：直接列出已缓存的视频
 */
public class ErrorNextVideoActivity extends KnowledgeDownloadingActivity {
}
