package com.example.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.blankj.utilcode.util.LogUtils;
import com.example.AppConfig;
import com.example.Views.BackPopupWindow;
import com.example.ads.ActivityHelper;
import com.yingsoft.ksbao.jianzhu.R;

/**
 * 播放器界面
 */
public class MainActivity extends FragmentActivity implements SensorEventListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {
            private static final int REQUEST_CODE = 8327;
            public static boolean sharedFlag = false;
                    private SurfaceView surfaceView;
            private AliyunVodPlayer vodPlayer;
            private boolean isCompleted = false;
            private boolean isCompleted2 = false;
            private boolean isFinished;
            private RelativeLayout bottomLayout2;
            private boolean isClicked;
            private boolean isFinished2;
            private Button actionButton;
            private RelativeLayout bottomBar;
            private LinearLayout bottomLayout;
            /**
             * Static, so guide mode is shared by all instances and outlives activity recreation
             * within the same process.
             */
            private static boolean isGuideMode = false;
            private String chatImagePath;
            public static final int MAX_IMAGE_SIZE = 800;
            private boolean isRefreshing;
            private BackPopupWindow controlsView;
            private FrameLayout frameLayout;
            private RelativeLayout noticeLayout;
            private boolean autoPlayNext;
            @SuppressLint("HandlerLeak")
            private Handler handler;
            Runnable hideRunnable;

    /**
     * 根据当前屏幕旋转和宽高，返回对应的屏幕方向常量
     */
    private int getScreenRotation() {
        // The result uses the ActivityInfo orientation values: 0 landscape, 1 portrait, 8 reverse
        // landscape, 9 reverse portrait. It stays 1 when no case assigns a value.
        int orientation = 1;
        int naturalOrientation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // True when the device's natural orientation is portrait: rotation 0 or 180 with a tall
        // display, or 90 or 270 with a wide one. The metrics follow the current rotation, so width
        // and height swap as the device turns.
        if ((naturalOrientation == Surface.ROTATION_0 || naturalOrientation == Surface.ROTATION_180) && (height > width)
                || ((naturalOrientation == Surface.ROTATION_90 || naturalOrientation == Surface.ROTATION_270) && (width > height))) {
            switch (naturalOrientation) {
                case Surface.ROTATION_90:
                    orientation = 0;
                    break;
                case Surface.ROTATION_180:
                    orientation = 9;
                    break;
                case Surface.ROTATION_270:
                    orientation = 8;
                    break;
                case Surface.ROTATION_0:
                default:
                    break;
            }
        } else {
            // Natural-landscape devices, such as many tablets: rotation 0 is landscape and 90 is
            // portrait, so the mapping is shifted by a quarter turn.
            switch (naturalOrientation) {
                case Surface.ROTATION_0:
                    orientation = 0;
                    break;
                case Surface.ROTATION_90:
                    break;
                case Surface.ROTATION_180:
                    orientation = 8;
                    break;
                case Surface.ROTATION_270:
                    orientation = 9;
                    break;
                default:
                    orientation = 0;
                    break;
            }
        }
        return orientation;
    }

