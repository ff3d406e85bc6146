package com.example.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.example.ads.ActivityHelper;
import com.example.ads.PrefsUtil;
import com.example.ads.SplashAd;
import com.yingsoft.ksbao.jianzhu.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 启动页
 * <p>
 * The launcher screen. It shows the stored splash ad when one is in its time window (SplashAd counts
 * down "点击跳过Ns", then MainActivity opens), otherwise MainActivity opens after a short delay.
 * Meanwhile UpdateCheckThread reads the version file.
 */
public class SplashActivity extends Activity implements SplashAd.OnFinishListener {

    /** Delay in milliseconds before MainActivity opens when no ad shows. */
    static final int MAIN_DELAY = 1800;

    private ImageView adImage;
    /**
     * 跳过按钮
     */
    private TextView skipText;
    private SplashAd splashAd;

    /** UpdateCheckThread's last message: the version file was read (obj: its version, or null). */
    private final int doneMessage = 1101;
    private boolean mainOpened;
    /**
     * Main-looper handler for the delayed start of MainActivity and the update check's message. It is
     * never nulled: the thread may send after onDestroy, which only removes what is pending.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == doneMessage) {
                LogUtils.e("version file read: " + msg.obj);
            }
        }
    };
    private final Runnable openMain = new Runnable() {
        @Override
        public void run() {
            openMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag and the system UI flag on the root layout both hide the status bar.
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        adImage = (ImageView) findViewById(R.id.show_ad);
        skipText = (TextView) findViewById(R.id.skip_text);
        splashAd = new SplashAd(layout, this, adImage, skipText);
        splashAd.setOnFinishListener(this);
        if (!splashAd.isShowing()) {
            //时间延迟
            jumpToMain();
        }
        new UpdateCheckThread().start();
    }

    /**
     * Opens MainActivity and finishes the splash after a fixed delay (no ad shows).
     */
    public void jumpToMain() {
        handler.postDelayed(openMain, MAIN_DELAY);
    }

    /** The ad's countdown ran out or it was skipped. */
    @Override
    public void onAdFinished() {
        openMain();
    }

    private void openMain() {
        if (mainOpened || isFinishing()) {
            return;
        }
        mainOpened = true;
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early (back key) opens nothing.
        handler.removeCallbacksAndMessages(null);
        if (splashAd != null) {
            splashAd.cancel();
        }
    }

    /**
     * Reads a one-line version file expected as "android:<value>". When <value> differs from the
     * stored "Data" preference, it notifies ActivityHelper (which drops the cached web content) and
     * stores the new value. Then it sends doneMessage.
     */
    class UpdateCheckThread extends Thread {
        UpdateCheckThread() {
            super("UpdateCheckThread");
            setDaemon(true);
        }

        @Override
        public void run() {
            Context context = getApplicationContext();
            String data = (String) PrefsUtil.get(context, "Data", "20170325");
            LogUtils.e("----data===" + data);
            HttpURLConnection huc = null;
            try {
                // The current time in the query string makes every request URL different, so HTTP
                // caches do not return an old copy.
                URL url = new URL("http://updates.example/ver.js" + "?v=" + System.currentTimeMillis());
                LogUtils.e("url==" + url.toString());
                //打开连接
                huc = (HttpURLConnection) url.openConnection();
                // Both limits are 60000 ms (60 s), so this must stay off the UI thread.
                huc.setConnectTimeout(60000);
                huc.setReadTimeout(60000);
                StringBuilder sb = new StringBuilder();
                //读取
                try (BufferedReader br = new BufferedReader(new InputStreamReader(huc.getInputStream(), "UTF-8"))) {
                    for (String line = br.readLine(); line != null; line = br.readLine()) {
                        sb.append(line);
                    }
                }
                String s = sb.toString().trim();
                // "android:123" gives ["android", "123"]; a body without a version after the colon
                // names none.
                String[] t = s.split(":");
                LogUtils.e("七牛更新s===" + s);
                String version = null;
                //独立安卓开发专用版本判断
                if (t.length > 1 && "android".equals(t[0].trim()) && t[1].trim().length() > 0) {
                    version = t[1].trim();
                    //判断当前版本与下载下来的版本的数字是否相等
                    if (!data.equals(version)) {
                        LogUtils.e("七牛更新");
                        ActivityHelper.onDataChanged(context);
                        PrefsUtil.put(context, "Data", version);
                    }
                }
                handler.obtainMessage(doneMessage, version).sendToTarget();
            } catch (IOException e) {
                // No answer: the stored version stays.
                LogUtils.e("version file: " + e);
            } finally {
                if (huc != null) {
                    huc.disconnect();
                }
            }
        }
    }
}
