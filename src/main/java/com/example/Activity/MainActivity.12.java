package com.example.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.SeekBar;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.AppConfig;
import com.example.Bean.CCVideoBean;
import com.example.aliyunplayer.data.bean.PlayHistory;
import com.example.aliyunplayer.database.DownloadDatabase;
import com.example.ads.ActivityHelper;
import com.example.ads.PrefsUtil;
import com.example.ads.StatsReporter;
import com.google.gson.Gson;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends FragmentActivity implements SensorEventListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {
	public static final int MAX_IMAGE_SIZE = 800;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final int ASK_PAY_TYPE = 0x457;
	public static final int PREPAY_PAY_TYPE = 3333;
	public static boolean debugFlag = false;
	/** 日志管理工具 */
	private static final String TAG = MainActivity.class.getName();
	private static boolean isDefenseVideo = false;
	private static boolean isVideoRequested = false;
	private String ccVideoId;
	private String playUrl;
	private String ccPlayUrl;
	private String videoTitle;
	private String videoStatsInfo;
	private String vodVideoId;
	private String vodPlayAuth;
	private String statsUrl;
	private String statsAppId;
	private String statsCptId;
	private String statsVideoId;
	private String statsUserId;
	private SeekBar seekBar;

	private String currentVideoId = "";
	/** 视频固定存放的文件夹 */
	private String dataDir = AppConfig.ROOT_DIR
			+ "/ying_jianzhu/yingBase/file/data";
	/** 视频文件路径 */
	private String videoFilePath = dataDir + "/" + currentVideoId + ".mp4";
	/** 加密文件路径 */
	private String encryptedVideoPath = dataDir + "/encrypt/" + currentVideoId
			+ ".mp4";
	private boolean isDownloadPlay = false;
	private boolean isAliyunVideo = false;
	private boolean isCompleted = false;
	private boolean isBatchDownload;
	private String batchDownloadInfo;
	private String moreDownloadInfo;
	private boolean isDialogShown;
	private String lastVideoId;

	class HeadEditBridge {

		@JavascriptInterface
		public void editHeadOnAndroid(String head_Path, String head_CoverPath) {
			// The stored paths are replaced only when both are non-empty, but the image request is
			// made either way.
			if (!StringUtils.isEmpty(head_Path)
					&& !StringUtils.isEmpty(head_CoverPath)) {
				coverPath = head_CoverPath;
				avatarPath = head_Path;
			}

			ActivityHelper.requestImage(MainActivity.this, 1);
		}

		public HeadEditBridge(Context context) {
		}
	}

	private class ChatImageBridge {

		@JavascriptInterface
		public void chatImage(String imagePath) {
			chatImagePath = imagePath;
			ActivityHelper.requestImage(MainActivity.this, 2);
		}


		public ChatImageBridge(Context context) {}
	}
	private class VideoJsInterface {
		private Context context;

		@JavascriptInterface
		public void getVideoInfo(final String videoId, String getUrl, String videoName, String videoCode) {
			LogUtils.e("-------------获取考点精讲视频信息id:" + videoId + "--url:" + getUrl + "--name:" + videoName + "--ccVideoid:" + videoCode + "--getUrl:");
			isDefenseVideo = false;
			isVideoRequested = true;
			isAliyunVideo = false;
			isBatchDownload = false;
			DownloadDatabase database = new DownloadDatabase(MainActivity.this);

			String isCompleteStatus;// 是否完成状态
			int progress;
			LogUtils.e("isCompleted::"+isCompleted+"videoID=="+currentVideoId+"====="+seekBar.getProgress());
			// A finished video is stored with progress 0 rather than its last seek position.
			if (isCompleted) {
				isCompleteStatus = "Completed";
				progress = 0;
			} else {
				isCompleteStatus = "UnCompleted";
				progress = seekBar.getProgress();
			}
			// The previous video's history has to be saved here, before the new id replaces
			// currentVideoId further down; otherwise the new video would be recorded with the old
			// video's progress.
			if(currentVideoId != "" && currentVideoId.length()>0&&currentVideoId!="null"&&currentVideoId!=null){
				lastVideoId=currentVideoId;
				PlayHistory videoProgressBean = new PlayHistory(currentVideoId, isCompleteStatus, progress);
				LogUtils.e("VideoProgressBean::"+videoProgressBean.toString());
				database.saveByType(videoProgressBean,3);
				// The seek bar values are divided by 1000 and the share is taken as a percentage.
				// For example, 95000 of 120000 gives 95, 120 and 79. The check on the maximum
				// avoids dividing by zero.
				int videoProgress = progress/1000;
				int totalVideoProgress = seekBar.getMax()/1000;
				int type = 0;
				if (seekBar.getMax() > 0) {
					type = progress*100/seekBar.getMax();
				}
				LogUtils.e("上一个视频阿里云考点精讲请求接口：：videoID："+currentVideoId+";appID:videoName:progress:"+videoProgress+";totalProgress:"+totalVideoProgress+";type"+type+"%");
			}

			LogUtils.e(videoId + "--" + getUrl + "--" + videoName + "--" + videoCode);
			// The video id becomes part of two file paths. The call is accepted only if both paths
			// resolve inside their directories, so an id like "../a" is rejected and the previous
			// video's state is left untouched.
			if (StringUtils.isEmpty(videoId) || StringUtils.isEmpty(getUrl)
					|| !isInDir(dataDir, dataDir + "/" + videoId + ".mp4")
					|| !isInDir(dataDir + "/encrypt", dataDir + "/encrypt/" + videoId + ".mp4")) {
				LogUtils.e("播放无效");
			} else {
				currentVideoId = videoId;
				videoFilePath = dataDir+"/"+currentVideoId+".mp4";
				encryptedVideoPath= dataDir+ "/encrypt/" + currentVideoId + ".mp4";
				ccVideoId = videoCode;
				videoTitle = videoName;
				// The strings "undefined" and "null" from the page mean there is no CC id, and the
				// plain URL is used instead.
				if (!"undefined".equals(ccVideoId) && !ccVideoId.equals(String.valueOf("null"))) {

					getCCVideoInfo(videoCode);

				} else {
					if (!StringUtils.isEmpty(videoId)) {// 处理视频id
						if (!getUrl.contains("http://") && !getUrl.contains("https://")) {
							ToastUtils.showShort("视频不存在！");
							LogUtils.e("---视频不存在");
						} else {
							// 去掉地址两端的引号
							playUrl = getUrl.substring(1, getUrl.length()-1);
							LogUtils.e("---"+playUrl);
						}
					} else {
						LogUtils.e(videoId + "---2222视频不存在");
					}
					ActivityHelper.requestVideo(MainActivity.this, 3);
				}
			}
		}

		@JavascriptInterface
		public void getVideoInfo(String getUrl) {
			LogUtils.e("lddd-----视频云点播"+ getUrl);
			isDefenseVideo = false;
			isVideoRequested = true;
			isAliyunVideo = true;
			isBatchDownload = false;
			DownloadDatabase database = new DownloadDatabase(MainActivity.this);
			String isCompleteStatus; // 是否完成状态
			int progress;
			LogUtils.e("isCompleted::"+isCompleted+"videoID=="+currentVideoId+"====="+seekBar.getProgress());
			if (isCompleted) {
				isCompleteStatus = "Completed";
				progress = 0;
			} else {
				isCompleteStatus = "UnCompleted";
				progress = seekBar.getProgress();
			}
			if(currentVideoId != "" && currentVideoId.length()>0&&!currentVideoId.equals("null")&&currentVideoId!=null){
				lastVideoId=currentVideoId;
				PlayHistory videoProgressBean = new PlayHistory(currentVideoId, isCompleteStatus, progress);
				LogUtils.e("VideoProgressBean::"+videoProgressBean.toString());
				database.saveByType(videoProgressBean,3);
				// "lengthVideo" holds a start time in seconds, and the difference is the time
				// played. For example, 1000 and 1095 give 95 s. It is reset to "0" once reported.
				long end_time = System.currentTimeMillis() / 1000;
				String lengthVideo = (String)PrefsUtil.get(MainActivity.this,"lengthVideo", "0");
				LogUtils.e("ldd-4002-hideVideo--视频埋点，视频播放时长："+lengthVideo+"s");
				Long begin_time = Long.valueOf(lengthVideo);
				LogUtils.e("ldd-4004-hideVideo--视频埋点，视频播放时长："+begin_time+"s");
				int lengthVideo1 = (int) (end_time - begin_time);
				LogUtils.e("ldd-4006-hideVideo--视频埋点，视频播放时长："+lengthVideo1+"s");

				PrefsUtil.put(MainActivity.this, "lengthVideo","0" );
				StatsReporter.reportVideoProgress(videoStatsInfo,lengthVideo1+"");
			}

			String videoCode = "";
			String aliyunPlayAuth = "";
			String aliyunVideoId = "";
			String aliyunVideoTitle = "";
			String vid = "";
			// A missing key throws and leaves the later values empty, so the check below rejects
			// the call. statsVideoId may already have been set by then.
			try {
				JSONObject jsonObject = new JSONObject(getUrl);
				vid = jsonObject.getString("videoID");
				videoCode = jsonObject.getString("videoCode");
				statsVideoId = vid;
				JSONObject dataCloud = jsonObject.getJSONObject("dataCloud");
				aliyunPlayAuth = dataCloud.getString("PlayAuth");
				JSONObject videoMeta = dataCloud.getJSONObject("VideoMeta");
				aliyunVideoId = videoMeta.getString("VideoId");
				aliyunVideoTitle = videoMeta.getString("Title");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (StringUtils.isEmpty(vid) || StringUtils.isEmpty(aliyunVideoId)
					|| StringUtils.isEmpty(aliyunPlayAuth)) {
				LogUtils.e("播放无效");
			} else {
				// A usable videoCode takes priority over videoID as the current id.
				if (videoCode != null && videoCode.length() > 0 && !videoCode.equals("null")){
					currentVideoId = videoCode;
				}else{
					currentVideoId = vid;
				}
				vodVideoId = aliyunVideoId;
				vodPlayAuth = aliyunPlayAuth;
				videoTitle = aliyunVideoTitle;
				ActivityHelper.requestVideo(MainActivity.this, 3);
			}
		}

		@JavascriptInterface
		public void setVideoMaiDianInfo(String getVideoMaiDianInfo) {
			LogUtils.e("ldd--setVideoMaiDianInfo--"+ getVideoMaiDianInfo);
			videoStatsInfo = getVideoMaiDianInfo;
		}

		/**
		 * This returns a JSON string only for a non-first video whose total length is at least one
		 * second. Every other path, including bad JSON or a null seek bar, stores at most the
		 * {videoID, percent} record and returns "".
		 */
		@JavascriptInterface
		public String setVideoProgressInfo(String getVideoProgressInfo) {
			LogUtils.e("上一个视频请求接口ldd--setVideoProgressInfo--1111---" + getVideoProgressInfo);
			String jsonKey = "";
			try {
				JSONObject jsonObject = new JSONObject(getVideoProgressInfo);
				if (seekBar != null&& getVideoProgressInfo != null && getVideoProgressInfo.length()>0){
					if(getVideoProgressInfo.contains("isFristVideo")){
						Boolean isFristVideo = jsonObject.getBoolean("isFristVideo");
						if(isFristVideo == null) isFristVideo = false;
						if(isFristVideo){
							jsonKey = jsonObject.getString("progress");
							int progress = 0;
							if (jsonKey != null && jsonKey.length() > 0 && !jsonKey.equals("null")) {
								progress = Integer.parseInt(jsonKey);
							}
							LogUtils.e("视频-setVideoProgressInfo-----" + progress);
							Map<String, Object> videoProgressMap = new HashMap<String, Object>();
							videoProgressMap.put("videoID", currentVideoId);
							videoProgressMap.put("percent", progress);
							JSONObject videoProgressJsonObject = new JSONObject(
									videoProgressMap);
							PrefsUtil.put(MainActivity.this, "videoProgressInfo", videoProgressJsonObject.toString() );
							LogUtils.e("setVideoProgressInfo---"+currentVideoId+"==="+progress+"---"+videoProgressJsonObject.toString());
							jsonKey = "";
						}else{
							String guid = jsonObject.getString("guid");
							String appID = jsonObject.getString("appID");
							String videoName = jsonObject.getString("videoName");
							// 当前的vid
							String videoID = lastVideoId;
							// If the page sends no videoID, the previous video's id saved by
							// getVideoInfo is used.
							if (getVideoProgressInfo.contains("videoID")) {
								videoID = jsonObject.getString("videoID");
							}
							int type = jsonObject.getInt("type");
							jsonKey = jsonObject.getString("progress");
							int progress = 0;
							if (jsonKey != null && jsonKey.length() > 0 && !jsonKey.equals("null")) {
								progress = Integer.parseInt(jsonKey);
							}
							LogUtils.e("视频-setVideoProgressInfo--" + videoID + "---"
									+ progress);

							Map<String, Object> videoProgressMap = new HashMap<String, Object>();
							// The stored record is keyed by the current video, not by the videoID
							// reported above.
							videoProgressMap.put("videoID", currentVideoId);
							videoProgressMap.put("percent", progress);
							JSONObject videoProgressJsonObject = new JSONObject(
									videoProgressMap);
							PrefsUtil.put(MainActivity.this, "videoProgressInfo", videoProgressJsonObject.toString() );
							// 视频的完成进度
							int currentProgress = seekBar.getProgress();

							LogUtils.e("--自动播放----"+currentProgress);
							// The percentage uses whole seconds. For example, 95000 of 120000 ms
							// gives 95 of 120, which is 79.
							int videoProgress = currentProgress/1000;
							int totalVideoProgress = seekBar.getMax()/1000;
							int percent = 0;
							if(seekBar.getMax()>0){
								percent = videoProgress*100/totalVideoProgress;
							}

							// The word isEnd appearing anywhere in the input, whatever its value,
							// forces 100% and the full length.
							if (getVideoProgressInfo.contains("isEnd")) {
								percent = 100;
								videoProgress = totalVideoProgress;
							}

							Map<String, Object> map = new HashMap<String, Object>();
							map.put("guid", guid);
							map.put("appID", appID);
							map.put("videoName", videoName);
							map.put("type", type);
							map.put("progress", videoProgress);
							map.put("videoID", videoID);
							map.put("totalProgress", totalVideoProgress);
							map.put("percent", percent);

							JSONObject json = new JSONObject(map);
							jsonKey = json.toString();
							LogUtils.e(json.toString()+"---setVideoProgressInfo--;--上一个视频云点播视频请求接口：：videoID："+currentVideoId+";appID:videoName:progress:"+videoProgress+";totalProgress:"+totalVideoProgress+";type"+percent+"%");
							if(totalVideoProgress<=0){
								jsonKey = "";
							}
						}
					}else{
						jsonKey = jsonObject.getString("progress");
						int progress = 0;
						if (jsonKey != null && jsonKey.length() > 0 && !jsonKey.equals("null")) {
							progress = Integer.parseInt(jsonKey);
						}
						LogUtils.e("视频-setVideoProgressInfo-----" + progress);
						Map<String, Object> videoProgressMap = new HashMap<String, Object>();
						videoProgressMap.put("videoID", currentVideoId);
						videoProgressMap.put("percent", progress);
						JSONObject videoProgressJsonObject = new JSONObject(
								videoProgressMap);
						PrefsUtil.put(MainActivity.this, "videoProgressInfo", videoProgressJsonObject.toString() );
						LogUtils.e("setVideoProgressInfo---"+currentVideoId+"==="+progress+"---"+videoProgressJsonObject.toString());
						jsonKey = "";
					}

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				LogUtils.e("--ldd-error--setVideoProgressInfo--------"+e1.toString());
				return "";
			}
			return jsonKey;
		}

		@JavascriptInterface
		public void getDialogShow(String videoID) {
			// Only "true" and "false" change the flag; any other text leaves it as it is. A null
			// argument throws.
			if (videoID.equals("true")){
				isDialogShown = true;
			}else if(videoID.equals("false")){
				isDialogShown = false;
			}
			LogUtils.e("视频弹框---" + videoID);
		}

		@JavascriptInterface
		public void batchDownloadVideoInfo(String batchDownloadVideoInfo) {
			LogUtils.e("data----:" + batchDownloadVideoInfo);
			// This only stores the data. moreVideoDownloadInfo is the call that marks a batch and
			// starts the request.
			isBatchDownload = false;
			batchDownloadInfo = batchDownloadVideoInfo;
		}
		@JavascriptInterface
		public void moreVideoDownloadInfo(String moreVideoDownloadInfo) {
			LogUtils.e("data----111批量:" + moreVideoDownloadInfo);
			isBatchDownload = true;
			moreDownloadInfo = moreVideoDownloadInfo;
			ActivityHelper.requestVideo(MainActivity.this, 3);
		}
		@JavascriptInterface
		public void jumpDownLoadManager(String jumpDownLoadManager) {
			LogUtils.e("data111跳转界面:" + jumpDownLoadManager);
			// Methods called from the page run off the main thread, so the data is passed to the
			// handler under "data" with what 119.
			Message msg01 = new Message();
			msg01.what = 119;
			Bundle bundle = new Bundle();
			bundle.putString("data", jumpDownLoadManager);
			msg01.setData(bundle);
			handler.sendMessage(msg01);
		}
		@JavascriptInterface
		public void getVideoMaiDian(String L, String app_id, String cpt_id, String video_id, String user_id) {
			LogUtils.e("--getUrl:" + L + "--app_id:" + app_id + "--cpt_id:"
					+ cpt_id + "--video_id:" + video_id+ "--userId:" + user_id);
			statsUrl = L;
			statsAppId = app_id;
			statsCptId = cpt_id;
			statsVideoId = video_id;
			statsUserId = user_id;
			LogUtils.e("11111userId:::" + user_id);
			PrefsUtil.put(MainActivity.this, "GETVIDEOURL", L );
			PrefsUtil.put(MainActivity.this, "VIDEOAPPID", app_id );
			PrefsUtil.put(MainActivity.this, "VIDEOCPTID", cpt_id );
			PrefsUtil.put(MainActivity.this, "VIDEO_ID", video_id );
			PrefsUtil.put(MainActivity.this, "VIDEOUSERID", statsUserId );
		}
		@JavascriptInterface
		public void getVideoUrl(String getUrl, int isDownload) {

            LogUtils.e("面审答辩：播放视频");
			videoStatsInfo = "";
            isDefenseVideo = true;
			isVideoRequested = true;
			isAliyunVideo = false;
			videoTitle = "";
			isBatchDownload = false;

			LogUtils.e(TAG, isDownload);

            if (EmptyUtils.isNotEmpty(getUrl)
                    && EmptyUtils.isNotEmpty(isDownload)) {
                // Any nonzero isDownload means the video is played from a download.
                if (isDownload == 0) {
                    isDownloadPlay = false;
                }else{
                    isDownloadPlay = true;
                }
                playUrl = getUrl;
                LogUtils.e("url====" + getUrl);
                ActivityHelper.requestVideo(MainActivity.this, 3);
            } else {
                // Uptime 0 is already in the past, so message 800 is queued for immediate
                // delivery.
                handler.sendEmptyMessageAtTime(800, 0);
            }

		}

		/**
		 * 获取cc视频的url
		 *
		 * @param videoId
		 */
		public void getCCVideoInfo(final String videoId) {

			isDefenseVideo = false;

            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("视频读取中，请稍后...");
            LogUtils.e("根据cc视频id获取cc视频地址");
            progressDialog.show();

			// The signed string is the same query that is sent, followed by "&salt=". Only its MD5
			// is appended to the URL, so the parameter order must stay the same in both. The time
			// is in seconds.
			String time = String.valueOf(System.currentTimeMillis() / 1000);
			String userId = "YOUR_CC_USER_ID";
			String rur = "format=json&userid=" + userId + "&videoid="
					+ videoId + "&time=" + time;
			LogUtils.e("videoid" + videoId);
			String salt = "YOUR_CC_API_SALT";
			String tem = rur + "&salt=" + salt;
			String hash = MD5.md5(tem);
			String url = "http://p.bokecc.com/api/mobile?" + rur + "&hash="
					+ hash;
			RequestParams params = new RequestParams(url);
			x.http().a(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// Every finished outcome except cancellation dismisses the dialog and requests
					// playback, even when no new URL was found.
					progressDialog.dismiss();
					isDefenseVideo = false;
					ActivityHelper.requestVideo(MainActivity.this, 3);
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onSuccess(String arg0) {
					LogUtils.e("cc视频请求：===：" + arg0);
					if (EmptyUtils.isNotEmpty(arg0)) {
						if (arg0.contains("error")) {
							try {
								JSONObject jsonObject = new JSONObject(arg0);
								String error = jsonObject.getString("error");
								progressDialog.dismiss();
								ActivityHelper.requestVideo(MainActivity.this, 3);
								LogUtils.e("cc视频url为空");
							} catch (JSONException e) {
								e.printStackTrace();
								LogUtils.e("cc视频出错===：：" + e.toString());
							}
						} else {
							CCVideoBean convertorToObject = new Gson()
									.fromJson(arg0, CCVideoBean.class);
							if (convertorToObject.video == null
									|| convertorToObject.video.copy == null
									|| convertorToObject.video.copy.size() == 0) {
								progressDialog.dismiss();
								ActivityHelper.requestVideo(MainActivity.this, 3);
								LogUtils.e("cc视频url为空");
							} else {
								if (convertorToObject.video.copy.size() > 1) {

									// When there are several copies, the last copy with quality
									// "20" and an http(s) URL wins. If none qualifies, playUrl
									// keeps its earlier value.
									for (int i = 0; i < convertorToObject.video.copy
											.size(); i++) {
										if (convertorToObject.video.copy.get(i).quality
												.equals("20")) {
											ccPlayUrl = convertorToObject.video.copy
													.get(i).playurl;
											if (!ccPlayUrl.contains("http://") && !ccPlayUrl.contains("https://")) {
												ToastUtils.showShort("视频不存在！");
											}else{
												playUrl = ccPlayUrl;
											}
										}
									}

									progressDialog.dismiss();
                                    ActivityHelper.requestVideo(MainActivity.this, 3);

								} else if (convertorToObject.video.copy.size() == 1) {

									// A single copy is used without checking its scheme.
									ccPlayUrl = convertorToObject.video.copy.get(0).playurl;
									playUrl = ccPlayUrl;

									progressDialog.dismiss();
                                    ActivityHelper.requestVideo(MainActivity.this, 3);
								} else {
									progressDialog.dismiss();
									ActivityHelper.requestVideo(MainActivity.this, 3);
								}

							}
						}
					}
				}

			});
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler;
	private ProgressDialog progressDialog;

	/**
	 * Both sides are made canonical, so ".." parts and symbolic links are resolved before the
	 * prefix test. The trailing separator stops a sibling such as "/x/data2" from matching the
	 * directory "/x/data". If either path cannot be resolved, the answer is false.
	 */
	private boolean isInDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
