/*
 * Coordinates offline video downloads with the Aliyun download manager and mirrors each step into
 * a local VideoDatabaseHelper. initInstance must run first: it stores the Context, creates the
 * singleton and the database helper, and registers the static refresh-auth callback and info
 * listener with the manager. Callers save a video record and a catalog-level entry, either through
 * downloadVideo with a play auth they already hold or through downloadCloudVideo after fetching
 * one over HTTP, then ask the manager to prepare the media. The listener's onPrepared picks a
 * quality and queues the media, and later events write the manager's state back to the database.
 */
package com.example.aliyunplayer;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunRefreshPlayAuthCallback;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.example.Bean.httpbean.AuthorPlayBean;
import com.example.Views.CustomAlertDialog;
import com.example.aliyunplayer.auth.PlayAuthHelper;
import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.example.aliyunplayer.download.entity.AliVideoRecord;
import com.example.aliyunplayer.download.entity.DownMEntity;
import com.example.aliyunplayer.download.entity.DownloadEntity;
import com.example.ads.http.HttpCallback;
import com.example.ads.http.HttpUtils;
import com.example.video.network.NetworkTypeHelper;
import com.yingsoft.ksbao.jianzhu.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里云播下载类
 */
public class DownloadHelper {

    /**
     * All state is static and shared by every caller; the instance adds no fields of its own.
     */
    private static DownloadHelper instance;
    private static Context context;
    private static VideoDatabaseHelper downloadDao;
    /**
     * Set by recordPlayInfo to false when levelInfo is the literal string "null" and true
     * otherwise.
     */
    private static boolean hasLevelInfo = false;

    /**
     * Returns null until initInstance has run.
     */
    public static DownloadHelper getInstance() {
        return instance;
    }

    private DownloadHelper() {
    }

