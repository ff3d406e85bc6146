/*
 * Stores and queries records of downloaded videos, Aliyun download tasks and play history through
 * one xUtils DbManager opened on the app's cache database. Each method builds either a
 * WhereBuilder or a raw SQL string, runs it on the shared dbManager, and catches the checked
 * exception, printing and logging it and returning a default value instead of throwing. Most
 * queries read aliInfo rows filtered by vid, videoSavePath, objectID, type and isSave; in-progress
 * downloads come from joining downloadAli to aliInfo on vid. Removal methods check or delete the
 * file on disk before deleting rows, and string values placed inside SQL literals pass through
 * escapeSql.
 */
package com.example.aliyunplayer.database;

import android.content.Context;
import android.os.Environment;

import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.example.Bean.LastBookBean;
import com.example.MyApplication;
import com.example.aliyunplayer.download.entity.AliVideoRecord;
import com.example.aliyunplayer.download.entity.DownloadEntity;
import com.example.aliyunplayer.download.entity.PlayHistory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 阿里云视频下载数据库工具类
 */

public class DownloadDatabase {
    /**
     * Shared by every method; it stays null if x.getDb throws in the constructor.
     */
    private org.xutils.DbManager dbManager;

    /**
     * Used only by removeDownloadByVid, to reach the AliyunDownloadManager singleton.
     */
    private Context context;

