/*
 * Runs once per process before any activity starts, so xUtils, the util library and both database
 * configs are ready when screens need them.
 */
package com.example;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 应用入口：初始化 xUtils、工具类，并提供两个数据库配置
 */
public class MyApplication extends Application {

    //视频缓存数据库（aliInfoNew、downloadAliNew、downM、videoprogress）
    private DbManager.DaoConfig daoConfig;
    //旧版缓存数据库
    private DbManager.DaoConfig cashDaoConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        // xUtils must be initialised before any x.http() or database call is made.
        x.Ext.init(this);
        Utils.init(this);
        // These configs only describe a database by name and version; no database is opened here.
        daoConfig = new DbManager.DaoConfig().setDbName("video_download.db").setDbVersion(1);
        cashDaoConfig = new DbManager.DaoConfig().setDbName("video_cash.db").setDbVersion(1);
    }

    public DbManager.DaoConfig getDb() {
        return daoConfig;
    }

    public DbManager.DaoConfig getCashDb() {
        return cashDaoConfig;
    }
}