    /**
     * context is reassigned on every call, outside the lock, so a later call with another Context
     * changes what all the static code uses; the manager registration below happens only once.
     */
    public static DownloadHelper initInstance(Context context) {

        DownloadHelper.context = context;

        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper();
                    downloadDao = new VideoDatabaseHelper(context);
                    // The manager keeps the callback and listener objects held at this moment, so
                    // a later setDownloadInfoListener does not replace what was registered here.
                    AliyunDownloadManager.getInstance(context).setRefreshAuthCallBack(refreshAuthCallback);
                    AliyunDownloadManager.getInstance(context).addDownloadInfoListener(downloadInfoListener);
                }
            }
        }
        return instance;
    }

    /**
     * 解析视频层级信息，并保存视频记录
     * @param vid             视频ID
     * @param videoPath       videoPath
     * @param levelInfo       层级信息json
     */
    public void recordPlayInfo(String vid, String objectName, String videoPath, String levelInfo) {
        // These defaults reach the record whenever levelInfo is "null" or parsing stops early; an
        // empty obID becomes -1 below.
        String obID = "";
        String one = "";
        String two = "";
        String three = "";
        String type = "";
        int isFree = -1;
        String guid = "";
        if (levelInfo.equals("null")) {
            hasLevelInfo = false;
        } else {
            // A missing key throws JSONException, which the catch logs. Values read before the
            // failing key are kept and later ones stay at their defaults. Example: without
            // "appID", one, two and three are filled but obID stays "" and isFree stays -1.
            try {
                hasLevelInfo = true;
                JSONObject levelObject = new JSONObject(levelInfo);

                objectName = levelObject.getString("appCname");//该视频所属课程/项目名称

                guid = levelObject.getString("guid");

                // getString on a nested object returns its JSON text, which is then parsed again
                // as a separate object.
                String levelOne = levelObject.getString("level");

                type = levelObject.getInt("videoType") + "";

                JSONObject levelOneObject = new JSONObject(levelOne);
                //data层级json个数不固定，只取当前层级有的就可以了
                //判断当前层级包含不包含"two"，有的话获取two的值，没的话为空
                if (levelOne.length() > 0) {
                    // Removes every double quote from the name.
                    one = levelOneObject.getString("one").replace("\"", "");//该视频所属课程/一级学科 name
                    // contains checks the raw JSON text rather than the keys, so "two" appearing
                    // only inside a value makes getString throw; the catch then leaves two, three,
                    // obID and isFree at their defaults.
                    two = levelOne.contains("two") ? levelOneObject.getString("two").replace("\"", "") : "";//该视频所属课程/二级学科name
                    three = levelOne.contains("three") ? levelOneObject.getString("three").replace("\"", "") : "";//该视频所属课程/三级学科name
                    LogUtils.e("data层级1111：" + "1ppp:" + one + ";层级2：" + two + ";层级3：" + three);
                } else {
                    one = levelOne.replace("\"", "");
                }

                obID = levelObject.getInt("appID") + "";      //该视频所属课程/项目ID

                isFree = levelObject.getInt("isFree");

                LogUtils.e("data：" + "object:" + objectName + ";objectID:" + obID + ";type:" + type);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("eeeee" + e);
            }
        }
        if (videoPath != null) {
            // Strips any double quotes from the path before it is stored.
            videoPath = videoPath.replace("\"", "");
        }
        // vid fills both of the first two arguments here. Example: appID 57 gives obID "57",
        // stored as 57.
        AliVideoRecord aliVideoRecord = new AliVideoRecord(vid, vid, videoPath, obID.isEmpty() ? -1 : Integer.parseInt(obID), one, two, three, type, isFree);
        // Type code 2 is the one every AliVideoRecord save in this class uses; 4 is used for
        // DownMEntity and 1 for DownloadEntity.
        downloadDao.saveByType(aliVideoRecord, 2);
        LogUtils.e("下载download");
    }

    /**
     * 下载云播视频
     */
    public void downloadVideo(final String vid, final String playAuth, String title, String videoCode, String functionName, String oneBook, String nextBook,
                              String lastBook, int likeNum, int starNum, int objectID) {
        LogUtils.e("download");
        // 与 downloadCloudVideo 一样先保存视频记录和目录层级；下载器已有的视频（含已下载完的）保留原记录
        if (findDownloadingMedia(vid) == null) {
            downloadDao.saveByType(new AliVideoRecord(vid, videoCode, "", objectID, oneBook, nextBook, lastBook, functionName, -1), 2);
            // Level rule: a oneBook that is non-empty and not "null" gives 3; otherwise a nextBook
            // passing the same test gives 2; otherwise 1. Example: oneBook null and nextBook "B"
            // give 2. downloadCloudVideo applies the same rule.
            downloadDao.saveByType(new DownMEntity(objectID, oneBook != null && oneBook.length() != 0 && !oneBook.equals("null") ? 3
                    : nextBook != null && !nextBook.equals("null") && nextBook.length() != 0 ? 2 : 1, functionName), 4);
        }
        AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(context);

        LogUtils.e("云点播下载");
        //传入vid和playAuth，初始化PlayAuth信息
        AliyunPlayAuth.AliyunPlayAuthBuilder authBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        authBuilder.setVid(vid);
        authBuilder.setPlayAuth(playAuth);
        // The auth asks for "FD", but onPrepared later picks an "LD" entry when the prepared list
        // contains one.
        authBuilder.setQuality("FD");
        AliyunPlayAuth mAliyunPlayAuth = authBuilder.build();

        //传入vid，初始化DataSource信息
        AliyunDataSource.AliyunDataSourceBuilder dataBuilder = new AliyunDataSource.AliyunDataSourceBuilder(context);
        dataBuilder.setVideoId(vid);

        //调用prepareDownloadMedia,对资源进行解析，返回资源信息
        downloadManager.prepareDownloadMedia(mAliyunPlayAuth);
    }


    /**
     * 下载云播视频
     */
    public void downloadCloudVideo(final String vid, String title,  String videoCode, String functionName, String oneBook, String nextBook,
                              String lastBook, final int objectID) {
        // Unlike downloadVideo, both records are saved whether or not the manager already holds
        // this vid.
        AliVideoRecord aliVideoRecord = new AliVideoRecord(vid, videoCode, "", objectID, oneBook, nextBook, lastBook, functionName, -1);
            downloadDao.saveByType(aliVideoRecord, 2);
        DownMEntity downMEntity;
        //保存目录信息  目录学科类型 1 一级 2二级 3 三
        if (oneBook != null && oneBook.length() != 0 && !oneBook.equals("null")) {
            downMEntity = new DownMEntity(objectID, 3, functionName);
        } else if (nextBook != null && !nextBook.equals("null") && nextBook.length() != 0) {
            downMEntity = new DownMEntity(objectID, 2, functionName);
        } else {
            downMEntity = new DownMEntity(objectID, 1, functionName);
        }
        downloadDao.saveByType(downMEntity, 4);
        LogUtils.e("download");

        Map<String, String> params = new HashMap<>();
        params.put("videoId", vid);
        /**
         * 云播接口获取
         */
        HttpUtils.request("https://video-api.example/api/cacheVideo/singVideoUrl", params, new HttpCallback() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                Gson jsonParser = new Gson();
                LogUtils.e("playouth----");
                AuthorPlayBean authorPlayBean = jsonParser.fromJson(s, AuthorPlayBean.class);
                String playAuth = authorPlayBean.getData().getPlayAuth();

                LogUtils.e("playouth----");

                AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(context);

                LogUtils.e("云点播下载");
                //传入vid和playAuth，初始化PlayAuth信息
                AliyunPlayAuth.AliyunPlayAuthBuilder authBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                authBuilder.setVid(vid);
                authBuilder.setPlayAuth(playAuth);
                authBuilder.setQuality("FD");
                AliyunPlayAuth mAliyunPlayAuth = authBuilder.build();

                //传入vid，初始化DataSource信息
                AliyunDataSource.AliyunDataSourceBuilder dataBuilder = new AliyunDataSource.AliyunDataSourceBuilder(context);
                dataBuilder.setVideoId(vid);

                //调用prepareDownloadMedia,对资源进行解析，返回资源信息
                downloadManager.prepareDownloadMedia(mAliyunPlayAuth);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Download Listener
     */
    private static AliyunDownloadInfoListener downloadInfoListener = new AliyunDownloadInfoListener() {

        @Override
        public void onPrepared(List<AliyunDownloadMediaInfo> list) {
            LogUtils.e("------准备下载：");
            // The null check sits in the loop condition, so a null list is only logged as empty
            // here.
            for (int i = 0; list != null && i < list.size(); i++) {
                LogUtils.e("------准备下载：" + i + "," + list.get(i).getSavePath() + "--------" + list.get(i).getTitle()+";;;;"+list.get(i).getQuality());
            }
            // Falls back to index 0 when no entry is "LD". Later matches overwrite earlier ones,
            // so the last LD entry wins. Example: [FD, LD, SD] gives 1, and [FD, SD] gives 0.
            int mediaIndex = 0;
            if (list != null) {
                //从多个清晰度中选择LD清晰度
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getQuality().equals("LD")) mediaIndex= i;
                }
                AliyunDownloadMediaInfo mediaInfo = list.get(mediaIndex);
                LogUtils.e("------准备下载：" + mediaIndex+"-----"+mediaInfo.getTitle());

                AliyunDownloadMediaInfo mInfo = findDownloadingMedia(mediaInfo.getVid());
                // Duplicate check is by vid in the manager's downloading list. A new vid is
                // queued, started and saved; a known one is only restarted and the user is told it
                // is already queued.
                if (mInfo == null) {
                    //将该资源添加到下载队列中
                    AliyunDownloadManager.getInstance(context).addDownloadMedia(mediaInfo);
                    //开始下载
                    AliyunDownloadManager.getInstance(context).startDownloadMedia(mediaInfo);

                    DownloadEntity downloadEntity = new DownloadEntity(mediaInfo);
                    downloadDao.saveByType(downloadEntity, 1);
                    // Also copies the manager's save path into the videoSavePath column of the
                    // aliInfoNew row with this vid.
                    downloadDao.updateFieldByVid(mediaInfo.getVid(), "aliInfoNew", "videoSavePath", mediaInfo.getSavePath());
                } else {
                    LogUtils.e("------准备下载1111：");
                    AliyunDownloadManager.getInstance(context).startDownloadMedia(mInfo);
                    ToastUtils.showShort("您选择的视频已在下载队列，请勿重复添加");
                }
            } else {
                LogUtils.e("------准备下载2222：");
                ToastUtils.showShort("添加视频下载失败");
            }
        }

        @Override
        public void onStart(AliyunDownloadMediaInfo mediaInfo) {
            // onStart, onProgress, onStop, onCompletion, onError and onWait each write a fresh
            // DownloadEntity snapshot of the manager's info through saveDownloadEntity.
            DownloadEntity downloadEntity = new DownloadEntity(mediaInfo);

            downloadDao.saveDownloadEntity(downloadEntity);

            LogUtils.e("------开始下载：");
        }

        @Override
        public void onProgress(AliyunDownloadMediaInfo mediaInfo, int percent) {
            LogUtils.e("------下载进度：" + mediaInfo.getTitle()+"----"+percent);
            DownloadEntity downloadEntity = new DownloadEntity(mediaInfo);
            downloadDao.saveDownloadEntity(downloadEntity);
        }

        @Override
        public void onStop(AliyunDownloadMediaInfo mediaInfo) {
            LogUtils.e("------下载停止：" + mediaInfo.getVid()+"----");

            DownloadEntity downloadEntity = new DownloadEntity(mediaInfo);
            downloadDao.saveDownloadEntity(downloadEntity);
        }
        @Override
        public void onCompletion(AliyunDownloadMediaInfo mediaInfo) {
            LogUtils.e("------下载完成：" + mediaInfo.getVid()+"----");
            DownloadEntity downloadEntity = new DownloadEntity(mediaInfo);
            downloadDao.saveDownloadEntity(downloadEntity);
            // Completion also sets isSave to 1 in the aliInfoNew row with this vid.
            downloadDao.updateIntField("aliInfoNew", "isSave", 1, "vid", mediaInfo.getVid());
        }

        @Override
        public void onError(AliyunDownloadMediaInfo mediaInfo, int code, String msg, String requestId) {
            LogUtils.e("------onError：" + mediaInfo.getVid()+"----");

            LogUtils.e("下载失败：："+mediaInfo.getTitle()+";;;"+code+"sss:"+msg+";;sw:"+requestId);
            DownloadEntity downloadEntity = new DownloadEntity(mediaInfo);
            downloadDao.saveDownloadEntity(downloadEntity);


            // Codes are tested in order, and only a code matching none of these branches removes
            // the download from the manager and the database. Example: code 107 on a network type
            // other than 1 fails the first test, matches no later one, and so reaches the removal
            // branch.
            if (code == 107 && NetworkTypeHelper.getNetworkType(context) == 1) {
                Toast.makeText(context,
                        "网络已断开", Toast.LENGTH_LONG).show();
            } else if (code == 4023 || code == 4110) {//存储空间不足
                // Both dialog buttons have empty click handlers.
                new CustomAlertDialog(context).build()
                        .setTitle(context.getResources().getString(R.string.app_tip))
                        .setMessage("手机存储空间不足，视频下载暂停")
                        .setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else if (code == 4111) {
                // If the save file is missing, the save directory under external storage is
                // created; no download is restarted here.
                if (FileUtils.isFileExists(mediaInfo.getSavePath())) {
                    LogUtils.e("====存在");
                } else {
                    LogUtils.e("不存在===" + FileUtils.isFileExists(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/ying_jianzhu/yingBase/save/"));
                    new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/ying_jianzhu/yingBase/save/").mkdirs();
                }
            } else if (code == 4114) {
            } else {
                // Removal from the manager and deletion of the database row happen together, so
                // both records are dropped at once.
                AliyunDownloadManager.getInstance(context).removeDownloadMedia(mediaInfo);
                downloadDao.deleteDownloadByVid(mediaInfo.getVid());
            }
        }



        @Override
        public void onWait(AliyunDownloadMediaInfo mediaInfo) {
            LogUtils.e("------下载等待中：" + mediaInfo.getVid()+"----");

            DownloadEntity downloadEntity = new DownloadEntity(mediaInfo);
            downloadDao.saveDownloadEntity(downloadEntity);
        }

        @Override
        public void onM3u8IndexUpdate(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int i) {
        }
    };

    /**
     * Returns the static listener that initInstance and setupDownloader register.
     */
    public AliyunDownloadInfoListener getDownloadInfoListener(){
        return downloadInfoListener;
    }

    /**
     * Replaces only the static field; the manager receives the new listener only when
     * setupDownloader runs afterwards.
     */
    public void setDownloadInfoListener(AliyunDownloadInfoListener downloadInfoListener){
        DownloadHelper.downloadInfoListener = downloadInfoListener;
    }

    /**
     * refreshPlayAuth call back
     */
    private static AliyunRefreshPlayAuthCallback refreshAuthCallback = new AliyunRefreshPlayAuthCallback() {
        // Invoked by the manager to get a fresh auth: the play auth string comes from
        // PlayAuthHelper for this vid, and the manager's own quality, format and title are reused.
        // A null string makes it return null.
        @Override
        public AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean shareVideo) {
            AliyunPlayAuth auth = null;

            String playAuth = PlayAuthHelper.getPlayAuth(vid);
            if (playAuth == null || playAuth.length() < 0) {

                auth = null;
            } else {
                LogUtils.e("下载play:::");
                LogUtils.e("视频id:" + vid + ";quality:当前清晰度:" + quality + ";format：格式" + format + "title：标题:" + title);
                //设置点播的playauth信息
                AliyunPlayAuth.AliyunPlayAuthBuilder authBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                authBuilder.setPlayAuth(playAuth);
                authBuilder.setVid(vid);
                authBuilder.setTitle(title);
                authBuilder.setQuality(quality);
                authBuilder.setFormat(format);
                // The shareVideo flag maps to an encryption setting of 1, and 0 otherwise.
                authBuilder.setIsEncripted(shareVideo ? 1 : 0);
                auth = authBuilder.build();
            }
            return auth;
        }
    };



    /**
     * Replaces the manager's refresh callback with one that builds the auth the same way and also
     * logs videoId, then adds the current static listener. It relies on context having been set by
     * initInstance.
     */
    public static void setupDownloader(final String videoId) {
        AliyunDownloadManager.getInstance(context).setRefreshAuthCallBack(
                new AliyunRefreshPlayAuthCallback() {
                    @Override
                    public AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean shareVideo) {
                        AliyunPlayAuth auth = null;
                        String playAuth = PlayAuthHelper.getPlayAuth(vid);
                        if (playAuth == null || playAuth.length() < 0) {
                            auth = null;
                        } else {
                            LogUtils.e("下载222play---" + videoId);
                            LogUtils.e("下载视频id:" + vid + ";quality:当前清晰度:" + quality + ";format：格式" + format + "title：标题:" + title);
                            //设置点播的playauth信息
                            AliyunPlayAuth.AliyunPlayAuthBuilder authBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                            authBuilder.setPlayAuth(playAuth);
                            authBuilder.setVid(vid);
                            authBuilder.setTitle(title);
                            authBuilder.setQuality(quality);
                            authBuilder.setFormat(format);
                            authBuilder.setIsEncripted(shareVideo ? 1 : 0);
                            auth = authBuilder.build();
                        }

                        return auth;
                    }
                }
        );
        AliyunDownloadManager.getInstance(context).addDownloadInfoListener(downloadInfoListener);
    }

    /**
     * Scans the whole downloading list, so the last entry with a matching vid wins. Returns null
     * when nothing matches, including for an empty list.
     */
    private static AliyunDownloadMediaInfo findDownloadingMedia(String vid) {
        AliyunDownloadMediaInfo ret = null;

        List<AliyunDownloadMediaInfo> mediaInfos = AliyunDownloadManager.getInstance(context).getDownloadingMedias();
        int index = -1;
        int i = 0;
        for (i = 0; i < mediaInfos.size(); i++) {
            if (vid.equals(mediaInfos.get(i).getVid())) {
                index = i;
            }
        }
        if (index != -1 && index <= mediaInfos.size() - 1) {
            ret = mediaInfos.get(index);
        }
        return ret;
    }
}
