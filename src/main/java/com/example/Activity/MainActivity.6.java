package com.example.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.MyApplication;
import com.example.Views.CustomAlertDialog;
import com.example.Views.IconFontTextView;
import com.example.ads.ActivityHelper;
import com.example.ads.PrefsUtil;
import com.example.aliyunplayer.database.VideoDatabaseHelper;
import com.example.aliyunplayer.download.SingleVideoDownloader;
import com.example.htmlinterface.NewVideoDownload;
import com.example.video.network.NetworkTypeHelper;
import com.yingsoft.ksbao.jianzhu.R;
import java.util.Iterator;
import java.util.Map;

/**
 * Screen that plays a course video with the Aliyun VOD player, handles its offline download, and
 * exposes bridges for a WebView.
 */
public class MainActivity extends FragmentActivity implements SensorEventListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final int MAX_IMAGE_SIZE = 800;
    public static final int ASK_PAY_TYPE = 1111;
    public static boolean debugFlag = false;
    private static int payType = 0;

    private String aliyunVideoId;
    private String playAuth;
    private SeekBar progressBar;
    private RelativeLayout bottomBar;
    private boolean isCompleted = false;
    private boolean autoPlayNext;
    private boolean isClicked;
    private FrameLayout frameLayout;
    private String urlValue;
    /**
     * Static, so the value is shared by every instance of this activity in the process.
     */
    private static boolean hasLocalVideo = false;
    private boolean hasDownloadCheck = false;
    private IconFontTextView downloadButton;
    private boolean isCompleted2 = false;
    private boolean isControlsVisible = false;
    private boolean isFinished2;
    private boolean isCountdownActive;
    private AliyunVodPlayer vodPlayer;
    @SuppressLint("HandlerLeak")
    private Handler handler;
    private static final int DOWNLOAD_REQUEST_CODE = 8327;

    /**
     * Called from JavaScript in a WebView, which runs these methods on the WebView's bridge
     * thread, not the UI thread.
     */
    class HeadEditBridge {
        public HeadEditBridge(Context context) {
        }

        @JavascriptInterface
        public void editHeadOnAndroid(String chatImagePath, String coverPath) {
            // The paths are stored only when both are non-empty, but the request below launches
            // either way. With an empty argument, the paths stored earlier stay in place.
            if (!StringUtils.isEmpty(chatImagePath) && !StringUtils.isEmpty(coverPath)) {
                MainActivity.this.coverPath = coverPath;
                MainActivity.this.avatarPath = chatImagePath;
            }

            // Request code 1 belongs to the head-edit flow; the chat image bridge uses 2.
            ActivityHelper.launchRequest(MainActivity.this, 1);
        }
    }

    private class ChatImageBridge {
        public ChatImageBridge(Context context) {
        }

        @JavascriptInterface
        public void chatImage(String chatImagePath) {
            // Stored as given, even when null or empty, unlike the head-edit bridge.
            MainActivity.this.chatImagePath = chatImagePath;
            ActivityHelper.launchRequest(MainActivity.this, 2);
        }
    }

    /**
     * Sets up the player for one video. It picks the cached file, the VOD id with its play auth,
     * or the raw url, and registers every listener again on each call.
     */
    private void playVideo2(final String url) {
        // Keeps the start-time key at "0" until the first frame of this video overwrites it.
        PrefsUtil.putString(this, "lengthVideo", "0");
        TextView tv_title = (TextView) bottomBar.findViewById(R.id.video_title);
        // Double quotes are stripped before the title is shown. A null urlValue throws here,
        // before anything else runs.
        tv_title.setText(urlValue.replace("\"", ""));
        // Acts as a one-time guard, so the download directory, key file path and limit of 3 are
        // applied on the first call only.
        if (!isControlsVisible) {
            AliyunDownloadConfig config = new AliyunDownloadConfig();
            config.setSecretImagePath(this.getFilesDir().getAbsolutePath() + "/encryptedApp.dat");
            config.setDownloadDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/acme_jianzhu/acmeBase/save/");
            config.setMaxNums(3);
            AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(MainActivity.this);
            downloadManager.setDownloadConfig(config);
            isControlsVisible = true;
        }
        LogUtils.e("下个视频initAliPlayer(1):isClicked" + isClicked);
        vodPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                View view = MainActivity.this.findViewById(R.id.progress_layout);
                view.setBackgroundColor(getResources().getColor(R.color.transparent));
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadEnd() {
                View view = MainActivity.this.findViewById(R.id.progress_layout);
                view.setBackgroundColor(MainActivity.this.getResources().getColor(R.color.balck));
                TextView tv = findViewById(R.id.test_pro);
                tv.setText("");
                view.setVisibility(View.GONE);
                if (!hasLocalVideo) {
                    vodPlayer.stop();
                }
            }

            @Override
            public void onLoadProgress(int i) {
                TextView tv = MainActivity.this.findViewById(R.id.test_pro);
                tv.setText(i + "%");
            }
        });
        // Fetched again on every call, and each setOnClickListener below replaces the previous
        // listener.
        downloadButton = (IconFontTextView) findViewById(R.id.btn_download_video);
        final ImageView startPause = (ImageView) findViewById(R.id.start_pause);
        final TextView continuePlay = findViewById(R.id.tv_continue_play);
        continuePlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reminder is hidden first, so it does not cover the video once playback
                // resumes.
                findViewById(R.id.layout_wifi_remind).setVisibility(View.GONE);
                vodPlayer.resume(); // 直接调用播放器的继续播放操作
                findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                startPause.setImageResource(R.drawable.pause);
            }
        });
        // hasDownloadCheck chooses between the VOD-id path, which can use the offline cache, and a
        // plain url, which gets no download button.
        if (hasDownloadCheck) {
            VideoDatabaseHelper dbHelper = new VideoDatabaseHelper(MainActivity.this);
            Map<String, Object> map = dbHelper.getVideoUrl(aliyunVideoId);
            // Unboxing the "isDon" value throws if getVideoUrl returns a map without that key, so
            // the helper must always supply "isDon" as a Boolean and "url" as a String.
            boolean isDon = (boolean) map.get("isDon");
            String videoUrl = (String) map.get("url");
            // Setting the label to R.string.delete is what later routes a tap on this button to
            // the delete branch, not the download one.
            if (isDon) { //播放本地视频
                com.blankj.utilcode.util.ToastUtils.showShort("视频已缓存,播放本地文件");
                downloadButton.setTextSize(8);
                downloadButton.setText(getResources().getString(R.string.delete));
                downloadButton.setBackground(getResources().getDrawable(R.drawable.delete));
                downloadButton.setTextColor(getResources().getColor(R.color.transparent));

                AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
                asb.setSource(videoUrl);
                asb.setTitle(urlValue);
                AliyunLocalSource aliyunLocalSource = asb.build();
                vodPlayer.prepareAsync(aliyunLocalSource);
            } else { //播放云点播视频
                // Type 3 plays at once, and types 2 and 4 hold playback behind the reminder layout
                // until the user taps continue. For any other type neither branch runs, so
                // auto-play keeps whatever setting the player already had.
                if (NetworkTypeHelper.getNetworkType(MainActivity.this) == 3) {
                    findViewById(R.id.layout_wifi_remind).setVisibility(View.GONE);
                    com.blankj.utilcode.util.ToastUtils.showShort("wifi网络,已自动播放");
                    vodPlayer.setAutoPlay(true);
                } else if (NetworkTypeHelper.getNetworkType(MainActivity.this) == 2 || NetworkTypeHelper.getNetworkType(MainActivity.this) == 4) {
                    com.blankj.utilcode.util.ToastUtils.showShort("当前4G网络,将使用流量播放视频");
                    findViewById(R.id.layout_wifi_remind).setVisibility(View.VISIBLE);
                    vodPlayer.setAutoPlay(false);
                    findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    startPause.setImageResource(R.drawable.play);
                }
                LogUtils.e("下个视频isDianBo:isClicked" + isClicked);
                downloadButton.setTextSize(8);
                downloadButton.setTextColor(getResources().getColor(R.color.transparent));
                downloadButton.setBackground(getResources().getDrawable(R.drawable.download));
                downloadButton.setText(getResources().getString(R.string.download));
                AliyunPlayAuth.AliyunPlayAuthBuilder asb2 = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                asb2.setVid(aliyunVideoId);
                asb2.setPlayAuth(playAuth);
                // Online VOD playback always asks for the "LD" quality.
                asb2.setQuality("LD");
                AliyunPlayAuth aliyunPlayAuth = asb2.build();
                LogUtils.e("云点播：：vid和author::" + aliyunVideoId);
                vodPlayer.prepareAsync(aliyunPlayAuth);
            }
            downloadButton.setVisibility(View.VISIBLE);
        } else { //播放其它网址
            LogUtils.e("不是云点播视频" + "Url===" + urlValue);
            tv_title.setText(urlValue.replace("\"", ""));
            if (NetworkTypeHelper.getNetworkType(MainActivity.this) == 3) {
                findViewById(R.id.layout_wifi_remind).setVisibility(View.GONE);
                com.blankj.utilcode.util.ToastUtils.showShort("wifi网络,已自动播放");
                vodPlayer.setAutoPlay(true);
            } else if (NetworkTypeHelper.getNetworkType(MainActivity.this) == 2 || NetworkTypeHelper.getNetworkType(MainActivity.this) == 4) {
                findViewById(R.id.layout_wifi_remind).setVisibility(View.VISIBLE);
                vodPlayer.setAutoPlay(false);
                findViewById(R.id.progress_layout).setVisibility(View.GONE);
                startPause.setImageResource(R.drawable.play);
                com.blankj.utilcode.util.ToastUtils.showShort("当前4G网络,将使用流量播放视频");
            }
            // Plain urls cannot be downloaded, so the button is hidden for them.
            downloadButton.setVisibility(View.GONE);
            AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            asb.setSource(url);
            asb.setTitle(urlValue.replace("\"", ""));
            AliyunLocalSource aliyunLocalSource = asb.build();
            vodPlayer.prepareAsync(aliyunLocalSource);
        }
        // The button's visible text doubles as its state. The download and delete labels come from
        // resources and are compared after trimming, and "等待中" or "继续" resumes an existing
        // download. Any other text is treated as a download in progress, so the confirmed action
        // is a pause.
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String textButton = ((IconFontTextView) v).getText().toString().trim();
                if (getResources().getString(R.string.download).equals(textButton)) {
                    String reminder = "是否下载该视频课程？";
                    if (NetworkTypeHelper.getNetworkType(MainActivity.this) == 2 || NetworkTypeHelper.getNetworkType(MainActivity.this) == 4) {
                        reminder = "当前4G网络,是否用流量下载该视频课程？";
                    }
                    new CustomAlertDialog(MainActivity.this)
                            .build()
                            .setTitle(getResources().getString(R.string.app_tip))
                            .setMessage(reminder)
                            .setPositiveButton(getResources().getString(R.string.sure), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The download source comes from
                                    // NewVideoDownload.getVideoSingleJson(), not from
                                    // aliyunVideoId.
                                    SingleVideoDownloader.startDownload(NewVideoDownload.getVideoSingleJson(), (MyApplication) MainActivity.this.getApplication(), MainActivity.this);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                } else if (getResources().getString(R.string.delete).equals(textButton)) {
                    new CustomAlertDialog(MainActivity.this)
                            .build()
                            .setTitle(getResources().getString(R.string.app_tip))
                            .setMessage("确定删除此项视频？")
                            .setPositiveButton(getResources().getString(R.string.sure), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Runs before the lookup for the same id. The button returns
                                    // to the download label only when a record is found; otherwise
                                    // it keeps showing delete.
                                    openDownloadStore(aliyunVideoId);
                                    AliyunDownloadMediaInfo mediaInfo = findDownloadInfo(aliyunVideoId);
                                    if (mediaInfo != null) {
                                        AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(MainActivity.this);
                                        downloadManager.removeDownloadMedia(mediaInfo);
                                        downloadButton.setTextSize(8);
                                        downloadButton.setTextColor(getResources().getColor(R.color.transparent));
                                        downloadButton.setBackground(getResources().getDrawable(R.drawable.download));
                                        downloadButton.setText(getResources().getString(R.string.download));
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                } else if ("等待中".equals(downloadButton.getText()) || "继续".equals(downloadButton.getText())) {
                    String reminder = "是否下载该视频课程？";
                    if (NetworkTypeHelper.getNetworkType(MainActivity.this) == 2 || NetworkTypeHelper.getNetworkType(MainActivity.this) == 4) {
                        reminder = "当前4G网络,是否用流量下载该视频课程？";
                    }
                    new CustomAlertDialog(MainActivity.this)
                            .build()
                            .setTitle(getResources().getString(R.string.app_tip))
                            .setMessage(reminder)
                            .setPositiveButton(getResources().getString(R.string.sure), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 启动下载
                                    AliyunDownloadManager manager = AliyunDownloadManager.getInstance(MainActivity.this);
                                    AliyunDownloadMediaInfo mediaInfo = findDownloadInfo(aliyunVideoId);
                                    // With no stored record for this id, confirming does nothing
                                    // and shows nothing.
                                    if (mediaInfo != null) {
                                        manager.startDownloadMedia(mediaInfo);
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                } else {
                    new CustomAlertDialog(MainActivity.this)
                            .build()
                            .setTitle(getResources().getString(R.string.app_tip))
                            .setMessage("是否暂停下载该课程？")
                            .setPositiveButton(getResources().getString(R.string.sure), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 暂停下载
                                    AliyunDownloadManager manager = AliyunDownloadManager.getInstance(MainActivity.this);
                                    AliyunDownloadMediaInfo mediaInfo = findDownloadInfo(aliyunVideoId);
                                    // With no stored record for this id, confirming does nothing
                                    // and shows nothing.
                                    if (mediaInfo != null) {
                                        manager.stopDownloadMedia(mediaInfo);
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
            }
        });
        startPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the Started, Paused and Completed states react. A tap in any other player
                // state changes neither playback nor the icon.
                IAliyunVodPlayer.PlayerState state = vodPlayer.getPlayerState();
                if (state == IAliyunVodPlayer.PlayerState.Started) { //已点击播放
                    vodPlayer.pause();
                    startPause.setImageResource(R.drawable.play);
                } else if (state == IAliyunVodPlayer.PlayerState.Paused) {  //已点击暂停
                    vodPlayer.resume();
                    isFinished2 = false;
                    startPause.setImageResource(R.drawable.pause);
                } else if (state == IAliyunVodPlayer.PlayerState.Completed) {
                    isCompleted = false;
                    // After replay, the position jumps to wherever the seek bar sits, so a drag
                    // made after completion is kept. The bar's progress is passed unchanged, so
                    // its range must use the same units as the player's position.
                    vodPlayer.replay();
                    vodPlayer.seekTo(progressBar.getProgress());
                    startPause.setImageResource(R.drawable.pause);
                    LogUtils.e("ldddd----" + state);
                }
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //拖动的时候
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //开始拖动
                LogUtils.e("---开始拖拽");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (vodPlayer != null) {
                    LogUtils.e("---拖拽结束");
                    seekWithThrottle(seekBar.getProgress());
                    // isCompleted2 ends up as the inverse of isCompleted. When it is true, it
                    // marks a seek made during playback, which onSeekComplete, onStopped and
                    // onCompletion all clear.
                    if (isCompleted) {
                        isCompleted2 = false;
                    } else {
                        isCompleted2 = true;
                    }
                }
            }
        });
        vodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                LogUtils.e("下个视频准备完成--------------触发" + isClicked);
                // getDuration returns a long. The int cast only truncates past Integer.MAX_VALUE,
                // and the result travels to the handler in arg1.
                int duration = (int) vodPlayer.getDuration();
                LogUtils.e("----------" + duration);
                Message message = new Message();
                message.what = 0x2c5;
                message.arg1 = duration;
                handler.sendMessage(message);
            }
        });
        vodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                // Stores the wall-clock start in whole seconds as a string, for example 12345678
                // ms becomes "12345". playVideo2 resets this key to "0" before each new video.
                long millis = System.currentTimeMillis();
                long endTime = (long) (millis / 1000);
                PrefsUtil.putString(MainActivity.this, "lengthVideo", endTime + "");
                LogUtils.e(hasDownloadCheck + "ldd首帧显示触发:" + "url::" + vodPlayer.getMediaInfo().getTitle());
                MainActivity.this.findViewById(R.id.progress_layout).setVisibility(View.GONE);
                // Rotation 0 means portrait. There, the bar copies the visibility of
                // layout_bottoms; in any other rotation it stays hidden.
                if (getScreenRotation() == 0) {  //竖屏
                    bottomBar.setVisibility(MainActivity.this.findViewById(R.id.layout_bottoms).getVisibility());
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
                startPause.setImageResource(R.drawable.pause);
                LogUtils.e("下个视频首帧显示触发1" + isClicked);
                // Cleared only once the first frame has been shown, so isClicked stays set for the
                // whole load of the next video.
                isClicked = false;
                LogUtils.e("下个视频首帧显示触发2" + isClicked);
                updatePlaybackUi();
                if (!hasLocalVideo) {
                    // Unless hasLocalVideo is set, playback stops right after the first frame is
                    // shown.
                    vodPlayer.stop();
                }
            }
        });
        vodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int i1, int i2, String s) {
                LogUtils.e("--播放---+" + i1 + ",--" + i2+",,;;;"+s);
                // The full debug map is logged before the dialog opens. A null or empty map is
                // skipped.
                Map<String, String> map = vodPlayer.getAllDebugInfo();
                if (map != null && map.size() > 0) {
                    Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        LogUtils.e("播放日志：key:" + entry.getKey() + " 值value ：" + entry.getValue());
                    }
                }
                String errorMe = s;
                // These three codes replace the player's message with a generic retry prompt. Any
                // other code shows the player's text exactly as given.
                if (i1 == 4002 || i1 == 4017 || i1 == 4012) {
                    errorMe = "视频播放失败，请重新播放视频";
                }
                new CustomAlertDialog(MainActivity.this)
                        .build()
                        .setTitle(getResources().getString(R.string.app_tip))
                        .setMessage(errorMe)
                        .setPositiveButton(getResources().getString(R.string.sure), new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        });
        vodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                LogUtils.e("--播放---+" + "正常");
                isCompleted = true;
                isCompleted2 = false;
                startPause.setImageResource(R.drawable.play);
                // Auto-advance fires only when no countdown is active. A completion that arrives
                // during a countdown just clears the countdown flag, so the next completion can
                // advance again.
                if (autoPlayNext && !isCountdownActive) {
                    handler.sendEmptyMessage(1003);
                }
                if (isCountdownActive) {
                    isCountdownActive = false;
                }
                updatePlaybackUi();
            }
        });
        vodPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                isCompleted2 = false;
                LogUtils.e("---拖拽完成");
            }
        });
        vodPlayer.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                startPause.setImageResource(R.drawable.play);
                isCompleted2 = false;
            }
        });
        vodPlayer.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String s) {
            }

            @Override
            public void onChangeQualityFail(int i, String s) {
            }
        });
        // Cycles the label "倍速" or 1.0x, then 1.25x, 1.5x, and back to 1.0x. An unrecognised label
        // leaves the text as is and sets the speed to 1.0.
        findViewById(R.id.speed).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String valueSpeed = ((TextView) v).getText().toString();
                float SpeedX = 1.0f;
                switch (valueSpeed) {
                    case "倍速":
                    case "1.0x":
                        SpeedX = 1.25f;
                        MainActivity.this.<TextView>findViewById(R.id.speed).setText("1.25x");
                        break;
                    case "1.25x":
                        SpeedX = 1.5f;
                        MainActivity.this.<TextView>findViewById(R.id.speed).setText("1.5x");
                        break;
                    case "1.5x":
                        SpeedX = 1.0f;
                        MainActivity.this.<TextView>findViewById(R.id.speed).setText("1.0x");
                        break;
                }
                vodPlayer.setPlaySpeed(SpeedX);
            }
        });
    }
}
