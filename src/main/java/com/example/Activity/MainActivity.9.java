package com.example.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.AppConfig;
import com.example.ChatImageEvent;
import com.example.MessageEvent;
import com.example.Bean.AudioBean;
import com.example.Views.LoadingDialog;
import com.example.Views.MyBaseListView;
import com.example.adapter.AudioAdapter;
import com.example.ads.ActivityHelper;
import com.example.ads.PrefsUtil;
import com.example.ads.ToolbarHelper;
import com.example.jpush.JpushManager;
import com.example.jpush.JpushTagValidator;
import com.example.upload.AudioUploader;
import com.example.upload.DeviceIdHelper;
import com.umeng.analytics.MobclickAgent;
import com.yingsoft.ksbao.jianzhu.R;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends FragmentActivity implements SensorEventListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {

    public final static int MAX_IMAGE_SIZE = 800;

    private static final int MAX_PERMISSION_ATTEMPTS = 9;

    public static boolean debugFlag = false;

    private static final String TAG = MainActivity.class.getName();
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    private WebView webView;
    private LinearLayout bottomLayout;
    private Button Replay;


    private String videoUrl, videoEncryptPath = dataDir + "/encrypt/" + videoId + ".mp4";
    private String urlValue;


    private int questionId;
    private int allTestId;
    private ToolbarHelper toolbarHelper;
    private int childTableId;
    private static final int MSG_MAINTENANCE = 987;

    private ProgressDialog loadingDialog;
    private boolean isCountdownActive;

    private String videoFilePath = dataDir + "/" + videoId + ".mp4";
    private String tempVideoPath = dataDir + "/Temporary.mp4";

    private AliyunVodPlayer vodPlayer;



    private boolean isFinished;


    public static List<String> pendingMessages = new ArrayList<>();

    private static boolean hasLocalVideo = false;


    private boolean isLoading = false;


    private List<String> localVideoList;


    private TextView videoTextView;
    private FrameLayout videoWrapper;
    private RelativeLayout controlsLayout;


    @SuppressLint("HandlerLeak")
    private Handler handler;

    private String languageCode;
    private String payPlanName;


    public static final int ASK_PAY_TYPE = 1111;
    public static final int PREPAY_PAY_TYPE = 3333;

    public String activityTitle;

    //------------------------------录音-----------------------------------------------
    private LoadingDialog loadingDialog2;
    private AudioAdapter audioAdapter;
    private boolean isCapturing;
    private boolean autoStopDisabled;
    private MyBaseListView audioListView;
    private ImageView leftImage;
    private ImageView recordingVoiceRight;
    private AnimationDrawable leftAnimDrawable;
    private AnimationDrawable rightAnimDrawable;
    private TextView elapsedText;
    private Button cancelButton;
    private Button coverTopButton;
    private Button recordButton;
    private LinearLayout buttonLayout;
    private long recordStartTime;
    private long endPosition;
    private long bufferPosition;
    private long duration;
    private AudioBean currentAudio;
    private String currentAudioPath;
    Runnable scheduledRunnable;
    private boolean isAnswering;
    private boolean answerListVisible;
    private String currentFlag;
    private List<AudioBean> audioBeans;
    private AudioUploader recordHelper;
    private com.czt.mp3recorder.c_2 mp3Recorder;
    private int captureCount;
    private Runnable pendingRunnable;
    Runnable recordTimerRunnable;



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(MessageEvent messageEvent) throws Exception {
        if (messageEvent.getType() == 22) {
            handler.sendEmptyMessageAtTime(MSG_RECORD_STOP, 0);
        }
        if (messageEvent.getType() == 2) {
            ToastUtils.showShort("上传中，请稍后...");
        }
        if (messageEvent.getType() == 1) {
            Toast.makeText(this, "上传成功B！", Toast.LENGTH_SHORT).show();
            webView.reload();
            changeUserHead(-1);

        }

        if (messageEvent.getType() == 3) {
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
        }
        if (messageEvent.getType() == 36) {
            webView.loadUrl("javascript:todayShare('true')");
        }
        if (messageEvent.getType() == 5) {
            if (hasLocalVideo) {
                loadingDialog = ProgressDialog.show(this, null, "正在读取本地视频，请稍后...");
            }
        }
        if (messageEvent.getType() == 6) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            LogUtils.e(tempVideoPath);
            if (videoUrl == null || videoFilePath == null || videoEncryptPath == null) {
                LogUtils.e(TAG, "videoUrl or videoSavePath or videoEncryptPath为null");
            }

        }
        if (messageEvent.getType() == 7) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showShort("本地视频读取失败，正在加载网络视频");
            String url = null;
            if (urlValue != null) {
                if (urlValue.contains("\"")) {
                    url = urlValue.split("\"")[1];
                } else {
                    url = urlValue;
                }
            }
            if (videoUrl != null) {

            }


        }
        if (messageEvent.getType() == 9) {
            LogUtils.e("online", allTestId + ";" + childTableId + ";" + questionId);
            webView.loadUrl("javascript:appsuccess(" + allTestId + ",'" + childTableId + "','" + questionId + "')");
        }


        if (messageEvent.getType() == 9) {
            LogUtils.e("----微信支付成功");
            LogUtils.e("pay--5188");
            String payPlanName2 = payPlanName + "*" + languageCode;
            LogUtils.e("支付成功");
            webView.loadUrl("javascript:paysuccessplans('" + payPlanName2 + "')");
            this.webView.loadUrl("https://app.sample.example?ac=5188");
        }

        if (messageEvent.getType() == 10) {
            String data = messageEvent.getData();
            RequestParams params = new RequestParams("https://slb-activity.sample.example/api/questions/bindWeChat");
            params.a("guid", (Object) this.activityTitle);
            params.a("openID", (Object) data);

            x.http().b(params, new Callback.CommonCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject result) {
                    if (EmptyUtils.isNotEmpty(result)) {
                        try {
                            if (result.getInt("status") == 200) {
                                MainActivity.this.webView.reload();
                            } else {
                                LogUtils.e(result.getInt("status") + result.getString("msg"));
                            }
                            LogUtils.e(result);
                            ToastUtils.showShort(result.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }


                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtils.e(ex);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }


        if (messageEvent.getType() == 11) {

            if (loadingDialog2.isShowing()) {
                loadingDialog2.dismiss();
            }
            JSONObject data = new JSONObject();
            if (messageEvent.getData() != null) {


                data.put("audioUrl", messageEvent.getData());
                data.put("audioTime", messageEvent.getDuration());
                webView.loadUrl("javascript:ioslxmp3up(" + data + ")");
            }


            ToastUtils.showShort("提交成功");
            switch (currentFlag) {
                case "flag1":
                    webView.loadUrl("javascript:getLishan()");
                    break;
                case "flag2":
                    webView.loadUrl("javascript:getLishan1()");
                    break;
                case "flag3":
                    webView.loadUrl("javascript:getLishan2()");
                    break;
                case "flag4":
                    webView.loadUrl("javascript:getLishan3()");
                    break;
            }
        }
        if (messageEvent.getType() == 12) {
            ToastUtils.showShort("上传中，请稍后...");
        }
        if (messageEvent.getType() == 13) {
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
        }
        if (messageEvent.getType() == 4) {
            Toast.makeText(this, "A上传成功！", Toast.LENGTH_SHORT).show();
            webView.reload();
        }
        if (messageEvent.getType() == 9) {
            this.isCountdownActive = false;
            this.bottomLayout.setVisibility(View.GONE);
            this.Replay.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChatMessage(ChatImageEvent event) {
        if (event.getImagePath() != null && !event.getImagePath().equals("")) {
            webView.loadUrl("javascript:sendpic('" + event.getImagePath() + "')");
        }
    }


    /**
     * @Title: appendUserParams
     * @Description: 拼接 imei、username、pwd
     */
    private String appendUserParams(String webURL) {

        DeviceIdHelper uuid = new DeviceIdHelper(MainActivity.this);
        String username = (String) PrefsUtil.get(MainActivity.this, "USERNAME", "");
        String password = (String) PrefsUtil.get(MainActivity.this, "PASSWORD", "");
        Intent intent = this.getIntent();
        webURL = webURL + "&&imei=" + uuid.getDeviceId().toString()
                + "&&username=" + username +
                "&&pwd=" + password;
        return webURL;
    }

    /**
     * @Title: saveCookieCredentials
     * @Description: 从cookie中读取账号信息并保存
     */


    private void saveCookieCredentials() {
        CookieManager instance = CookieManager.getInstance();
        try {
            String cookie = instance.getCookie("https://app.sample.example?ac=5188");
            if (cookie != null) {
                String userName = extractCookieValue("USERNAME", cookie);
                String passWord = extractCookieValue("USERPWD", cookie);
                String GUID = extractCookieValue("GUID", cookie);


                LogUtils.e("保存cookie===USERNAME:" + userName + ";guid:" + GUID);

                if (!passWord.equals("")) {
                    // 找到USERNAME、USERPWD时保存到sp
                    PrefsUtil.put(MainActivity.this, "USERNAME", userName);
                    PrefsUtil.put(MainActivity.this, "PASSWORD", passWord);
                    PrefsUtil.put(MainActivity.this, "GUID", GUID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Title: extractCookieValue
     * @Description: 从cookie中提取键值对
     */
    private String extractCookieValue(String key, String cookie) {
        String value = "";
        String[] infos = cookie.split(";");
        for (int j = 0; j < infos.length; j++) {
            String parameter = infos[j].split("=")[0].trim();
            if (key.equals(parameter)) {
                value = infos[j].split("=")[1];
                break;
            }
        }
        return value;
    }



    private static final int MSG_RECORD_STOP = 765;


    /**
     * @Title: pushTags
     * @Description: 解析标签并发送给极光推送
     */
    public void pushTags(String postStrData) {
        Set<String> tags = parseTags(postStrData);
        if (null == tags) {
            return;
        }
        JpushManager.JpushTagMessage jpushTagMessage = new JpushManager.JpushTagMessage();
        jpushTagMessage.action = 2;
        ++JpushManager.sequence;
        jpushTagMessage.tags = tags; //注意：传Set<String>
        JpushManager.getInstance().sendTagMessage(getApplicationContext(), JpushManager.sequence, jpushTagMessage);
    }

    /**
     * @Title: parseTags
     * @Description: 解析标签并校验合法性
     */
    private Set<String> parseTags(String postStrData) {

        if (postStrData == null || postStrData.length() == 0) {
            LogUtils.e("空字符串");
            return null;
        }

        //接收过来的postStrData 是逗号分隔的
        String[] split = postStrData.split(",");

        String tag1 = split[0];
        if (tag1.contains(":") || tag1.contains("：") || tag1.contains("(") || tag1.contains(")") || tag1.contains("\"") || tag1.contains("+") || tag1.contains("[") || tag1.contains("]") || tag1.contains("［") || tag1.contains("］")) {
            tag1 = tag1.replace("(", "_")
                    .replace(")", "")
                    .replace("+", "_")
                    .replace("[", "_")
                    .replace("]", "")
                    .replace(":", "")
                    .replace("［", "_")
                    .replace("］", "")
                    .replace("：", "")
                    .replace("（", "_")
                    .replace("）", "")
                    .replace("\"", "");

        }
        split[1] = split[1].replace("\"", "");

        split[0] = tag1;

        Set<String> set = new LinkedHashSet<>();
        for (String sTagItme : split) {
            LogUtils.e("zzz", sTagItme);
            if (!JpushTagValidator.isValid(sTagItme)) {
                LogUtils.e("zzz", "正则匹配不正确");
                return null;
            }

            set.add(sTagItme);
        }

        if (set.isEmpty()) {
            LogUtils.e("没存进来");
            return null;
        }

        return set;
    }

    @Override
    protected void onPause() {
        if (isLoading) {
            isLoading = false;
            webView.reload();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        debugFlag = false;
        super.onPause();
        pausePlayback();
        isFinished = true;
        MobclickAgent.onPause(this);
        webView.onPause();
        webView.pauseTimers();
        LogUtils.e("onPause");


    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onResume() {

        debugFlag = true;
        super.onResume();


        MobclickAgent.onResume(MainActivity.this);
        webView.resumeTimers();
        webView.onResume();
        webView.requestFocus();

        if (hasLocalVideo) {
            if (vodPlayer != null) {
                resumePlayback();
            }

        }
        this.isFinished = false;
        LogUtils.e("onResume");
    }

//----------------------------------------------------------------------------------------------------


    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);


        // 支付成功后加载返回地址并清空
        boolean payRet = (Boolean) PrefsUtil.get(MainActivity.this,"PaySuccee",false);
        String wsBackUrl = (String) PrefsUtil.get(MainActivity.this,"WSBACKURL","");
        if (payRet && !TextUtils.isEmpty(wsBackUrl)){
            if (wsBackUrl.contains("http")) {
                webView.loadUrl(wsBackUrl);
                PrefsUtil.put(MainActivity.this,"WSBACKURL","");
            } else {
                webView.loadUrl(wsBackUrl);
                PrefsUtil.put(MainActivity.this,"WSBACKURL","");
            }
        }


    }

    /**
     * assets中的引导视频拷贝到特定位置
     **/
    private void copyGuideVideo() {

        LogUtils.e("data----======saveAssetsVideo==");
        File file = new File(AppConfig.GUIDE_DIR + "/guide.mp4");
        if (!file.exists()) {
            LogUtils.e("file.exists()---N");
            AssetManager assetManager = this.getAssets();
            InputStream is;
            int count;
            try {
                is = assetManager.open("guide.mp4");
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                while ((count = is.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                is.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.e("file.exists()---Y");
        }

        ensureSaveDir();
    }

    //  ---------------------------------------录音权限管理----------------------------------------------------------------------//

    @PermissionGrant(2)
    public void startRecordingAfterPermission() {
        LogUtils.e("-----开始录音requestAudioSuccess+TopOrDown："+autoStopDisabled+"");
        if (autoStopDisabled) {
            LogUtils.e(autoStopDisabled);
            //开始录音
            bufferPosition = System.currentTimeMillis();
            Message msg = Message.obtain();
            msg.obj = true;
            msg.what = 1100;
            handler.sendMessage(msg);
        } else {
            if (isAnswering) {
                resetAudioAdapter();
                isAnswering = false;
                cancelButton.setVisibility(View.GONE);
                coverTopButton.setVisibility(View.GONE);
                recordButton.setBackgroundResource(R.drawable.startrecord);
                if (!isCapturing) {

                    endPosition = System.currentTimeMillis();
                    stopRecording();
                } else {
                    buttonLayout.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    coverTopButton.setVisibility(View.VISIBLE);
                    elapsedText.setText("0");

                }
            } else {
                resetAudioAdapter();
                isAnswering = true;

                answerListVisible = false;
                recordButton.setBackgroundResource(R.drawable.stoprecord);
                RelativeLayout.LayoutParams constraint = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    constraint.removeRule(RelativeLayout.CENTER_IN_PARENT);
                }
                buttonLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                coverTopButton.setVisibility(View.VISIBLE);
                try {
                    startRecordAnimation();
                    elapsedText.setText("0\"");
                } catch (Exception e) {
                    Log.i("recoder", "prepare() failed-Exception-" + e.toString());
                }
            }
        }

    }


    @PermissionDenied(2)
    public void onRecordPermissionDenied() {
        LogUtils.e("录音权限-----");
        Toast.makeText(getApplicationContext(), "权限不足,请到设置-应用程序-权限中开启录音及存储权限。"
                , Toast.LENGTH_SHORT).show();
    }

//------------------------------------录音权限管理----------------------------------------------------------------------//


    protected void stopRecordAnimation() {
        if (leftAnimDrawable != null) {
            leftAnimDrawable.stop();
        }
        if (rightAnimDrawable != null) {
            rightAnimDrawable.stop();
        }
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.GONE);

        }
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);

        }
        if (coverTopButton != null) {
            coverTopButton.setVisibility(View.GONE);

        }

    }



    protected void startRecordAnimation() {
        buttonLayout.setVisibility(View.VISIBLE);
        leftImage.setBackgroundResource(R.drawable.chat_voice_send_anim_left);
        recordingVoiceRight.setBackgroundResource(R.drawable.chat_voice_send_anim_right);
        leftAnimDrawable = (AnimationDrawable) leftImage.getBackground();
        rightAnimDrawable = (AnimationDrawable) recordingVoiceRight.getBackground();
        leftImage.setVisibility(View.VISIBLE);
        recordingVoiceRight.setVisibility(View.VISIBLE);
        leftAnimDrawable.start();
        rightAnimDrawable.start();
        try {
            recordStartTime = System.currentTimeMillis();
            cancelButton.setVisibility(View.VISIBLE);
            coverTopButton.setVisibility(View.VISIBLE);
            elapsedText.setText("0\"");
            handler.postDelayed(recordTimerRunnable, 1000);
        } catch (Exception e) {
            Log.i("recoder", "prepare() failed-Exception-" + e.toString());
        }
    }




    public void finishRecordingTimer() {
        try {
            duration = System.currentTimeMillis();
            mp3Recorder.g();
            handler.removeCallbacks(recordTimerRunnable);
            recordHelper.setAudioLength((int) (duration - bufferPosition) / 1000);

            currentAudioPath = mp3Recorder.a().getAbsolutePath()
                    .toString();
            recordHelper.setFilePath(currentAudioPath);
            recordHelper.requestAudioParam();
            handler.sendEmptyMessage(1200);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void stopRecording() {
        stopRecordAnimation();
        try {
            mp3Recorder.g();

            int audioLength = (int) (endPosition - recordStartTime) / 1000;

            if (audioLength < 1) {
                answerListVisible = false;
                currentAudioPath = mp3Recorder.a().getAbsolutePath()
                        .toString();
                Toast.makeText(MainActivity.this, "录音时间太短或操作错误!", Toast.LENGTH_SHORT).show();

            } else if (audioLength >= captureCount) {
                Toast.makeText(MainActivity.this, "单条语音只能录制180秒!", Toast.LENGTH_SHORT).show();
                saveRecording(audioLength);
            } else {
                saveRecording(audioLength);
            }

            LogUtils.e(audioLength);
        } catch (IOException e) {
            Log.i("recoder", "stop() failed");
            elapsedText.setText("");
            Toast.makeText(MainActivity.this, "录音发生错误,请重新录音", Toast.LENGTH_SHORT).show();
            Log.i("record_test", "录音发生错误");

        } finally {
            handler.removeCallbacks(recordTimerRunnable);
        }
    }

    public void saveRecording(int audioLength) {

        answerListVisible = true;
        elapsedText.setText(audioLength + "");
        recordHelper.setAudioLength((int) (endPosition - recordStartTime) / 1000);
        currentAudio = new AudioBean();
        currentAudioPath = mp3Recorder.a().getAbsolutePath().toString();
        LogUtils.e("录音：：" + currentAudioPath);
        recordHelper.setFilePath(currentAudioPath);
        recordHelper.requestAudioParam();
        currentAudio.setPath(currentAudioPath);
        currentAudio.setAudioLenInList(audioLength + "");
        currentAudio.setLength(endPosition - recordStartTime);
        audioBeans.add(currentAudio);
        audioListView.setVisibility(View.VISIBLE);
        audioListView.setAdapter(audioAdapter);
        toolbarHelper.fixListHeight(audioListView);
        audioAdapter.notifyDataSetChanged();
        handler.post(pendingRunnable);
    }

    private void resetAudioAdapter() {
        if (audioAdapter != null) {
            audioAdapter.stopAudio();
        }
    }

    private void pausePlayback() {
        if (isAnswering) {
            if (mp3Recorder != null) {
                try {
                    mp3Recorder.g();
                    isAnswering = false;
                    recordButton.setBackgroundResource(R.drawable.startrecord);
                    if (leftAnimDrawable != null && leftAnimDrawable.isRunning()) {
                        stopRecordAnimation();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_record:
                try {
                    LogUtils.e("录音原生按钮点击");
                    if (!isAnswering) {
                        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                        String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                        File fileDir = new File(rootDir + "/AudioRecorder/" + fileName);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        mp3Recorder.a(new File(fileDir, "test.mp3"));
                    }

                    mp3Recorder.c();

                    if (Build.VERSION.SDK_INT < 23) {
                        if (mp3Recorder.a) {
                            startRecordingAfterPermission();
                        } else {
                            Toast.makeText(getApplicationContext(), "权限不足,请到设置-应用程序-权限中开启录音及存储权限。"
                                    , Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ActivityHelper.requestRecordPermission(MainActivity.this, 2);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("录音--onClick--" + e.toString());
                }

                break;
            default:
                break;
        }
    }



    class HeadEditBridge {

        public HeadEditBridge(Context context) {

        }

        /**
         * @Title: editHeadOnAndroid
         * @Description: 编辑头像拍照or相册选择
         */
        @JavascriptInterface
        public void editHeadOnAndroid(String caver, String avatar) {
            if(!StringUtils.isEmpty(caver)&&!StringUtils.isEmpty(avatar)){

                coverPath = caver;
                avatarPath = avatar;
            }
            ActivityHelper.openImagePicker(MainActivity.this, 1);
        }
    }


    private class ChatImageBridge {

        public ChatImageBridge(Context context) {

        }


        @JavascriptInterface
        public void chatImage(String type) {

            chatImagePath = type;
            ActivityHelper.openImagePicker(MainActivity.this, 2);
        }
    }


}
