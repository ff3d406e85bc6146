package com.example.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.example.ads.ActivityHelper;
import com.example.ads.PrefsUtil;
import com.yingsoft.ksbao.jianzhu.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 启动页
 * <p>
 */
public class SplashActivity extends Activity {

    private ImageView adImage;
    /**
     * 跳过按钮
     */
    private TextView skipText;

    /**
     * 倒计时的值
     */
    private int countdown;

    private final int doneMessage = 1101;
    private String cachedVersion;
    private Handler handler;
    /**
     * Only a message with what == 0 counts down. Each one lowers countdown by one and refreshes
     * the skip label. MainActivity opens on the step that reaches zero.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The guard means messages arriving after zero neither go negative nor open
                // MainActivity a second time.
                if (countdown > 0) {
                    countdown--;
                    skipText.setText("点击跳过" + countdown + "s");
                    if (countdown == 0) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            if (msg.what == doneMessage) {
            }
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
        //时间延迟
        jumpToMain();
    }

    /**
     * Opens MainActivity and finishes the splash after a fixed delay. The countdown handler plays
     * no part in this. The new Handler is tied to the main looper, so the Runnable runs on the UI
     * thread.
     */
    public void jumpToMain() {
        // Delay in milliseconds: 1800 ms is 1.8 s.
        int testTime = 1800;
        handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

        };
        //延迟
        handler.postDelayed(r, testTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // UpdateCheckThread sends to this field as its last step, so it relies on the field still
        // being set when it finishes.
        countdownHandler = null;
    }

    /**
     * Reads a one-line version file expected as "android:<value>". When <value> differs from the
     * stored "Data" preference, it notifies ActivityHelper and stores the new value.
     */
    class UpdateCheckThread extends Thread {
        @Override
        public void run() {

            String data = (String) PrefsUtil.get(SplashActivity.this, "Data", "20170325");
            LogUtils.e("----data===" + data);
            try {
                // The current time in the query string makes every request URL different, so HTTP
                // caches do not return an old copy.
                URL url = new URL("http://updates.example/ver.js" + "?v=" + System.currentTimeMillis());
                LogUtils.e("url==" + url.toString());
                //打开连接
                HttpURLConnection huc = (HttpURLConnection) url.openConnection();
                // Both limits are 60000 ms (60 s), so this must stay off the UI thread.
                huc.setConnectTimeout(60000);
                huc.setReadTimeout(60000);
                //获取输入流
                InputStream is = huc.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();

                //读取
                for (String line = br.readLine(); line != null; line = br.readLine()) {
                    sb.append(line);

                }
                String s = sb.toString().trim();
                // "android:123" gives ["android", "123"]. The body needs a colon after "android"
                // for t[1] to exist.
                String[] t = s.split(":");
                LogUtils.e("七牛更新s===" + s);
                //独立安卓开发专用版本判断
                if ("android".equals(t[0])) {

                    //判断当前版本与下载下来的版本的数字是否相等
                    if (!data.equals(t[1])) {

                        LogUtils.e("七牛更新");
                        String cacheString = t[1].toString().trim();
                        ActivityHelper.onDataChanged(SplashActivity.this);
                        PrefsUtil.put(SplashActivity.this, "Data", cacheString);

                    } else {
                        String[] temp = data.split(":");
                        int isDeBug = temp.length;
                        String data1;
                        if (isDeBug > 1) {
                            data1 = temp[1];
                        } else {
                            data1 = temp[0];
                        }
                        PrefsUtil.put(SplashActivity.this, "Data", data1);
                    }
                }
                // Sent only after a full read. On an exception, nothing is sent and the preference
                // is left unchanged.
                countdownHandler.sendEmptyMessage(doneMessage);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