    private int dpToPx(Context context, float dp) {
        // The result is truncated, not rounded. For example, 40 dp at density 2.625 gives 105 px,
        // and 200 dp gives 525 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    // 播放
    private void showVideo(boolean isGuide, String videourl) {
        noticeLayout.setVisibility(View.GONE);
        bottomLayout2.setVisibility(View.VISIBLE);
        // Only plain landscape (0) keeps the bottom bar, and then it copies the visibility of
        // layout_bottoms. Reverse landscape returns 8 and hides the bar as portrait does.
        if (getScreenRotation() == 0) {
            bottomBar.setVisibility(findViewById(R.id.layout_bottoms).getVisibility());
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        // Reset the per-video flags so that completion state from the previous video does not
        // carry over to the next one.
        autoPlayNext = true;
        isClicked = false;
        isCompleted = false;
        isCompleted2 = false;
        LogUtils.e("下个视频initAliPlayer(1,2):isClicked" + isClicked);

        View layout_progress = findViewById(R.id.progress_layout);
        findViewById(R.id.meng).setVisibility(View.GONE);
        layout_progress.setBackgroundColor(getResources().getColor(R.color.balck));
        layout_progress.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.test_pro)).setText("");
        ((TextView) findViewById(R.id.video_title)).setText("");

        // 退出全屏
        View backFull = findViewById(R.id.back_full);
        final ImageView fullscreen = (ImageView) findViewById(R.id.fullscreen);
        fullscreen.setVisibility(View.VISIBLE);
        backFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverse landscape (8) does nothing here. Requesting portrait fixes the
                // orientation from then on, so turning the device no longer rotates the screen.
                if (getScreenRotation() == 0) {// 当前横屏
                    bottomBar.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) bottomLayout2.getLayoutParams();
                    layout.setMargins(0, dpToPx(MainActivity.this, 40), 0, 0);
                    bottomLayout2.setLayoutParams(layout);
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
                    fullscreen.setVisibility(View.VISIBLE);
                    fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.enlarge));
                }
            }
        });

        // The player is created once and reused. Stopping it first ends the previous video before
        // a new source is prepared.
        if (vodPlayer != null) {
            vodPlayer.stop();
        }
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
        }
        // 缓存目录
        String safeDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yingBase/save_cache";
        if (vodPlayer == null) {
            vodPlayer = new AliyunVodPlayer(this);
        }
        // 视频准备好之后自动播放
        vodPlayer.setAutoPlay(true);

        vodPlayer.setPlaySpeed(1.0f);
        vodPlayer.enableNativeLog();
        ((TextView) findViewById(R.id.speed)).setText("倍速");
        // This reads the configuration instead of getScreenRotation, so any landscape, reversed
        // included, shows the speed button.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.speed).setVisibility(View.GONE);
        } else {
            findViewById(R.id.speed).setVisibility(View.VISIBLE);
        }
        if (isGuideMode) { // 引导模式下播放本地引导视频
            if (isGuide) {
                isFinished2 = false;
                findViewById(R.id.progress_layout).setVisibility(View.GONE);
                findViewById(R.id.layout_bottoms).setVisibility(View.GONE);
                // 本地视频，使用AliyunLocalSourceBuilder类
                AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
                // The guide plays a fixed file under AppConfig.GUIDE_DIR, with the progress and
                // bottom layouts hidden.
                alsb.setSource(AppConfig.GUIDE_DIR + "/guide.mp4");
                AliyunLocalSource source = alsb.build();

                vodPlayer.prepareAsync(source); // 异步准备
                // The hide runnable fires at 1000 ms and message 700 at 1100 ms, so they always
                // run in that order, 100 ms apart.
                handler.postDelayed(hideRunnable, 1000);
                actionButton.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(700, 1100);
            } else {
                // A normal video in guide mode cancels any hide still pending from an earlier
                // guide run.
                handler.removeCallbacks(hideRunnable);
            }
        }

            // Runs whether or not guide mode is on. The guide video itself never reaches
            // playVideo2.
            if (!isGuide) {
                bottomLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                playVideo2(videourl);
            }
    }

    private class ChatImageBridge {
        public ChatImageBridge(Context mContext) {
            super();
        }

        /**
         * WebView calls this on its JavaScript thread, not the main thread. The path is stored
         * before the picker opens with request code 2.
         */
        @JavascriptInterface
        public void chatImage(String imagePath) {
            chatImagePath = imagePath;
            ActivityHelper.openImagePicker(MainActivity.this, 2);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {

            // 更改返回按钮的margin
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) bottomLayout2.getLayoutParams();
            layout.setMargins(0, dpToPx(this, 40), 0, 0);
            bottomLayout2.setLayoutParams(layout);

            // 取消全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 设置View隐藏模式
            surfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // 倍速按钮
            findViewById(R.id.speed).setVisibility(View.GONE);
            // 改变surfaceview界面大小
            ViewGroup.LayoutParams lp_sur = surfaceView.getLayoutParams();
            // The surface, mask, progress and traffic reminder views take 200 dp in portrait and
            // fill the parent in landscape, so keep all four in step. meng, progress_layout and
            // layout_wifi_remind must be RelativeLayouts for these casts.
            lp_sur.height = dpToPx(this, 200);
            lp_sur.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 改变遮罩视图大小
            ViewGroup.LayoutParams lp_mengb = ((RelativeLayout) findViewById(R.id.meng)).getLayoutParams();
            lp_mengb.height = dpToPx(this, 200);
            lp_mengb.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 改变视频进度界面大小
            ViewGroup.LayoutParams lp_progress = ((RelativeLayout) findViewById(R.id.progress_layout))
                    .getLayoutParams();
            lp_progress.height = dpToPx(this, 200);
            lp_progress.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 改变流量界面大小
            ViewGroup.LayoutParams lp_liuli = ((RelativeLayout) findViewById(R.id.layout_wifi_remind))
                    .getLayoutParams();
            lp_liuli.height = dpToPx(this, 200);
            lp_liuli.width = WindowManager.LayoutParams.MATCH_PARENT;
            bottomBar.setVisibility(View.GONE);

        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {

            // 更改返回按钮的margin
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) bottomLayout2.getLayoutParams();
            layout.setMargins(0, 0, 0, 0);
            bottomLayout2.setLayoutParams(layout);

            // 全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 设置View隐藏模式
            surfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            // 改变surfaceview界面大小
            ViewGroup.LayoutParams lp_sur = surfaceView.getLayoutParams();
            lp_sur.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp_sur.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 改变遮罩视图大小
            ViewGroup.LayoutParams lp_mengb = ((RelativeLayout) findViewById(R.id.meng)).getLayoutParams();
            lp_mengb.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp_mengb.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 改变视频进度界面大小
            ViewGroup.LayoutParams lp_progress = ((RelativeLayout) findViewById(R.id.progress_layout))
                    .getLayoutParams();
            lp_progress.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp_progress.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 改变流量界面大小
            ViewGroup.LayoutParams lp_liuli = ((RelativeLayout) findViewById(R.id.layout_wifi_remind))
                    .getLayoutParams();
            lp_liuli.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp_liuli.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 倍速按钮
            findViewById(R.id.speed).setVisibility(View.VISIBLE);
            // As in showVideo, the bottom bar mirrors layout_bottoms in landscape.
            bottomBar.setVisibility(findViewById(R.id.layout_bottoms).getVisibility());
        }
        if (isRefreshing && !isFinished) {
        }
    }

}
