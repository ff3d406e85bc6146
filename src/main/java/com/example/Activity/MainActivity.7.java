package com.example.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.AppConfig;
import com.example.Views.BackPopupWindow;
import com.example.Views.IconFontTextView;
import com.example.ads.AvatarUploader;
import com.example.ads.ImageUploader;
import com.example.ads.TimeFormatter;
import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.example.helper.FileUriResolver;
import com.umeng.socialize.UMShareAPI;
import com.yalantis.ucrop.UCrop;
import com.yingsoft.ksbao.jianzhu.R;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity implements SensorEventListener,MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {


    private static int payType;
    public static final int MAX_IMAGE_SIZE = 800;
    private final static String TAG = MainActivity.class.getName();
    public static final int ASK_PAY_TYPE = 1111;
    public static final int PREPAY_PAY_TYPE = 3333;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    public static boolean debugFlag = false;

    private static boolean isGuideMode = false;
    private static boolean hasLocalVideo = false;


    private String extraText;
    private WebView webView;
   private BackPopupWindow controlsView;


    private AliyunVodPlayer vodPlayer;//阿里播放器
    private SeekBar progressBar;//视频进度条
    private TextView currentTimeText;//播放的当前时间
    private TextView totalTimeText;//播放的总时间
    private IconFontTextView downloadButton;//下载按键



    private RelativeLayout noticeLayout;//下个视频的遮盖层布局
    private IAliyunVodPlayer.PlayerState lastPlayerState;//查看播放器状态


    private String aliyunVideoId;//阿里云视频的id,vid



    private void openDownloadStore(String fileName) {
           new VideoDatabaseHelper(this);
    }


    /**
     * 刷新播放进度、试看限制和下载按键状态
     */
    private void updatePlaybackUi() {
        // While isCompleted2 is true the whole refresh is skipped. seekWithThrottle sets it when
        // it issues a seek. The next tick is still scheduled at the end, so the loop keeps
        // running.
        if (vodPlayer != null && !isCompleted2) {
            int current = (int) vodPlayer.getCurrentPosition();
            int total = (int) vodPlayer.getDuration();
            totalTimeText.setText(TimeFormatter.formatTime(total));
            int buffer = vodPlayer.getBufferingPosition();
            // When isCompleted is set, the time label follows the bar's own position instead of
            // the player's reported position.
            if (isCompleted) {
                current = progressBar.getProgress();
                currentTimeText.setText(TimeFormatter.formatTime(current));
            } else {
                currentTimeText.setText(TimeFormatter.formatTime(current));
            }
            progressBar.setMax(total);
            progressBar.setSecondaryProgress(buffer);
            progressBar.setProgress(current);
            // 显示下一个视频的播放提示
            if(total - current <= 5000){
                LogUtils.e("下个视频：：即将为您播放下个视频:" + (total - current) + "s::" + (!isClicked && hasNextVideo && !isCountdownActive));
                LogUtils.e("下个视频：：即将为您播放下个视频;;;;" + (total - current) + "s::" + (isClicked) + ";;;" + hasNextVideo + ";;;" + !isCountdownActive);

                if (!isClicked && hasNextVideo && ! isCountdownActive) {
                    // isClicked is set before anything else so the one-second ticks that also fall
                    // inside the final window do not post 707 a second time.
                    isClicked = true;
                    findViewById(R.id.layout_bottoms).setVisibility(View.GONE);
                    TextView txt = (TextView) findViewById(R.id.notice_txt);
                    txt.setText("即将为您播放下个视频");
                    findViewById(R.id.notice_button_replay).setVisibility(View.GONE);
                    findViewById(R.id.notice_button_cancel).setVisibility(View.VISIBLE);
                    noticeLayout.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(707, total - current);

                }
            }
            // 试看超过5分钟后暂停并提示
            if (isGuideMode && (! isEncrypted)) {
                // 300000 ms is the five-minute trial limit. Every tick past it pauses the player
                // again, but isFinished2 lets the dialog show only once.
                if (current > 300000) {
                    vodPlayer.pause();
                    ImageView start = (ImageView)findViewById(R.id.start_pause);
                    findViewById(R.id.meng).setVisibility(View.VISIBLE);
                    start.setImageResource(R.drawable.play);
                    if (! isFinished2) showTrialDialog();
                } else {
                    // In trial mode below the limit, a player that is not playing is resumed on
                    // the next tick.
                    boolean isPlaying = vodPlayer.isPlaying();
                    findViewById(R.id.meng).setVisibility(View.GONE);
                    if (! isPlaying) {
                        vodPlayer.resume();
                        ImageView start = (ImageView)findViewById(R.id.start_pause);
                        start.setImageResource(R.drawable.pause);
                    }
                }
            }

            // An entry in the download manager's queue takes precedence over the local database
            // record when choosing the button state.
            AliyunDownloadMediaInfo downloadedInfo = findDownloadInfo(aliyunVideoId);
            if(downloadedInfo != null){//下载队列
                AliyunDownloadMediaInfo.Status status = downloadedInfo.getStatus();
                int sp= downloadedInfo.getProgress();
                switch (status) {
                    case Prepare:
                    case Wait:
                    case Start:
                        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        downloadButton.setText(sp+ "%");
                        downloadButton.setTextColor(getResources().getColor(R.color.white));
                        downloadButton.setBackground(getResources().getDrawable(R.drawable.round));
                        break;
                    case Stop:
                        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        downloadButton.setText("继续");
                        downloadButton.setTextColor(getResources().getColor(R.color.white));
                        downloadButton.setBackground(getResources().getDrawable(R.drawable.round));

                        break;
                    case Complete:
                        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        downloadButton.setText(getResources().getString(R.string.delete));
                        downloadButton.setTextColor(getResources().getColor(R.color.transparent));
                        downloadButton.setBackground(getResources().getDrawable(R.drawable.delete));

                        break;
                    case Error:
                        downloadButton.setText(getResources().getString(R.string.download));
                        downloadButton.setBackground(getResources().getDrawable(R.drawable.download));
                        downloadButton.setTextColor(getResources().getColor(R.color.transparent));
                        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);//设置字体大小
                        break;
                }
            } else {
                if (hasDownloadCheck) {// 本地数据库
                    VideoDatabaseHelper helper = new VideoDatabaseHelper(this);
                    Map<String, Object> ret = helper.getVideoUrl(aliyunVideoId);
                    boolean isDon = (Boolean) ret.get("isDon");
                    String url = (String) ret.get("url");
                    if (isDon) {
                        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        downloadButton.setTextColor(getResources().getColor(R.color.transparent));
                        downloadButton.setBackground(getResources().getDrawable(R.drawable.delete));
                        downloadButton.setText(getResources().getString(R.string.delete));
                    } else {
                        downloadButton.setText(getResources().getString(R.string.download));
                        downloadButton.setTextColor(getResources().getColor(R.color.transparent));
                        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        downloadButton.setBackground(getResources().getDrawable(R.drawable.download));
                    }
                }
            }
        }
        // This runs even when the player is null or a seek is pending. Only cancelProgressUpdate
        // stops the one-second loop.
        scheduleProgressUpdate();
    }

    public void showTrialDialog() {
        // This is set before the dialog is built so later ticks past the limit skip the dialog.
        isFinished2 = true;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("非vip用户只能观看5分钟，继续观看请购买科目");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }


    private void scheduleProgressUpdate() {//播放的进度条系统延迟
        // Removing pending message 0 before posting keeps at most one tick queued, so repeated
        // calls never start parallel refresh loops.
        delayHandler.removeMessages(0);
        delayHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void cancelProgressUpdate() {//取消播放的进度条系统延迟
        delayHandler.removeMessages(0);
    }

    /**
     * Seeks are throttled. The first seek goes straight through, and later ones only when more
     * than 1000 ms have passed since the last accepted seek. For example, requests at 0, 400 and
     * 1200 ms issue seeks at 0 and 1200; the one at 400 is dropped. When isCompleted is set, no
     * seek happens and isCompleted2 is only cleared.
     */
    private void seekWithThrottle(int time){//阿里云连接视频播放器进度条操作重要代码
        if (vodPlayer == null) {//如果播放器是空的
            return;
        }else{
            if(isCompleted){
                isCompleted2 = false;
            }else{
                // -1 means no seek has been issued yet.
                if (lastSeekTime < 0) {//如果上一次操作时间小于0
                    lastSeekTime = System.currentTimeMillis();//定义上一次手动播放进度条的时间
                    isCompleted2 = true;
                    vodPlayer.seekTo(time);//制定进度条播放的时间
                } else {
                    final long currentTime = System.currentTimeMillis();
                    if (currentTime - lastSeekTime > 1000) {
                        isCompleted2 = true;
                        vodPlayer.seekTo(time);
                        lastSeekTime = currentTime;
                    }
                }
                scheduleProgressUpdate();
            }
        }

    }

    /**
     * 把资源文件夹中的assets中图片视频的复制到SD卡中
     *
     * @param activity         环境变量
     * @param oldPath          要移动文件的路径
     * @param targetPath       移动至新路径
     */
    public static void copyAssets(Context activity, String oldPath, String targetPath) {
        LogUtils.e("===CopyAssets===");
        try {
            String fileNames[] = activity.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            // A non-empty listing means a folder. An empty asset folder also falls to the file
            // branch, where open fails and the catch below logs it.
            if (fileNames.length > 0) {//如果是目录
                File file = new File(targetPath);
                file.mkdirs();//如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    // Recurses with both paths extended by the same name, so the folder tree under
                    // targetPath mirrors the assets tree.
                    copyAssets(activity, oldPath + "/" + fileName, targetPath + "/" + fileName);
                }
            } else {//如果是文件
                InputStream is = activity.getAssets().open(oldPath);
                FileOutputStream fos = new FileOutputStream(new File(targetPath));
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                is.close();
                fos.close();
                LogUtils.e("===CopyAssets1111===");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("===CopyAssets===" + e.toString());
            LogUtils.e("0000000" + e.toString());

        }
    }

    //阿里云播放器的继续播放
    private void resumePlayback() {
        ImageView pause = (ImageView) findViewById(R.id.start_pause);
        pause.setImageResource(R.drawable.pause);
        // Resumes or starts according to the state captured by pausePlayback. For any other state
        // only the icon changes.
        if (lastPlayerState == IAliyunVodPlayer.PlayerState.Paused) {
            vodPlayer.resume();
        } else if (lastPlayerState == IAliyunVodPlayer.PlayerState.Started) {
            vodPlayer.start();
        }
    }
    //阿里云播放器的暂停播放
    private void pausePlayback() {
        ImageView pause = (ImageView) findViewById(R.id.start_pause);
        pause.setImageResource(R.drawable.play);
        // The state is read before pausing, because after pause() it would always report Paused.
        lastPlayerState = vodPlayer.getPlayerState();
        if (vodPlayer.isPlaying()) {
            vodPlayer.pause();
        }
    }

    private AliyunDownloadMediaInfo findDownloadInfo(String vid) {
        List<AliyunDownloadMediaInfo> infos = AliyunDownloadManager.getInstance(this).getDownloadingMedias();
        int position = -1;
        // If several entries share the vid, the last one wins. Returns null when none matches.
        for (int i = 0; i < infos.size(); i++) {
            if (vid.equals(infos.get(i).getVid())) {
                position = i;
            }
        }
        return (position == -1 || position > infos.size() - 1) ? null : infos.get(position);
    }


    private String avatarPath;
    private String remoteHeadPath; // 服务器上头像路径
    private File cameraFile;
    private AvatarUploader avatarUploader; // 头像上传
    private void initAvatarSettings() {

        // 设置头像文件
        remoteHeadPath = "head/" + this.avatarPath + ".jpg";
        cameraFile = new File(AppConfig.ROOT_DIR + "/head/demo_user.jpg");
        // 创建头像上传器
        avatarUploader = new AvatarUploader(this, webView);

        // UCrop set
        cropOptions.setToolbarTitle("");
        int color = getResources().getColor(R.color.theme_color);
        cropOptions.setStatusBarColor(color);
        // Quality is on UCrop's 0 to 100 scale.
        cropOptions.setCompressionQuality(30);
        cropOptions.setHideBottomControls(true);
        cropOptions.setToolbarColor(getResources().getColor(R.color.theme_color));

    }

    private int REQUEST_ONLINE_PICK = 1, REQUEST_HEAD_PICK = 6;

    private String chatImagePath;
    private ImageUploader imageUploader; // 图片上传器
    private String tempFileDir = AppConfig.ROOT_DIR + "/examplecorp/file";
    private String dataDir = AppConfig.ROOT_DIR + "/examplecorp_jianzhu/exampleBase/file/data";
    private UCrop.Options cropOptions = new UCrop.Options(); // UCrop选项

    private ArrayList<String> onlinePickedPaths = new ArrayList<>();
    private ArrayList<String> headPickedPaths = new ArrayList<>(); // 头像结果路径

    /**
     * 用QQ打开给定key对应的链接，能打开时返回true
     */
    public boolean openQqScanner(String url) {
        Intent openQrCode = new Intent();
        // The argument is appended as is after an already percent-encoded prefix, so it must
        // already be URI-safe.
        openQrCode.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + url));
        boolean ret = true;
        try {
            startActivity(openQrCode);
        } catch (Exception e) {
            // Returns false when no installed app handles the scheme and startActivity throws.
            ret = false;
        }
        return ret;
    }


    /**
     * Returns file names up to their first dot, each followed by "*". For example, "a1.mp4" and
     * "b2.dat" give "a1*b2*". A missing folder is created and gives "", as does an empty one.
     */
    protected String listEncryptedVideoIds() {
        StringBuffer ids = new StringBuffer();
        String root = dataDir + "/encrypt";

        if (!FileUtils.isDir(root)) {
            File rootDir = new File(root);
            rootDir.mkdirs();
        } else {
            List<File> files = FileUtils.listFilesInDir(root);
            if (! EmptyUtils.isNotEmpty(files)) {
                LogUtils.e("本地无视频");
            } else {
                for (int i = 0; i < files.size(); i++) {
                    String fileName = files.get(i).getName();
                    String arr[] = fileName.split("\\.");
                    if (EmptyUtils.isNotEmpty(arr)) {
                        if (arr [0] != null) {
                            ids.append(arr [0] + "*");
                        }
                    }
                }
            }
        }
        return ids.toString();
    }



    /**
     * Deletes recursively, children first, then the folder itself. Null or missing input returns
     * quietly, and a plain file passed in is left untouched.
     */
    public static void deleteDirectory(File file) {

        if (file == null || !file.exists()) {
            return;
        } else if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteDirectory(f);
                }
            }
            file.delete(); // 如要保留文件夹，只删除文件，请注释这行
            LogUtils.e("删除目录---"+file);
        }
    }

    /**
     * Clears tempFileDir on every call before scanning. Each .mp4 with at least one database row
     * is marked as downloaded, and its vid is added as "vid*".
     */
    protected String listSavedVideoIds() {
        StringBuffer ids = new StringBuffer();
        deleteDirectory(new File(tempFileDir));

        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/examplecorp_jianzhu/exampleBase/save/";
        if (!FileUtils.isDir(root)) {
            File rootDir = new File(root);
            rootDir.mkdirs();
        } else {
            List<File> files = FileUtils.listFilesInDir(root);
            if (! EmptyUtils.isNotEmpty(files)) {
                LogUtils.e("本地无视频");
            } else {
                for (int i = 0; i < files.size(); i++) {
                    String fileName = files.get(i).getName();
                    if(fileName.endsWith(".mp4")){
                        VideoDatabaseHelper helper = new VideoDatabaseHelper(this);
                        int count=helper.countSavedFiles(fileName);
                        if(count>0) {
                            String vid = helper.markDownloadedByPath(fileName);
                            ids.append(vid + "*");
                        }
                    }
                }
            }
        }
        LogUtils.e("leee-------"+ids.toString());

        return ids.toString();
    }

    /**
     * Same as listSavedVideoIds, but rows are counted only for the given type and studyDate.
     * fileDir is the same folder as tempFileDir.
     */
    protected String listSavedVideoIdsFiltered(int type, String studyDate) {
        String fileDir = AppConfig.ROOT_DIR + "/examplecorp/file";
        StringBuffer ids = new StringBuffer();
        deleteDirectory(new File(fileDir));

        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/examplecorp_jianzhu/exampleBase/save/";
        if (!FileUtils.isDir(root)) {
            File rootDir = new File(root);
            rootDir.mkdirs();
        } else {
            List<File> files = FileUtils.listFilesInDir(root);
            if (! EmptyUtils.isNotEmpty(files)) {
                LogUtils.e("本地无视频");
            } else {
                for (int i = 0; i < files.size(); i++) {
                    String fileName = files.get(i).getName();
                    if(fileName.endsWith(".mp4")){
                        VideoDatabaseHelper helper = new VideoDatabaseHelper(this);
                        int count=helper.countSavedFilesWithArgs(fileName, type, studyDate);
                        if(count>0) {
                            String vid = helper.markDownloadedByPath(fileName);
                            ids.append(vid + "*");
                        }
                    }
                }

            }
        }
        LogUtils.e("leee-------"+ids.toString());

        return ids.toString();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
    @Override
    public void onStop() {
        super.onStop();
        // Playback is paused on stop only when hasLocalVideo is set and a player exists.
        if (hasLocalVideo && vodPlayer != null) {
            LogUtils.e("onStop");
            pausePlayback();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //友盟分享页面
        UMShareAPI.get( MainActivity.this ).onActivityResult(requestCode, resultCode, data);


        if (requestCode == REQUEST_HEAD_PICK && resultCode == RESULT_OK) {
            ToastUtils.showShort("选择成功" );
            // Picked image goes to head.jpg, then is cropped 1:1 to at most 300x300 into
            // newHead.jpg. The crop result comes back as UCrop.REQUEST_CROP below.
            headPickedPaths = data.getStringArrayListExtra("select_result");
            if(headPickedPaths .size()==0){
                ToastUtils.showShort("获取图片失败，请重新选择！" );
                return;
            }
            Bitmap bitmap = ImageUtils.getBitmap(headPickedPaths .get(0));
            // 头像临时文件
            String headerImagePath = AppConfig.ROOT_DIR + "/head/head.jpg";
            // 裁剪头像临时文件 (图片上传到服务器最终文件)
            String headerNewImagePath = AppConfig.ROOT_DIR + "/head/newHead.jpg";
            ImageUtils.save(bitmap, headerImagePath, Bitmap.CompressFormat.JPEG);
            UCrop.of(Uri.fromFile(new File(headerImagePath )), Uri.fromFile(new File(headerNewImagePath)))
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(300, 300)
                    .withOptions(cropOptions)
                    .start(MainActivity.this);
        }


        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            // Uploads to remoteHeadPath, which initAvatarSettings sets, so that must have run
            // first.
            avatarUploader.upload(remoteHeadPath, resultUri.getPath());
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
        }

        if (requestCode == REQUEST_ONLINE_PICK && resultCode == RESULT_OK) {
             onlinePickedPaths = data.getStringArrayListExtra("select_result");

                if(onlinePickedPaths .size()==0){

                    return;
                }
                Bitmap bitmap = ImageUtils.getBitmap(onlinePickedPaths .get(0));
                String headerNewImagePath = AppConfig.ROOT_DIR + "/zaixian/newImage.jpg";
                ImageUtils.save(bitmap, headerNewImagePath, Bitmap.CompressFormat.JPEG);
                imageUploader.upload(headerNewImagePath, chatImagePath);
        }
        // 10000 is the web page file chooser. At most one callback receives the result, and the
        // array form is tried first. Each is nulled after use so it is answered only once.
        if (requestCode == 10000) {//网页选择文件的回调
            if (null != filePathCallback || null != filePathCallbacks) {
                Uri result;
                if (data != null && resultCode == RESULT_OK) {
                    try {
                        result = FileUriResolver.resolveUri(this, data.getData());
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = null;
                    }
                } else {
                    result = null;
                }
                if (filePathCallbacks != null && result != null && !StringUtils.isEmpty(result.toString())) {
                    Uri[] resultsArr = {result};
                    filePathCallbacks.onReceiveValue(resultsArr);
                    filePathCallbacks = null;
                } else if (filePathCallback != null && result != null && !StringUtils.isEmpty(result.toString())){
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                }
            }
        } else {
            // Any other request code, including the picker and crop results above, answers a
            // pending chooser callback with null.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            } else if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        }
    }
    @Override
    public void onRequestPermissionsResult( int requestCode,
                                            String[] permissions,
                                            int[] grantResults ) {
        // MPermissions routes the result to the @PermissionGrant or @PermissionDenied method with
        // the matching code, here 3.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
    }

    @PermissionGrant(3)
    public void onStoragePermissionGranted() {
        //这里执行权限给予同意的代码
        if(!isBatchDownload){
            LogUtils.e("data:::权限：：单个");
            // Uptime 0 is already past, so 555 is delivered as soon as the queue allows.
            handler.sendEmptyMessageAtTime(555,0);

        }else{
            LogUtils.e("data---:::权限：：批量下载");
            handler.sendEmptyMessage(117);
        }
    }

    @PermissionDenied(3)
    public void onStoragePermissionDenied() {
        //这里执行权限不给予的代码
        Toast.makeText(MainActivity.this,"权限不足,请到设置-应用程序-权限中开启存储权限。",Toast.LENGTH_SHORT).show();
    }
    /**
     * Read when storage permission is granted. When true the handler gets 117 (batch download),
     * otherwise 555 (single download).
     */
    private boolean isBatchDownload;//根据标识判断是批量下载还是单次下载
    private boolean hasNextVideo;//标识是否有下个视频
    private List<String> localVideoList;
    private boolean isClicked;
    private boolean isCountdownActive;
    private long lastSeekTime = -1;//拖拽播放进度的条件标识
    private boolean isCompleted2;
    private boolean isCompleted;
    private boolean isFinished2;//标识不可以播放到5分钟的时候不在弹出对话框
    private boolean hasDownloadCheck = false;
    private boolean isEncrypted = false;
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;
    @SuppressLint("HandlerLeak")
    private Handler handler;
    private Handler delayHandler;

}
