/*
 * Wraps one xUtils DbManager and runs entity operations and raw SQL over the offline-video tables
 * aliInfoNew, downloadAliNew, downM and videoprogress. The listing queries walk a three-level
 * hierarchy of oneBook, then nextBook, then lastBook rows, filtered by objectID and functionName;
 * in most of them objectID -1 drops the subject filter. The delete methods follow one order. They
 * look up the saved aliInfoNew row, rebuild an AliyunDownloadMediaInfo from the matching
 * downloadAliNew row and remove it from AliyunDownloadManager, delete the video file, and only
 * then delete the database rows. Database errors are caught inside each method, printed and
 * logged, and become an empty, zero, null or default result, so callers cannot tell a failed query
 * from an empty one.
 */
package com.example.aliyunplayer.database;

import android.content.Context;
import android.os.Environment;

import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.example.Bean.LastBookBean;
import com.example.Bean.OfflineInfoCanstance;
import com.example.MyApplication;
import com.example.aliyunplayer.download.entity.AliVideoRecord;
import com.example.aliyunplayer.download.entity.DownMEntity;
import com.example.aliyunplayer.download.entity.DownloadEntity;
import com.example.aliyunplayer.download.entity.PlayHistory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

/**
 * 视频下载相关的数据库操作类
 * 涉及 aliInfoNew、downloadAliNew、downM、videoprogress 等表的保存、查询、更新和删除
 */

public class VideoDatabaseHelper {
    //上下文
    private Context appContext;
    //数据库操作类
    private org.xutils.DbManager dbManager;