    public DownloadDatabase(Context context) {
        this.context = context;
        // The cast assumes the application object is MyApplication, and getCashDb supplies the
        // config handed to x.getDb; a ClassCastException here is not caught.
        MyApplication myApp = (MyApplication) context.getApplicationContext();
        try {
            dbManager = x.getDb(myApp.getCashDb());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据类型保存对应的记录
     */
    public void saveByType(Object obj, int type) {
        try {
            // Type 1 expects a DownloadEntity, 2 an AliVideoRecord and 3 a PlayHistory; any other
            // value saves nothing, and a mismatched object throws an uncaught ClassCastException.
            switch (type) {
                case 1:
                    DownloadEntity info = (DownloadEntity) obj;
                    // saveOrUpdate inserts a new row or updates the existing one with the same
                    // primary key, so saving twice does not duplicate.
                    dbManager.saveOrUpdate(info);
                    break;
                case 2:
                    AliVideoRecord record = (AliVideoRecord) obj;
                    dbManager.saveOrUpdate(record);
                    break;
                case 3:
                    PlayHistory history = (PlayHistory) obj;
                    // Logs the whole history entry on every save.
                    LogUtils.e("save:" + history.toString());
                    dbManager.saveOrUpdate(history);
                    break;

            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("save:" + e.toString());
            LogUtils.e("下载数据库：：" + e);
        }
    }

    /**
     * 根据vid删除视频记录和下载信息
     */
    public void deleteByVid(String vid, int type) {
        try {
            // One condition object serves both deletes, so both tables must have a vid column.
            org.xutils.db.sqlite.WhereBuilder where = org.xutils.db.sqlite.WhereBuilder.b("vid", "=", vid);
            // The record goes first; if this delete throws, the download entity row is left in
            // place.
            dbManager.delete(AliVideoRecord.class, where);
            dbManager.delete(DownloadEntity.class, where);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    //加载所有教程
    public Object loadAllCartoons(int type) {
        // The empty list is what callers get when findAll throws.
        List<AliVideoRecord> chapters = new ArrayList<AliVideoRecord>();
        try {
            chapters = dbManager.findAll(AliVideoRecord.class);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("----+" + e.toString());
            LogUtils.e("下载数据库：：" + e);
        }
        return chapters;
    }

    //查询教程上次浏览到的位置
    public int getCartoonPosition(String id) {
        // -1 means no matching row or a failed query; a matching row without a position value
        // yields 0 through the getInt default.
        int position = -1;

        // Only quotes are escaped, so a % or _ inside id acts as a LIKE wildcard, and SQLite LIKE
        // compares ASCII letters case-insensitively.
        String sql = "select * from cartoon_info where id like '" + escapeSql(id) + "'";
        org.xutils.db.sqlite.SqlInfo sqlInfo = new org.xutils.db.sqlite.SqlInfo(sql);
        try {
            List<DbModel> data = dbManager.findDbModelAll(sqlInfo);
            if (data != null && data.size() != 0) {
                position = data.get(0).getInt("position", 0);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return position;
    }

    //查询本地所有下载完成的视频
    public List<DbModel> queryDownloadedVideos(int mFlag, int dpId) {
        LogUtils.e("data:::查询条件：" + mFlag + ";科目ID：" + dpId);
        // Unlike the list queries further down, this one returns null rather than an empty list
        // when the query throws.
        List<DbModel> dbModels = null;
        try {
            // With mFlag 0 and dpId 12 the filter reads objectID = 12 and type like '0' and isSave
            // = 1; both ints are concatenated without quoting or escaping.
            String sql = "select * from aliInfo where objectID = " + dpId + " and type like '" + mFlag + "' and isSave = 1";
            org.xutils.db.sqlite.SqlInfo sqlInfo = new org.xutils.db.sqlite.SqlInfo(sql);
            dbModels = dbManager.findDbModelAll(sqlInfo);

        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("data数据库查询错误:" + e);
            LogUtils.e("下载数据库：：" + e);
        }
        return dbModels;
    }

    /**
     * 查询本地已下载视频的数量
     *
     * @param savePath savePath : videoSavePath的一部分
     * @return 本地已下载的数量
     */
    public int countBySavePath(String savePath) {
        int count = 0;
        try {
            // The full path is the external storage root plus the fixed save folder plus savePath,
            // compared for exact equality, so savePath must be the part below that folder.
            String sql = "select * from aliInfo where videoSavePath = '" + escapeSql(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ying_jianzhu/yingBase/save/" + savePath) + "'";
            org.xutils.db.sqlite.SqlInfo sqlInfo = new org.xutils.db.sqlite.SqlInfo(sql);
            List<DbModel> dbModels = dbManager.findDbModelAll(sqlInfo);
            if (dbModels != null) {
                // Whole rows are loaded just to count them; the count stays 0 on an error or a
                // null result.
                count = dbModels.size();
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("data数据库查询错误:" + e);
        }
        return count;
    }

    /**
     * 查询视频播放进度
     */
    public DbModel getVideoProgress(String vid) {
        // Null when no row matches or the query fails; when several rows share the videoId, only
        // the first is used.
        DbModel dbModel = null;
        try {
            String sql = "select * from videoprogress where videoId = '" + escapeSql(vid) + "'";
            org.xutils.db.sqlite.SqlInfo sqlInfo = new org.xutils.db.sqlite.SqlInfo(sql);
            List<DbModel> data = dbManager.findDbModelAll(sqlInfo);
            if (data != null && data.size() != 0) {
                dbModel = data.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("data数据库查询错误:" + e);
        }
        return dbModel;
    }



    // 查询视频是否已下载到本地，文件不存在时清除其记录
    public Map<String, Object> checkDownloadState(String vid) {
        // Callers get "isDon" as a Boolean and "url" as either the local file path or the marker
        // "non", and should read url only when isDon is true.
        Map<String, Object> map = new HashMap<>();
        String sql = "select * from aliInfo where vid = '" + escapeSql(vid) + "' and isSave = 1";
        org.xutils.db.sqlite.SqlInfo sqlInfo = new org.xutils.db.sqlite.SqlInfo(sql);
        try {
            DbModel dbModel = dbManager.findDbModelFirst(sqlInfo);
            if (dbModel != null) {
                String videoSavePath = dbModel.getString("videoSavePath");
                // A row marked saved whose file is missing counts as not downloaded.
                boolean isDon = FileUtils.isFileExists(videoSavePath);
                map.put("isDon", isDon);
                if (isDon) {
                    map.put("url", videoSavePath);
                } else {
                    // deleteById treats vid as the id of both entities; removing the stale rows
                    // makes the next check find no row at all.
                    dbManager.deleteById(DownloadEntity.class, vid);
                    dbManager.deleteById(AliVideoRecord.class, vid);
                    map.put("url", "non");
                }
            } else {
                map.put("isDon", false);
                map.put("url", "non");
            }
        } catch (DbException e) {
            e.printStackTrace();
            // On a database error it reports not downloaded and deletes nothing.
            map.put("isDon", false);
            map.put("url", "non");
        }
        return map;
    }

    // 清空全部视频记录
    public void clearCartoons() {
        try {
            // delete with only a class removes every row of that table; download entities and
            // files on disk stay.
            dbManager.delete(AliVideoRecord.class);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    //删除列表中的视频文件及其记录
    public void deleteFilesAndRecords(List<String> vids, List<String> videoSavePaths) {
        try {
            // vids and videoSavePaths are parallel lists paired by index, so videoSavePaths needs
            // at least vids.size() entries or get throws IndexOutOfBoundsException.
            for (int i = 0; i < vids.size(); i++) {
                String path = videoSavePaths.get(i);
                // A record is removed only when its file existed and was deleted; a missing file
                // keeps its record, and a DbException stops the loop with earlier files already
                // gone.
                if (FileUtils.isFileExists(path)) {
                    if (FileUtils.delete(path)) {
                        org.xutils.db.sqlite.WhereBuilder where = org.xutils.db.sqlite.WhereBuilder.b("vid", "=", vids.get(i));
                        dbManager.delete(AliVideoRecord.class, where);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    //根据vid移除正在下载的视频
    public void removeDownloadByVid(String vid) {
        try {
            LogUtils.e("数据库删除");
            // The saved path is read first; the order then is Aliyun task removal, file deletion,
            // then row deletion.
            String sql = "select * from aliInfo where vid = '" + escapeSql(vid) + "'";
            org.xutils.db.sqlite.SqlInfo sqlInfo = new org.xutils.db.sqlite.SqlInfo(sql);
            DbModel dbModel = dbManager.findDbModelFirst(sqlInfo);
            if (dbModel != null) {
                String videoSavePath = dbModel.getString("videoSavePath");
                LogUtils.e("数据库删除===videoSavePath：" + videoSavePath);
                String downloadSql = "select * from downloadAli where vid = '" + escapeSql(vid) + "'";
                org.xutils.db.sqlite.SqlInfo downloadSqlInfo = new org.xutils.db.sqlite.SqlInfo(downloadSql);
                // A downloadAli row exists only while a task is known to the download manager's
                // table; without one the Aliyun removal is skipped.
                DbModel downloadItem = dbManager.findDbModelFirst(downloadSqlInfo);

                if (downloadItem != null) {
                    // Numeric columns fall back to 0 when absent; each value is logged before the
                    // media info is rebuilt.
                    String mVid = downloadItem.getString("vid");
                    LogUtils.e("数据库删除===mVid：" + mVid);
                    String mQuality = downloadItem.getString("quality");
                    LogUtils.e("数据库删除===mQuality：" + mQuality);
                    int mProgress = downloadItem.getInt("progress", 0);
                    LogUtils.e("数据库删除===mProgress：" + mProgress);
                    String mSavePath = downloadItem.getString("savePath");
                    LogUtils.e("数据库删除===mSavePath：" + mSavePath);
                    String mTitle = downloadItem.getString("title");
                    LogUtils.e("数据库删除===mTitle：" + mTitle);
                    String mCoverUrl = downloadItem.getString("coverUrl");
                    LogUtils.e("数据库删除===mCoverUrl：" + mCoverUrl);
                    long mDuration = downloadItem.getLong("duration", 0);
                    LogUtils.e("数据库删除===mDuration：" + mDuration);
                    int status = downloadItem.getInt("status", 0);
                    LogUtils.e("数据库删除===status：" + status);
                    int mSize = downloadItem.getInt("size", 0);
                    LogUtils.e("数据库删除===mSize：" + mSize);
                    int mDownloadIndex = downloadItem.getInt("downloadIndex", 0);
                    LogUtils.e("数据库删除===mDownloadIndex：" + mDownloadIndex);
                    int isEncripted = downloadItem.getInt("isEncripted", 0);
                    LogUtils.e("数据库删除===isEncripted：" + isEncripted);
                    String mFormat = downloadItem.getString("format");
                    LogUtils.e("数据库删除===mFormat：" + mFormat);

                    // The Aliyun download manager is given a media info rebuilt from the stored
                    // downloadAli columns, not the vid. The arguments must follow
                    // toMediaInfo's parameter order exactly.
                    AliyunDownloadMediaInfo info = DownloadEntity.toMediaInfo(
                            mVid, mQuality, mProgress, mSavePath, mTitle, mCoverUrl, mDuration, status, mSize, mFormat, mDownloadIndex, isEncripted);
                    // Needs the context kept by the constructor; the media info must match the
                    // task the manager holds for removal to take effect.
                    AliyunDownloadManager.getInstance(context).removeDownloadMedia(info);
                }
                // The file exists and is deleted: rows go. Deletion fails: rows stay and only a
                // log line is written, so a later call can try again. The file is already gone:
                // rows go.
                if (FileUtils.isFileExists(videoSavePath)) {
                    if (FileUtils.delete(videoSavePath)) {
                        dbManager.deleteById(AliVideoRecord.class, vid);
                        dbManager.deleteById(DownloadEntity.class, vid);
                    } else {
                        LogUtils.e("删除文件失败");
                    }

                } else {
                    dbManager.deleteById(AliVideoRecord.class, vid);
                    dbManager.deleteById(DownloadEntity.class, vid);
                }
            } else {
                // With no aliInfo row, both tables are still cleared by id, which removes leftover
                // download rows.
                dbManager.deleteById(AliVideoRecord.class, vid);
                dbManager.deleteById(DownloadEntity.class, vid);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    // 判断相应文件下载标记为观看
    public String markDownloadedAsRead(String savePath) {
        // Stays "" when no row matches or the query throws before videoID is read.
        String videoId = "";
        try {
            // The path is built exactly as in countBySavePath, and only the first matching row is
            // used.
            String sql = "select * from aliInfo where videoSavePath = '"
                    + escapeSql(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ying_jianzhu/yingBase/save/" + savePath) + "'";
            org.xutils.db.sqlite.SqlInfo sqlInfo = new org.xutils.db.sqlite.SqlInfo(sql);
            DbModel dbModel = dbManager.findDbModelFirst(sqlInfo);
            if (dbModel != null) {
                // videoID is read before the record lookup, so it is returned even when the record
                // is missing or already marked.
                videoId = dbModel.getString("videoID");
                String vid = dbModel.getString("vid");
                AliVideoRecord record = dbManager.findById(AliVideoRecord.class, vid);
                // Writes only when the flag is not already 1; replace rewrites the whole row with
                // the updated record.
                if (record != null && record.getReadFlag() != 1) {
                    record.setReadFlag(1);
                    dbManager.replace(record);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return videoId;
    }

    //根据savepath移除视频
    public void deleteBySavePath(String videoSavePath) {
        try {
            // Exact match on the full stored path; only record rows are removed, the file and
            // download row stay.
            org.xutils.db.sqlite.WhereBuilder where = org.xutils.db.sqlite.WhereBuilder.b("videoSavePath", "=", videoSavePath);
            dbManager.delete(AliVideoRecord.class, where);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    //删除已下载视频的记录
    public boolean deleteByTypeAndObject(String videoSavePath, int type, int objectId) {
        // All three conditions must hold; the result is true in every case, including a thrown
        // delete or no match, so it does not report whether rows were removed.
        org.xutils.db.sqlite.WhereBuilder where = org.xutils.db.sqlite.WhereBuilder.b("type", "=", type);
        where.and("videoSavePath", "=", videoSavePath);
        where.and("objectID", "=", objectId);
        try {
            dbManager.delete(AliVideoRecord.class, where);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return true;
    }

    //查询本地已下载视频的某一级目录
    public List<DbModel> queryBooksByType(int dpId, int mFlag) {
        List<DbModel> dbModels = new ArrayList<>();
        // DISTINCT applies to the oneBook, vid and videoSavePath triple together, so one oneBook
        // name appears once for each distinct video.
        String sql = "select distinct oneBook ,vid ,videoSavePath from aliInfo where objectID = " + dpId + " and type like '" + mFlag + "' and isSave = 1 order by videoID ASC";
        org.xutils.db.sqlite.SqlInfo sqlInfo = new org.xutils.db.sqlite.SqlInfo(sql);
        try {
            dbModels = dbManager.findDbModelAll(sqlInfo);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return dbModels;
    }

    //查询本地已下载列表的一级目录名称
    public List<String> queryOneBookNames(int dpId, int mFlag) {
        List<String> oneBookNames = new ArrayList<>();
        List<String> vids = new ArrayList<>();
        // Gives each first-level name once, for the given subject and flag, limited to saved rows.
        String sql = "select distinct oneBook from aliInfo where objectID = " + dpId + " and type like '" + mFlag + "' and isSave = 1 order by videoID ASC";
        org.xutils.db.sqlite.SqlInfo sqlInfo = new org.xutils.db.sqlite.SqlInfo(sql);
        try {
            List<DbModel> dbModels = dbManager.findDbModelAll(sqlInfo);
            for (int i = 0; i < dbModels.size(); i++) {
                String oneBookName = dbModels.get(i).getString("oneBook");
                oneBookNames.add(oneBookName);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return oneBookNames;
    }

    //查询本地已下载视频的二级目录
    public List<String> queryNextBookNames(int dpId, String oneBookName, int mFlag) {
        List<DbModel> nextBookNames = new ArrayList<>();
        List<String> nextOnes = new ArrayList<>();
        // Matches oneBook with = here, while queryLastBooks and queryBooksByOneBook use LIKE.
        String sql = "select distinct nextBook from aliInfo  where objectID = " + dpId + " and type like '" + mFlag + "' and oneBook = '" + escapeSql(oneBookName) + "' and isSave = 1 order by videoID ASC";
        org.xutils.db.sqlite.SqlInfo sqlInfo = new org.xutils.db.sqlite.SqlInfo(sql);
        try {
            List<DbModel> dbModels = dbManager.findDbModelAll(sqlInfo);
            for (int i = 0; i < dbModels.size(); i++) {
                String nextBook = dbModels.get(i).getString("nextBook");
                nextOnes.add(nextBook);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("data:二级目录查询错误：" + e);
            LogUtils.e("下载数据库：：" + e);
        }
        return nextOnes;
    }

    //查询三级目录（即视频）
    public List<LastBookBean> queryLastBooks(int dpId, String oneBook, String nextBook, int mFlag) {
        List<DbModel> lastBooks = new ArrayList<>();
        List<LastBookBean> lastBookBeans = new ArrayList<>();
        LastBookBean bookBean;
        // Every string condition uses LIKE, so oneBook and nextBook must match the stored values
        // apart from LIKE wildcards and ASCII case.
        String sql = "select * from aliInfo  where objectID = " + dpId + " and type like '" + mFlag +
                "' and oneBook like '" + escapeSql(oneBook) + "' and nextBook like '" + escapeSql(nextBook) + "' and isSave = 1 order by videoID ASC";
        org.xutils.db.sqlite.SqlInfo sqlInfo = new org.xutils.db.sqlite.SqlInfo(sql);
        try {
            List<DbModel> dbModels = dbManager.findDbModelAll(sqlInfo);
            for (int i = 0; i < dbModels.size(); i++) {
                String videoSavePath = dbModels.get(i).getString("videoSavePath");
                String showBookName;
                // With mFlag 0 the label shown is the lastBook column; any other flag labels each
                // video with its nextBook value.
                if (mFlag == 0) {
                    showBookName = dbModels.get(i).getString("lastBook");
                } else {
                    showBookName = dbModels.get(i).getString("nextBook");
                }
                String videoId = dbModels.get(i).getString("videoID");
                int isFrees = dbModels.get(i).getInt("isFree", 0);
                String vid = dbModels.get(i).getString("vid");
                // Arguments go in the order videoID, saved path, label, vid.
                bookBean = new LastBookBean(videoId, videoSavePath, showBookName, vid);
                lastBookBeans.add(bookBean);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("data:三级目录查询错误：" + e);
            LogUtils.e("下载数据库：：" + e);
        }
        return lastBookBeans;
    }

    //查询某个一级目录下的全部视频
    public List<LastBookBean> queryBooksByOneBook(int dpId, int mFlag, String oneBook) {
        List<DbModel> lastBooks = new ArrayList<>();
        List<LastBookBean> lastBookBeans = new ArrayList<>();
        LastBookBean bookBean;
        String sql = "select * from aliInfo where objectID = " + dpId +
                " and type like '" + mFlag + "' and oneBook like '" + escapeSql(oneBook) + "' and isSave = 1  order by videoID ASC";
        org.xutils.db.sqlite.SqlInfo sqlInfo = new org.xutils.db.sqlite.SqlInfo(sql);
        try {
            List<DbModel> dbModels = dbManager.findDbModelAll(sqlInfo);
            for (int i = 0; i < dbModels.size(); i++) {
                String videoSavePath = dbModels.get(i).getString("videoSavePath");
                // The label is the oneBook column, so every bean in this result carries the same
                // name as the argument row matched.
                String showBookName = dbModels.get(i).getString("oneBook");
                String videoId = dbModels.get(i).getString("videoID");
                int isFrees = dbModels.get(i).getInt("isFree", 0);
                String vid = dbModels.get(i).getString("vid");
                bookBean = new LastBookBean(videoId, videoSavePath, showBookName, vid);
                lastBookBeans.add(bookBean);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return lastBookBeans;
    }

    //更新字符串类型的字段
    public void updateStringField(String vid, String tableName, String fieldName, String value) {
        // tableName and fieldName go into the statement as written, so they must be real
        // identifiers; only value and vid are escaped, and every row with that vid is updated.
        String sql = "update " + tableName + " set " + fieldName + " = '" + escapeSql(value) + "' where vid = '" + escapeSql(vid) + "'";
        try {
            dbManager.execNonQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    //更新整数类型的字段
    public void updateIntField(String vid, String tableName, String fieldName, int value) {
        // The int is written as a quoted literal; SQLite type affinity turns it back into an
        // integer for INTEGER columns.
        String sql = "update " + tableName + " set " + fieldName + " = '" + value + "' where vid = '" + escapeSql(vid) + "'";
        try {
            dbManager.execNonQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    //更新下载视频
    public void updateMediaInfo(DownloadEntity info) {
        try {
            // replace writes by primary key, so an existing row with the same key is replaced in
            // full.
            dbManager.replace(info);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    /**
     * Closes the shared dbManager; an IOException is logged and not rethrown.
     */
    public void close() {
        try {
            dbManager.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
    }

    // 查询科目正在下载的vid
    public List<DbModel> queryDownloadingVids(int objectId) {
        List<DbModel> vids = new ArrayList<>();
        // Only the vid column is selected; rows whose downloadAli status is 5 are excluded.
        String sql = "select downloadAli.vid from downloadAli,aliInfo where downloadAli.vid = aliInfo.vid and aliInfo.objectID = " + objectId + " and downloadAli.status != 5";
        try {
            vids = dbManager.findDbModelAll(new org.xutils.db.sqlite.SqlInfo(sql));
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return vids;
    }

    // 查询该科目状态不是已下载的列表，用来判断该科目是否有未下载好的课程
    public List<DbModel> queryActiveDownloads(int objectId) {
        List<DbModel> list = new ArrayList<>();
        // Same join and status filter as queryDownloadingVids, but all downloadAli columns are
        // returned.
        String sql = "select downloadAli.* from downloadAli,aliInfo where downloadAli.vid = aliInfo.vid and aliInfo.objectID = " + objectId + " and downloadAli.status != 5";
        try {
            list = dbManager.findDbModelAll(new org.xutils.db.sqlite.SqlInfo(sql));
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return list;
    }

    /**
     * True when the vid belongs to objectId and has a downloadAli row whose status is not 5; a
     * failed query leaves the list empty, so it reports false.
     */
    public boolean hasActiveDownload(int objectId, String vid) {
        List<DbModel> list = new ArrayList<>();
        String sql = "select downloadAli.* from downloadAli,aliInfo where downloadAli.vid = aliInfo.vid and aliInfo.objectID = " + objectId + " and downloadAli.status != 5 and aliInfo.vid = '"+escapeSql(vid)+"'";

        try {
            list = dbManager.findDbModelAll(new org.xutils.db.sqlite.SqlInfo(sql));
        } catch (DbException e) {
            e.printStackTrace();
            LogUtils.e("下载数据库：：" + e);
        }
        return list != null && list.size() != 0;
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String value) {
        // Doubling a quote is the SQL literal escape, so O'Neil becomes O''Neil; null stays null
        // and string concatenation then puts the text null into the query.
        return value == null ? null : value.replace("'", "''");
    }
}
