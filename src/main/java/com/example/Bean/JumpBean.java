/*
 * Only appID is kept, and with no setter only reflection-based parsing fills it.
 */
package com.example.Bean;

/**
 * 页面跳转缓存管理时传来的数据：appID、hasArr、appEName、guid
 */
public class JumpBean {

    private int appID;

    public int getAppID() {
        return appID;
    }
}