    /***
     * 构造器
     */
    public VideoDatabaseHelper(Context appContext) {
        // The context is kept because the three delete methods pass it to
        // AliyunDownloadManager.getInstance when they cancel a download task.
        this.appContext = appContext;
        try {
            // The database settings come from the application object, so the application context
            // must be a MyApplication, or the cast throws ClassCastException, which is not caught
            // here. If getDb throws DbException, it is only printed, and dbManager keeps its
            // default null.
            dbManager = x.getDb(((MyApplication) appContext.getApplicationContext()).getDb());
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The table code picks the entity type: 1 is DownloadEntity, 2 is AliVideoRecord, 3 is
     * PlayHistory and 4 is DownMEntity. Any other value does nothing. The cast in each branch
     * throws an uncaught ClassCastException when the object does not match its code. Codes 1 to 3
     * use saveOrUpdate, which inserts a new row or overwrites the row with the same primary key.
     */
    public void saveByType(Object entity, int table) {
        switch (table) {
            case 1:
                try {
                    DownloadEntity dEntity = (DownloadEntity) entity;
                    dbManager.saveOrUpdate(dEntity);
                } catch (org.xutils.ex.DbException ex) {
                    ex.printStackTrace();
                    LogUtils.e("save:" + ex.toString());
                    LogUtils.e("下载数据库：：" + ex);
                }
                break;
            case 2:
                try {
                    AliVideoRecord aliVideoRecord = (AliVideoRecord) entity;
                    dbManager.saveOrUpdate(aliVideoRecord);
                } catch (org.xutils.ex.DbException ex) {
                    ex.printStackTrace();
                    LogUtils.e("save:" + ex.toString());
                    LogUtils.e("下载数据库：：" + ex);
                }
                break;
            case 3:
                try {
                    PlayHistory playHistory = (PlayHistory) entity;
                    LogUtils.e("save:" + playHistory.toString());
                    dbManager.saveOrUpdate(playHistory);
                } catch (org.xutils.ex.DbException ex) {
                    ex.printStackTrace();
                    LogUtils.e("save:" + ex.toString());
                    LogUtils.e("下载数据库：：" + ex);
                }
                break;
            case 4:
                try {
                    DownMEntity downM = (DownMEntity) entity;
                    // Only when tableEntity is non-null, its table exists and a downM row with the same
                    // addID and functionName is found does the code take the condition path built
                    // from that pair. Every other path hands downM to dbManager.save.
                    TableEntity<DownMEntity> tableEntity = dbManager.getTable(DownMEntity.class);
                    if (tableEntity != null) {
                        if (tableEntity.tableIsExists()) {
                            // addID is placed in the SQL unquoted, and functionName is quoted
                            // after its single quotes are doubled. For addID 7 and functionName
                            // ab, the condition reads addID = 7 and functionName = 'ab'.
                            String sql = "select * from downM where addID = " + downM.getAddID() + " and functionName = '" + escapeSql(downM.getFunctionName()) + "'";
                            DbModel existing = dbManager.findDbModelFirst(new SqlInfo(sql));
                            if (existing != null) {
                                org.xutils.db.sqlite.WhereBuilder where = org.xutils.db.sqlite.WhereBuilder.b("addID", "=", downM.getAddID());
                                where = where.and("functionName", "=", downM.getFunctionName());
                                // On this path only the level column is written, and it is written
                                // on every downM row that matches both addID and functionName. Any
                                // other field of downM is not stored.
                                dbManager.update(DownMEntity.class, where, new org.xutils.common.util.KeyValue("level", downM.getLevel()));
                            } else {
                                dbManager.save(downM);
                            }
                        } else {
                            dbManager.save(downM);
                        }
                    } else {
                        dbManager.save(downM);
                    }

                } catch (org.xutils.ex.DbException ex) {
                    ex.printStackTrace();
                    LogUtils.e("save:" + ex.toString());
                    LogUtils.e("下载数据库：：" + ex);
                }
                break;

        }
    }


    /**
     * One WhereBuilder on vid drives both deletes, so rows with that vid leave AliVideoRecord and
     * DownloadEntity together. If the first delete throws, the second one is skipped.
     */
    public void deleteByVid(String vid, int table) {
        try {
            org.xutils.db.sqlite.WhereBuilder where = org.xutils.db.sqlite.WhereBuilder.b("vid", "=", vid);
            dbManager.delete(AliVideoRecord.class, where);
            dbManager.delete(DownloadEntity.class, where);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
    }

    /***
     * 列出所有视频的信息
     */
    //得到对应表里所有的视频信息，便于显示
    public Object listVideoInfos(int table) {
        // The list starts empty, so a DbException from findAll returns an empty list rather than
        // null.
        List<AliVideoRecord> videoRecordsList = new ArrayList<AliVideoRecord>();
        try {
            videoRecordsList = dbManager.findAll(AliVideoRecord.class);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("----+" + ex.toString());
            LogUtils.e("下载数据库：：" + ex);
        }
        return videoRecordsList;
    }

    public List<DbModel> queryAliInfo(int functionName, int objectID) {
        // This stays null when the query throws, so callers must handle null as well as an empty
        // list.
        List<DbModel> downM = null;
        LogUtils.e("data:::查询条件：" + functionName + ";科目ID：" + objectID);
        try {
            // The int functionName is matched with LIKE. Without % or _ this matches the whole
            // value, and SQLite LIKE ignores ASCII case. For functionName 2 and objectID 5, the
            // condition is objectID = 5 and functionName like '2' and isSave = 1.
            String sql = "select * from aliInfoNew where objectID = " + objectID + " and functionName like '" + functionName + "' and isSave = 1";
            SqlInfo sqlInfo = new SqlInfo(sql);
            downM = dbManager.findDbModelAll(sqlInfo);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("data数据库查询错误:" + ex);
            LogUtils.e("下载数据库：：" + ex);
        }

        return downM;
    }

    //多科目查询方法，objectID 为 -1 时查询全部科目
    public List<DbModel> queryAliInfoByFunction(String functionName, int objectID) {
        LogUtils.e("data:::查询条件：" + functionName + ";科目ID：" + objectID);
        List<DbModel> downM = null;
        try {
            // Only sqlAll is run. It starts with the objectID filter, and the -1 check below
            // replaces it with a version that has no objectID condition.
            String sql = "select * from aliInfoNew where objectID = " + objectID + " and functionName = '" + functionName + "' and isSave = 1";
            String sqlAll = "select * from aliInfoNew where objectID = " + objectID + " and functionName = '" + escapeSql(functionName) + "' and isSave = 1";
            // For objectID -1 and functionName ab, the query becomes select * from aliInfoNew
            // where functionName = 'ab' and isSave = 1, which covers every subject.
            if (objectID == -1) {
                sqlAll = "select * from aliInfoNew where functionName = '" + escapeSql(functionName) + "' and isSave = 1";
            }
            SqlInfo sqlInfo = new SqlInfo(sqlAll);
            // getLevelCount calls this method and uses the size of the returned list as its
            // saved-video count.
            downM = dbManager.findDbModelAll(sqlInfo);
            LogUtils.e("--aaa---" + downM);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("data数据库查询错误:" + ex);
            LogUtils.e("下载数据库：：" + ex);
        }

        return downM;
    }


    //不做查询，只打印日志并返回 null
    public List<DbModel> queryStub(String functionName, int objectID) {
        List<DbModel> arruserList = null;
        try {
            LogUtils.e("--aaa---" + arruserList);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.e("data数据库查询错误:" + ex);
            LogUtils.e("下载数据库：：" + ex);
        }

        return null;

    }


    //判断当前文件所不同的科目数量
    public int countSavedFiles(String path) {
        // The count stays 0 when the query throws or returns null.
        int number = 0;
        try {
            // Counts every aliInfoNew row stored under the save directory for this path. The result
            // is 0 when nothing matches or the query fails.
            String sql = "select * from aliInfoNew where videoSavePath = '" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/ying_jianzhu/yingBase/save/" + escapeSql(path) + "'";
            SqlInfo sqlInfo = new SqlInfo(sql);
            List<DbModel> records = dbManager.findDbModelAll(sqlInfo);
            if (records != null) {
                number = records.size();
            }
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("data数据库查询错误:" + ex);
        }
        return number;
    }

    //判断文件第二次使用时，科目的所属子科目数量
    public int countSavedFilesWithArgs(String path, int functionType, String oneKind) {
        int number = 0;
        try {
            // The stored path is matched in full. For path a.mp4, videoSavePath must equal the
            // external storage root plus /ying_jianzhu/yingBase/save/a.mp4, and a row saved under
            // any other prefix is not counted.
            String sql = "select * from aliInfoNew where videoSavePath = '" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/ying_jianzhu/yingBase/save/" + escapeSql(path) + "'";
            SqlInfo sqlInfo = new SqlInfo(sql);
            List<DbModel> records = dbManager.findDbModelAll(sqlInfo);
            if (records != null) {
                number = records.size();
            }
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("data数据库查询错误:" + ex);
        }
        return number;
    }

    public DbModel findProgressByVideoId(String vid) {
        DbModel videoprogressEntity = null;
        try {

            // The video id is quoted and escaped because videoId is compared as text.
            String sql = "select * from videoprogress where videoId = '" + escapeSql(vid) + "'";
            SqlInfo sqlInfo = new SqlInfo(sql);
            List<DbModel> videoprogressEntities = dbManager.findDbModelAll(sqlInfo);
            // Only the first matching row is returned. The result is null when there is no match
            // or the query throws.
            if (videoprogressEntities != null && videoprogressEntities.size() != 0) {
                videoprogressEntity = videoprogressEntities.get(0);
            }

        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("data数据库查询错误:" + ex);
        }
        return videoprogressEntity;
    }

    /**
     * 根据视频id，获取url
     */
    public Map<String, Object> getVideoUrl(String id) {
        // The map always carries two keys. isDon is a Boolean that says whether a local file
        // exists. url holds that file's path, or the literal non when the video is not playable
        // offline.
        Map<String, Object> map = new HashMap<>();
        String sql = "select * from aliInfoNew where videoCode = '" + escapeSql(id) + "' and isSave = 1";
        SqlInfo sqlInfo = new SqlInfo(sql);

        try {
            // Only the first saved row for this videoCode is used, even if several rows share the
            // code.
            DbModel item = dbManager.findDbModelFirst(sqlInfo);
            if (item != null) {
                String videoSavePath = item.getString("videoSavePath");
                String vid = item.getString("vid");
                // Existence is checked on disk, not taken from the table, so a file deleted
                // outside the app is found here.
                boolean isDon = FileUtils.isFileExists(videoSavePath);
                map.put("isDon", isDon);
                if (isDon) {
                    map.put("url", videoSavePath);
                } else {
                    // The saved row points at a missing file, so the download row keyed by vid and
                    // the AliVideoRecord rows with this videoCode are removed. The next call then
                    // takes the no-row branch.
                    dbManager.deleteById(DownloadEntity.class, vid);
                    org.xutils.db.sqlite.WhereBuilder where = org.xutils.db.sqlite.WhereBuilder.b("videoCode", "=", id);
                    dbManager.delete(AliVideoRecord.class, where);
                    map.put("url", "non");
                }
            } else {
                map.put("isDon", false);
                map.put("url", "non");
            }
        } catch (org.xutils.ex.DbException ex) {
            LogUtils.e("ldd=====开始getVideoUrl" + ex.toString());
            ex.printStackTrace();
            // Both keys are reset on failure, which overwrites anything put into the map before
            // the exception.
            map.put("isDon", false);
            map.put("url", "non");
        }
        return map;
    }

    /**
     * 删除所有下载过的视频信息
     */
    public void deleteAllVideoInfos() {
        try {
            // With no WhereBuilder, every AliVideoRecord row is deleted. Files on disk, download
            // rows and AliyunDownloadManager tasks are not touched.
            dbManager.delete(AliVideoRecord.class);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
    }

    /**
     * 根据视频code 删除对应的视频和信息
     */
    public void deleteVideosByCodes(List<String> vids, List<String> videoCodes, List<String> savePaths) {
        try {
            // The three lists are read in parallel by index, and the loop length comes from
            // videoCodes. vids and savePaths therefore need at least as many entries, or get(i)
            // throws an IndexOutOfBoundsException that is not caught.
            for (int i = 0; i < videoCodes.size(); i++) {
                // The file checked and deleted below comes from the caller's savePaths, not from
                // the stored videoSavePath, which is only logged.
                String videoSavePath = savePaths.get(i);
                String sql = "select * from aliInfoNew where videoCode = '" + escapeSql(videoCodes.get(i)) + "'";
                SqlInfo sqlInfo = new SqlInfo(sql);
                DbModel item = dbManager.findDbModelFirst(sqlInfo);
                if (item != null) {
                    String recordSavePath = item.getString("videoSavePath");
                    String vid = item.getString("vid");
                    LogUtils.e("数据库删除===videoSavePath：" + recordSavePath);

                    // The download row is looked up with the vid read from the aliInfoNew row, not
                    // with vids.get(i).
                    String downloadSql = "select * from downloadAliNew where vid = '" + escapeSql(vid) + "'";
                    SqlInfo downloadSqlInfo = new SqlInfo(downloadSql);
                    DbModel downloadItem = dbManager.findDbModelFirst(downloadSqlInfo);
                    if (downloadItem != null) {
                        String sVid = downloadItem.getString("vid");
                        LogUtils.e("数据库删除===mVid：" + sVid);
                        String mQuality = downloadItem.getString("quality");
                        LogUtils.e("数据库删除===mQuality：" + mQuality);
                        // Missing numeric columns fall back to 0 through the default argument of
                        // getInt and getLong.
                        int mProgress = downloadItem.getInt("progress", 0);
                        LogUtils.e("数据库删除===mProgress：" + mProgress);
                        String mSavePath = downloadItem.getString("savePath");
                        LogUtils.e("数据库删除===mSavePath：" + mSavePath);
                        String mTitle = downloadItem.getString("title");
                        LogUtils.e("数据库删除===mTitle：" + mTitle);
                        String mCoverUrl  = downloadItem.getString("coverUrl");
                        LogUtils.e("数据库删除===mCoverUrl：" + mCoverUrl);
                        long mDuration = downloadItem.getLong("duration", 0);
                        LogUtils.e("数据库删除===mDuration：" + mDuration);
                        int mStatus = downloadItem.getInt("status", 0);
                        LogUtils.e("数据库删除===status：" + mStatus);
                        int mSize = downloadItem.getInt("size", 0);
                        LogUtils.e("数据库删除===mSize：" + mSize);
                        int mDownloadIndex = downloadItem.getInt("downloadIndex", 0);
                        LogUtils.e("数据库删除===mDownloadIndex：" + mDownloadIndex);
                        int mIsEncripted = downloadItem.getInt("isEncripted", 0);
                        LogUtils.e("数据库删除===isEncripted：" + mIsEncripted);
                        String mFormat = downloadItem.getString("format");
                        LogUtils.e("数据库删除===mFormat：" + mFormat);
                        // The twelve columns of the download row are passed to toMediaInfo in its
                        // parameter order. The rebuilt info is then handed to removeDownloadMedia,
                        // so the download manager drops the task before its file is deleted.
                        AliyunDownloadMediaInfo mediaInfo = DownloadEntity.toMediaInfo(sVid, mQuality, mProgress,mSavePath, mTitle, mCoverUrl, mDuration, mStatus,mSize, mFormat, mDownloadIndex, mIsEncripted);
                        AliyunDownloadManager.getInstance(appContext).removeDownloadMedia(mediaInfo);
                    }
                    //删除对应的文件和记录（按传入的保存路径判断）
                    if (FileUtils.isFileExists(videoSavePath)) {
                        //若文件路径存在
                        if (FileUtils.delete(videoSavePath)) {
                            //删除文件成功后同时删除数据库记录
                            org.xutils.db.sqlite.WhereBuilder where = org.xutils.db.sqlite.WhereBuilder.b("videoCode", "=", videoCodes.get(i));
                            // Records are deleted only after the file delete succeeds. If the file
                            // delete fails, the rows stay, and a later call can try again.
                            dbManager.delete(AliVideoRecord.class, where);
                        } else {
                            LogUtils.e("删除文件失败");
                        }
                    } else {
                        //若文件路径不存在，直接删除下载记录
                        dbManager.deleteById(AliVideoRecord.class, videoCodes.get(i));
                        // AliVideoRecord is deleted by id with the videoCode, and the download row
                        // is deleted by the vid found in aliInfoNew.
                        org.xutils.db.sqlite.WhereBuilder where = org.xutils.db.sqlite.WhereBuilder.b("vid", "=", vid);
                        dbManager.delete(DownloadEntity.class, where);
                    }
                } else {
                    // With no aliInfoNew row, no file or download task is handled. Only the rows
                    // are deleted, using the caller's vids.get(i).
                    dbManager.deleteById(AliVideoRecord.class, videoCodes.get(i));
                    org.xutils.db.sqlite.WhereBuilder where = org.xutils.db.sqlite.WhereBuilder.b("vid", "=", vids.get(i));
                    dbManager.delete(DownloadEntity.class, where);

                }


            }


        } catch (org.xutils.ex.DbException ex) {
            // The try block wraps the whole loop, so a DbException on one code also skips every
            // code after it.
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
    }

    /**
     * 根据视频idvid 删除对应的视频和信息
     */
    public void deleteDownloadByVid(String vid) {
        try {
            LogUtils.e("数据库删除");
            // Here the aliInfoNew row is found by vid rather than by videoCode, and the same vid
            // is used to look up the download row.
            String sql = "select * from aliInfoNew where vid = '" + escapeSql(vid) + "'";
            SqlInfo sqlInfo = new SqlInfo(sql);
            DbModel item = dbManager.findDbModelFirst(sqlInfo);
            if (item != null) {
                String videoSavePath = item.getString("videoSavePath");
                LogUtils.e("数据库删除===videoSavePath：" + videoSavePath);

                String downloadSql = "select * from downloadAliNew where vid = '" + escapeSql(vid) + "'";
                SqlInfo downloadSqlInfo = new SqlInfo(downloadSql);
                DbModel downloadItem = dbManager.findDbModelFirst(downloadSqlInfo);
                if (downloadItem != null) {
                    String sVid = downloadItem.getString("vid");
                    LogUtils.e("数据库删除===mVid：" + sVid);
                    String mQuality = downloadItem.getString("quality");
                    LogUtils.e("数据库删除===mQuality：" + mQuality);
                    int mProgress = downloadItem.getInt("progress", 0);
                    LogUtils.e("数据库删除===mProgress：" + mProgress);
                    String mSavePath = downloadItem.getString("savePath");
                    LogUtils.e("数据库删除===mSavePath：" + mSavePath);
                    String mTitle = downloadItem.getString("title");
                    LogUtils.e("数据库删除===mTitle：" + mTitle);
                    String mCoverUrl  = downloadItem.getString("coverUrl");
                    LogUtils.e("数据库删除===mCoverUrl：" + mCoverUrl);
                    long mDuration = downloadItem.getLong("duration", 0);
                    LogUtils.e("数据库删除===mDuration：" + mDuration);
                    int mStatus = downloadItem.getInt("status", 0);
                    LogUtils.e("数据库删除===status：" + mStatus);
                    int mSize = downloadItem.getInt("size", 0);
                    LogUtils.e("数据库删除===mSize：" + mSize);
                    int mDownloadIndex = downloadItem.getInt("downloadIndex", 0);
                    LogUtils.e("数据库删除===mDownloadIndex：" + mDownloadIndex);
                    int mIsEncripted = downloadItem.getInt("isEncripted", 0);
                    LogUtils.e("数据库删除===isEncripted：" + mIsEncripted);
                    String mFormat = downloadItem.getString("format");
                    LogUtils.e("数据库删除===mFormat：" + mFormat);
                    AliyunDownloadMediaInfo mediaInfo = DownloadEntity.toMediaInfo(sVid, mQuality, mProgress,mSavePath, mTitle, mCoverUrl, mDuration, mStatus,mSize, mFormat, mDownloadIndex, mIsEncripted);
                    AliyunDownloadManager.getInstance(appContext).removeDownloadMedia(mediaInfo);
                }
                //删除对应的文件和记录
                if (FileUtils.isFileExists(videoSavePath)) {
                    //若文件路径存在
                    if (FileUtils.delete(videoSavePath)) {
                        //删除文件成功后同时删除数据库记录
                        org.xutils.db.sqlite.WhereBuilder where = org.xutils.db.sqlite.WhereBuilder.b("vid", "=", vid);
                        dbManager.delete(AliVideoRecord.class, where);
                        // DownloadEntity is deleted by primary key with the vid, which matches
                        // findDownloadEntity, where vid is also the lookup id.
                        dbManager.deleteById(DownloadEntity.class, vid);
                    } else {
                        LogUtils.e("删除文件失败");
                    }
                } else {
                    //若文件路径不存在，直接删除下载记录
                    org.xutils.db.sqlite.WhereBuilder where = org.xutils.db.sqlite.WhereBuilder.b("vid", "=", vid);
                    dbManager.delete(AliVideoRecord.class, where);
                    dbManager.deleteById(DownloadEntity.class, vid);

                }

            } else {
                // Without an aliInfoNew row, only the download row is deleted. The download
                // manager task is not removed on this path.
                dbManager.deleteById(DownloadEntity.class, vid);
            }
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
    }



    /**
     * 根据视频code 删除对应的视频和信息
     */
    public void deleteByCodeAndVid(String vid,String videoCode) {
        try {
            LogUtils.e("数据库删除");
            // The aliInfoNew row is found by videoCode, while the download row is found by the
            // separate vid argument, so the two arguments must belong to the same video.
            String sql = "select * from aliInfoNew where videoCode = '" + escapeSql(videoCode) + "'";
            SqlInfo sqlInfo = new SqlInfo(sql);
            DbModel item = dbManager.findDbModelFirst(sqlInfo);
            if (item != null) {
                String videoSavePath = item.getString("videoSavePath");
                LogUtils.e("数据库删除===videoSavePath：" + videoSavePath);

                String downloadSql = "select * from downloadAliNew where vid = '" + escapeSql(vid) + "'";
                SqlInfo downloadSqlInfo = new SqlInfo(downloadSql);
                DbModel downloadItem = dbManager.findDbModelFirst(downloadSqlInfo);
                if (downloadItem != null) {
                    String sVid = downloadItem.getString("vid");
                    LogUtils.e("数据库删除===mVid：" + sVid);
                    String mQuality = downloadItem.getString("quality");
                    LogUtils.e("数据库删除===mQuality：" + mQuality);
                    int mProgress = downloadItem.getInt("progress", 0);
                    LogUtils.e("数据库删除===mProgress：" + mProgress);
                    String mSavePath = downloadItem.getString("savePath");
                    LogUtils.e("数据库删除===mSavePath：" + mSavePath);
                    String mTitle = downloadItem.getString("title");
                    LogUtils.e("数据库删除===mTitle：" + mTitle);
                    String mCoverUrl  = downloadItem.getString("coverUrl");
                    LogUtils.e("数据库删除===mCoverUrl：" + mCoverUrl);
                    long mDuration = downloadItem.getLong("duration", 0);
                    LogUtils.e("数据库删除===mDuration：" + mDuration);
                    int mStatus = downloadItem.getInt("status", 0);
                    LogUtils.e("数据库删除===status：" + mStatus);
                    int mSize = downloadItem.getInt("size", 0);
                    LogUtils.e("数据库删除===mSize：" + mSize);
                    int mDownloadIndex = downloadItem.getInt("downloadIndex", 0);
                    LogUtils.e("数据库删除===mDownloadIndex：" + mDownloadIndex);
                    int mIsEncripted = downloadItem.getInt("isEncripted", 0);
                    LogUtils.e("数据库删除===isEncripted：" + mIsEncripted);
                    String mFormat = downloadItem.getString("format");
                    LogUtils.e("数据库删除===mFormat：" + mFormat);
                    AliyunDownloadMediaInfo mediaInfo = DownloadEntity.toMediaInfo(sVid, mQuality, mProgress,mSavePath, mTitle, mCoverUrl, mDuration, mStatus,mSize, mFormat, mDownloadIndex, mIsEncripted);
                    AliyunDownloadManager.getInstance(appContext).removeDownloadMedia(mediaInfo);
                }
                //删除对应的文件和记录
                if (FileUtils.isFileExists(videoSavePath)) {
                    //若文件路径存在
                    if (FileUtils.delete(videoSavePath)) {
                        //删除文件成功后同时删除数据库记录
                        dbManager.deleteById(AliVideoRecord.class, videoCode);
                        dbManager.deleteById(DownloadEntity.class, vid);
                    } else {
                        LogUtils.e("删除文件失败");
                    }
                } else {
                    //若文件路径不存在，直接删除下载记录
                    dbManager.deleteById(AliVideoRecord.class, videoCode);
                    dbManager.deleteById(DownloadEntity.class, vid);

                }

            } else {
                // When no aliInfoNew row matches, both rows are still deleted by their ids. No
                // file or download task is handled.
                dbManager.deleteById(AliVideoRecord.class, videoCode);
                dbManager.deleteById(DownloadEntity.class, vid);
            }
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
    }

    /***
     * 根据视频的保存路径，判断是否已经下载
     * 如果下载则把状态改为1
     */
    //判断视频是否已经下载过,且说明有没有完成下载
    public String markDownloadedByPath(String savePath) {
        // The result stays empty when no row matches or the query throws, so callers can test for
        // an empty string.
        String videoId = "";
        try {
            // The full path is built from the external storage root plus
            // /ying_jianzhu/yingBase/save/, the same way as in countSavedFiles.
            String sql = "select * from aliInfoNew where videoSavePath = '" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/ying_jianzhu/yingBase/save/" + escapeSql(savePath) + "'";
            SqlInfo sqlInfo = new SqlInfo(sql);
            DbModel item = dbManager.findDbModelFirst(sqlInfo);
            if (item != null) {
                videoId = item.getString("videoCode");
                // The videoCode from aliInfoNew is used as the AliVideoRecord primary key for
                // findById.
                AliVideoRecord videoRecord = dbManager.findById(AliVideoRecord.class, videoId);
                // The record is written only when its status is not already 1. replace then
                // rewrites the whole record by its primary key.
                if (videoRecord != null && videoRecord.getStatus() != 1) {
                    videoRecord.setStatus(1);
                    dbManager.replace(videoRecord);
                }
            }
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
        return videoId;
    }

    /**
     * This runs the same lookup and the same status-1 update as markDownloadedByPath and returns
     * the same videoCode or empty string.
     */
    public String markCompletedByPath(String savePath) {
        String videoId = "";
        try {
            String sql = "select * from aliInfoNew where videoSavePath = '" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/ying_jianzhu/yingBase/save/" + escapeSql(savePath) + "'";
            SqlInfo sqlInfo = new SqlInfo(sql);
            DbModel item = dbManager.findDbModelFirst(sqlInfo);
            if (item != null) {
                videoId = item.getString("videoCode");
                AliVideoRecord videoRecord = dbManager.findById(AliVideoRecord.class, videoId);
                if (videoRecord != null && videoRecord.getStatus() != 1) {
                    videoRecord.setStatus(1);
                    dbManager.replace(videoRecord);
                }
            }
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
        return videoId;
    }

    //删除对应的视频信息
    public void deleteVideoInfoByPath(String videoPath) {
        try {
            // The path is compared exactly as passed, with no storage prefix added, unlike the
            // path-count and mark methods.
            org.xutils.db.sqlite.WhereBuilder where = org.xutils.db.sqlite.WhereBuilder.b("videoSavePath", "=", videoPath);
            dbManager.delete(AliVideoRecord.class, where);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
    }

    //根据科目和功能，返回已保存视频的一级目录、视频编号和保存路径
    public List<DbModel> queryBookVideos(int objectId, String functionName) {
        List<DbModel> videos = new ArrayList<>();
        // DISTINCT applies to the whole triple of oneBook, videoCode and videoSavePath.
        // functionName is a LIKE pattern, so a % or _ from the caller acts as a wildcard.
        String sql = "select distinct oneBook ,videoCode ,videoSavePath from aliInfoNew where objectID = " + objectId + " and functionName like '" + escapeSql(functionName) + "' and isSave = 1";
        SqlInfo sqlInfo = new SqlInfo(sql);
        // The result is the empty list when the query throws, and otherwise whatever
        // findDbModelAll returns.
        try {
            videos = dbManager.findDbModelAll(sqlInfo);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
        return videos;
    }

    //查询指定功能子目录的信息
    public List<String> queryOneBookNames(int objectID, String functionName) {
        List<String> nameList = new ArrayList<>();
        List<DbModel> downM = new ArrayList<>();
        String sql = "select distinct oneBook from aliInfoNew where objectID = " + objectID + " and functionName = '" + functionName + "' and isSave = 1 ";
        String sqlAll = "select distinct oneBook from aliInfoNew where objectID = " + objectID + " and functionName = '" + escapeSql(functionName) + "' and isSave = 1 ";
        if (objectID == -1) {
            // For objectID -1 the subject filter is dropped, so oneBook names from all subjects
            // are merged into one distinct list.
            sqlAll = "select distinct oneBook from aliInfoNew where functionName = '" + escapeSql(functionName) + "' and isSave = 1 ";
        }
        SqlInfo sqlInfo = new SqlInfo(sqlAll);
        try {
            downM = dbManager.findDbModelAll(sqlInfo);
            // Each distinct oneBook value becomes one string, in the order the query returns them.
            for (int i = 0; i < downM.size(); i++) {
                nameList.add(downM.get(i).getString("oneBook"));
            }
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
        return nameList;
    }

    //查询指定的功能子目录的信息
    public List<String> queryNextBookNames(int functionName, String oneBookName, String second) {
        List<String> nameList = new ArrayList<>();
        List<DbModel> downM = new ArrayList<>();
        // The first int argument is compared with the objectID column, and the -1 check below
        // applies to it. second is compared with functionName and oneBookName with oneBook.
        String sql = "select distinct nextBook from aliInfoNew  where objectID = " + functionName + " and functionName = '" + second + "' and oneBook = '" + oneBookName + "' and isSave = 1";
        String sqlAll = "select distinct nextBook from aliInfoNew  where objectID = " + functionName + " and functionName = '" + escapeSql(second) + "' and oneBook = '" + escapeSql(oneBookName) + "' and isSave = 1";
        if (functionName == -1) {
            sqlAll = "select distinct nextBook from aliInfoNew  where functionName = '" + escapeSql(second) + "' and oneBook = '" + escapeSql(oneBookName) + "' and isSave = 1";
        }
        SqlInfo sqlInfo = new SqlInfo(sqlAll);
        // The SQL that is actually run is logged in full, which helps when checking an empty
        // second-level list.
        LogUtils.e("--sql-" + sqlAll);
        try {
            downM = dbManager.findDbModelAll(sqlInfo);
            for (int i = 0; i < downM.size(); i++) {
                nameList.add(downM.get(i).getString("nextBook"));
            }
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("data:二级目录查询错误：" + ex);
            LogUtils.e("下载数据库：：" + ex);
        }
        return nameList;
    }

    //多科目查询方法，objectID 为 -1 时查询全部科目
    public List<String> queryNextBookNamesByFunction(int functionName, String second) {
        List<String> nameList = new ArrayList<>();
        List<DbModel> downM = new ArrayList<>();
        String sql = "select distinct nextBook from aliInfoNew  where objectID = " + functionName + " and functionName = '" + second + "' and isSave = 1";
        // This is the second-level query without the oneBook filter, so it collects nextBook names
        // across every oneBook of the function.
        String sqlAll = "select distinct nextBook from aliInfoNew  where objectID = " + functionName + " and functionName = '" + escapeSql(second) + "' and isSave = 1";
        if (functionName == -1) {
            sqlAll = "select distinct nextBook from aliInfoNew  where functionName = '" + escapeSql(second) + "' and isSave = 1";
        }
        SqlInfo sqlInfo = new SqlInfo(sqlAll);
        LogUtils.e("--sql-" + sqlAll);
        try {
            downM = dbManager.findDbModelAll(sqlInfo);
            for (int i = 0; i < downM.size(); i++) {
                nameList.add(downM.get(i).getString("nextBook"));
            }
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("data:二级目录查询错误：" + ex);
            LogUtils.e("下载数据库：：" + ex);
        }
        return nameList;
    }


    public List<LastBookBean> queryLastBooks(int objectID, String oneBook, String second, String functionName) {
        List<LastBookBean> lastBookInfos = new ArrayList<>();

        List<DbModel> downM = new ArrayList<>();
        String sql = "select * from aliInfoNew  where objectID = " + objectID + " and functionName = '" + functionName + "' and oneBook like '" + oneBook + "' and nextBook like '" + second + "' and isSave = 1";
        // oneBook and nextBook are matched with LIKE, so a caller can pass % to widen the match.
        // Escaping doubles single quotes only and leaves % and _ active.
        String sqlAll = "select * from aliInfoNew  where objectID = " + objectID + " and functionName = '" + escapeSql(functionName) + "' and oneBook like '" + escapeSql(oneBook) + "' and nextBook like '" + escapeSql(second) + "' and isSave = 1";
        if (objectID == -1) {
            sqlAll = "select * from aliInfoNew  where functionName = '" + escapeSql(functionName) + "' and oneBook like '" + escapeSql(oneBook) + "' and nextBook like '" + escapeSql(second) + "' and isSave = 1";
        }
        SqlInfo sqlInfo = new SqlInfo(sqlAll);
        try {
            downM = dbManager.findDbModelAll(sqlInfo);
            for (int i = 0; i < downM.size(); i++) {
                String savePath = downM.get(i).getString("videoSavePath");
                String lastBook = downM.get(i).getString("lastBook");
                String videoCode = downM.get(i).getString("videoCode");
                String vid = downM.get(i).getString("vid");
                // Each saved row becomes one LastBookBean built from videoCode, savePath, lastBook
                // and vid, in that constructor order. Rows are not deduplicated.
                lastBookInfos.add(new LastBookBean(videoCode,savePath,lastBook,vid));
            }
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("data:三级目录查询错误：" + ex);
            LogUtils.e("下载数据库：：" + ex);
        }
        return lastBookInfos;
    }


    // 多科目查询，根据二级目录获取三级目录
    public List<LastBookBean> queryLastBooksByNext(int objectID, String second, String functionName) {
        List<LastBookBean> lastBookInfos = new ArrayList<>();

        List<DbModel> downM = new ArrayList<>();
        String sql = "select * from aliInfoNew  where objectID = " + objectID + " and functionName = '" + functionName + "' and nextBook like '" + second + "' and isSave = 1";
        // The lastBook list is selected by nextBook alone, without oneBook. The -1 rule for
        // objectID is the same as in the other listing queries.
        String sqlAll = "select * from aliInfoNew  where objectID = " + objectID + " and functionName = '" + escapeSql(functionName) + "' and nextBook like '" + escapeSql(second) + "' and isSave = 1";
        if (objectID == -1) {
            sqlAll = "select * from aliInfoNew  where functionName = '" + escapeSql(functionName) + "' and nextBook like '" + escapeSql(second) + "' and isSave = 1";
        }
        SqlInfo sqlInfo = new SqlInfo(sqlAll);
        try {
            downM = dbManager.findDbModelAll(sqlInfo);
            for (int i = 0; i < downM.size(); i++) {
                String savePath = downM.get(i).getString("videoSavePath");
                String lastBook = downM.get(i).getString("lastBook");
                String videoCode = downM.get(i).getString("videoCode");
                String vid = downM.get(i).getString("vid");
                lastBookInfos.add(new LastBookBean(videoCode,savePath,lastBook,vid));
            }
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("data:三级目录查询错误：" + ex);
            LogUtils.e("下载数据库：：" + ex);
        }
        return lastBookInfos;
    }

    /**
     * 根据路径，功能，科目 删除对应记录
     * @param path 保存路径
     * @param functionName 功能
     * @param objectId 科目
     */
    public boolean deleteByFunctionPathAndObject(String path,String functionName,int objectId){

        // The three conditions are joined with AND. Only a row that matches the function, the
        // exact path as given and the subject is deleted.
        org.xutils.db.sqlite.WhereBuilder where = org.xutils.db.sqlite.WhereBuilder.b("functionName", "=", functionName);
        where =   where.and("videoSavePath", "=", path);
        where = where.and("objectID", "=", objectId);
        try {
            dbManager.delete(AliVideoRecord.class, where);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
        // The result is true even when the delete threw, so it cannot be used to detect failure.
        return true;
    }


    public List<LastBookBean> queryLastBooksByFunction(int objectID, String functionName) {
        List<LastBookBean> lastBookInfos = new ArrayList<>();

        List<DbModel> downM = new ArrayList<>();
        String sql = "select * from aliInfoNew where objectID = " + objectID + " and functionName like '" + functionName + "' and isSave = 1  ";
        // functionName is a LIKE pattern here, so one call with % can list the lastBook rows of
        // several functions.
        String sqlAll = "select * from aliInfoNew where objectID = " + objectID + " and functionName like '" + escapeSql(functionName) + "' and isSave = 1  ";
        if (objectID == -1) {
            sqlAll = "select * from aliInfoNew where functionName like '" + escapeSql(functionName) + "' and isSave = 1  ";
        }
        SqlInfo sqlInfo = new SqlInfo(sqlAll);
        try {
            downM = dbManager.findDbModelAll(sqlInfo);
            for (int i = 0; i < downM.size(); i++) {
                String savePath = downM.get(i).getString("videoSavePath");
                String lastBook = downM.get(i).getString("lastBook");
                String videoCode = downM.get(i).getString("videoCode");
                String vid = downM.get(i).getString("vid");
                lastBookInfos.add(new LastBookBean(videoCode,savePath,lastBook,vid));
            }
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
        return lastBookInfos;
    }


    //更新数据库内容，用vid 作为条件
    public void updateFieldByVid(String vid,String tableName,String fieldName,String fieldValue){
        // The value is written as a quoted text literal after escaping. For fieldValue a'b and vid
        // v1, the statement ends set field = 'a''b' where vid = 'v1'. The table and column names
        // are placed in the SQL as given.
        String sql = "update "+ tableName + " set " + fieldName + " = '"+ escapeSql(fieldValue) +"' where vid = '"+ escapeSql(vid) +"'";
        try {
            dbManager.execNonQuery(sql);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
    }

    //更新数据库内容,自定义条件
    public void updateField(String tableName,String fieldName,String fieldValue,String whereField,String whereValue){
        // This works like updateFieldByVid, but the caller names the column for the WHERE clause.
        // Its value is quoted and escaped the same way.
        String sql = "update "+ tableName + " set " + fieldName + " = '"+ escapeSql(fieldValue) +"' where "+ whereField +" = '"+escapeSql(whereValue)+"'";
        try {
            dbManager.execNonQuery(sql);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
    }

    //更新数据库内容,自定义条件(int)
    public void updateIntField(String tableName,String fieldName,int fieldValue,String whereField,String whereValue){
        // The int is written inside quotes, so 5 becomes '5'. SQLite column affinity decides
        // whether it is stored as a number or as text.
        String sql = "update "+ tableName + " set " + fieldName + " = '"+ fieldValue +"' where "+ whereField +" = '"+escapeSql(whereValue)+"'";
        try {
            dbManager.execNonQuery(sql);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
    }


    public void saveDownloadEntity(DownloadEntity downloadEntity){
        try {
            // replace inserts the entity or overwrites the row with the same primary key in a
            // single statement.
            dbManager.replace(downloadEntity);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
    }

    public void closeDatabase(){
        try {
            // The manager is not reset after closing, so this should be the last call made on this
            // helper.
            dbManager.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }


    //查询正在下载的视频信息
    public List<DbModel> queryDownloadingVids(int objectId){
        List<DbModel> vids = new ArrayList<>();
        // The join is on vid, and only downloadAliNew.vid is returned. Rows with download status 5
        // and rows already marked isSave = 1 are both left out.
        String sql = "select downloadAliNew.vid from downloadAliNew,aliInfoNew where downloadAliNew.vid = aliInfoNew.vid and aliInfoNew.objectID = " + objectId + " and downloadAliNew.status != 5  and aliInfoNew.isSave != 1";
        try {
            vids = dbManager.findDbModelAll(new SqlInfo(sql));
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" +ex);
        }
        return vids;
    }


    public List<DbModel> queryDownloadingRecords(int objectId){
        List<DbModel> records = new ArrayList<>();
        // This uses the same join and filters as queryDownloadingVids but returns every
        // downloadAliNew column.
        String sql = "select downloadAliNew.* from downloadAliNew,aliInfoNew where downloadAliNew.vid = aliInfoNew.vid and aliInfoNew.objectID = " + objectId + " and downloadAliNew.status != 5 and aliInfoNew.isSave != 1";
        try {
            records = dbManager.findDbModelAll(new SqlInfo(sql));
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" +ex);
        }
        return records;
    }


    public boolean hasDownloading(int objectId,String vid){
        List<DbModel> records = new ArrayList<>();
        // Unlike the two queries above, this one has no isSave filter. A video already marked
        // saved still counts as long as its download status is not 5.
        String sql = "select downloadAliNew.* from downloadAliNew,aliInfoNew where downloadAliNew.vid = aliInfoNew.vid and aliInfoNew.objectID = " + objectId + " and downloadAliNew.status != 5 and aliInfoNew.vid = '"+ escapeSql(vid) +"'";
        try {
            records = dbManager.findDbModelAll(new SqlInfo(sql));
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
        // An empty result and a failed query both give false, because records keeps its empty list
        // when the query throws.
        return !(records == null || records.size() == 0);
    }


    public DownloadEntity findDownloadEntity(String vid){
        DownloadEntity downloadEntity = null;
        try {
            // The vid is used as the DownloadEntity primary key. The result is null when no row
            // exists or the lookup throws.
            downloadEntity = dbManager.findById(DownloadEntity.class, vid);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();

        }
        return downloadEntity;
    }

    /**
     * 根据addid查询 是否存在 权限
     */
    public Map<String, Object> getLevelCount(int addId,String functionName) {
        Map<String, Object> levelMap = new HashMap<>();
        // addID is compared with a quoted literal here, for example addID = '7' for addId 7, while
        // saveByType compares it unquoted.
        String sql = "select * from downM where addID = '" + addId + "' and functionName = '"+escapeSql(functionName)+"'";
        SqlInfo sqlInfo = new SqlInfo(sql);
        try {
            DbModel item = dbManager.findDbModelFirst(sqlInfo);
            if (item != null) {
                // nums comes from queryAliInfoByFunction with addId as the objectID. An addId of
                // -1 would therefore count saved rows of every subject.
                List<DbModel> items = queryAliInfoByFunction(functionName, addId);
                // level defaults to 0 when the column is null. When no downM row matches, the map
                // is returned empty, with neither key.
                levelMap.put("level", item.getInt("level", 0));
                if (items != null)
                    levelMap.put("nums", items.size());
                else
                    levelMap.put("nums", 0);
            }
        }catch (org.xutils.ex.DbException ex){
            ex.printStackTrace();
        }
        return levelMap;
    }

    /**
     * 获取视频功能列表和对应的信息数量
     */
    public List<Map<String, Object>> getMenuItems(String vipString) {
        String sql;
        List<Map<String, Object>> menuItems = new ArrayList<>();
        // A function is listed only when some saved aliInfoNew row matches a downM row on both
        // objectID to addID and functionName.
        sql = "select distinct aliInfoNew.functionName from downM ,aliInfoNew where aliInfoNew.objectID = downM.addID and aliInfoNew.functionName = downM.functionName and aliInfoNew.isSave = 1";
        SqlInfo sqlInfo = new SqlInfo(sql);
        try {
            List<DbModel> functionNames = dbManager.findDbModelAll(sqlInfo);
            if (functionNames != null && functionNames.size() > 0) {
                LogUtils.e("----" + functionNames.size());
                for (int i = 0; i < functionNames.size(); i++) {
                    String functionIndex = functionNames.get(i).getString("functionName");
                    // The keys below are added to the map returned by getVideoMenuInfo for this
                    // function name, and that map is then added to the menu list.
                    Map<String, Object> menuItem = OfflineInfoCanstance.getVideoMenuInfo(functionIndex);
                    menuItem.put("functionEName",functionIndex);
                    // The VIP test is a plain substring check. For vipString abc,def, a function
                    // named ab also counts as VIP.
                    if (vipString != null && vipString.length() > 0 && vipString.contains(functionIndex)) {
                        menuItem.put("isVIP", 1);
                    }else
                        menuItem.put("isVIP", 0);
                    //该功能下不同权限等级的数量和等级列表
                    String aliInfoSql = "select distinct downM.level from downM ,aliInfoNew where aliInfoNew.objectID = downM.addID and aliInfoNew.functionName = downM.functionName and aliInfoNew.isSave = 1 and aliInfoNew.functionName = '"+escapeSql(functionIndex)+"'";
                    SqlInfo oSqlInfo = new SqlInfo(aliInfoSql);
                    List<DbModel> items = dbManager.findDbModelAll(oSqlInfo);
                    if (items != null && items.size() > 0) {
                        // type is the number of distinct levels for the function. The level string
                        // joins them with commas, so levels 1 and 3 give 1,3. When there are no
                        // levels, the level key is not set.
                        menuItem.put("type", items.size());
                        String levelString = "";
                        for (int j = 0; j < items.size(); j++) {
                            int level = items.get(j).getInt("level", 0);
                            if (j == 0)
                                levelString += level;
                            else
                                levelString += ("," + level);
                        }
                        menuItem.put("level", levelString);
                    } else {
                        menuItem.put("type", 0);
                    }
                    //该功能下已保存视频的数量
                    String sqlNums = "select downM.level from downM ,aliInfoNew where aliInfoNew.objectID = downM.addID and aliInfoNew.functionName = downM.functionName and aliInfoNew.isSave = 1 and aliInfoNew.functionName = '"+escapeSql(functionIndex)+"'";
                    SqlInfo sqlInfoNums = new SqlInfo(sqlNums);
                    // nums counts joined rows without DISTINCT, so one saved row that matches two
                    // downM rows is counted twice.
                    List<DbModel> itemNums = dbManager.findDbModelAll(sqlInfoNums);
                    if (itemNums != null && itemNums.size() > 0) {
                        menuItem.put("nums", itemNums.size());
                    } else {
                        menuItem.put("nums", 0);
                    }
                    menuItems.add(menuItem);
                }
            }
            LogUtils.e("----" + functionNames);
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            // An exception partway through the loop returns the menu items already built instead
            // of an empty list.
            LogUtils.e("----" + ex.toString());
        }
        return menuItems;
    }

    public List<String> queryBookNamesByLevel(String functionName, int mLevel) {
        List<String> nameList = new ArrayList<>();
        List<DbModel> downM = new ArrayList<>();
        // This lists the distinct oneBook names of saved rows whose joined downM row has the given
        // level, with the same join rule as getMenuItems.
        String sql =   "select distinct aliInfoNew.oneBook from downM ,aliInfoNew where aliInfoNew.objectID = downM.addID and aliInfoNew.functionName = downM.functionName and aliInfoNew.isSave = 1 and aliInfoNew.functionName = '"+escapeSql(functionName)+"' and downM.level = "+ mLevel;
        SqlInfo sqlInfo = new SqlInfo(sql);
        try {
            downM = dbManager.findDbModelAll(sqlInfo);
            for (int i = 0; i < downM.size(); i++) {
                nameList.add(downM.get(i).getString("oneBook"));
            }
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
            LogUtils.e("下载数据库：：" + ex);
        }
        return nameList;
    }

    //转义SQL字符串常量中的单引号
    private static String escapeSql(String value) {
        // Each single quote is doubled so the value stays inside a SQL string literal; for example
        // it's becomes it''s. A null value stays null, and Java string concatenation then writes
        // it into the SQL as the text null.
        return value == null ? null : value.replace("'", "''");
    }

}
