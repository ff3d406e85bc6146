/*
 * Downloads a video with xUtils to a plaintext file and shows the percentage on a button while it
 * loads. It then encrypts the file with VideoEncryptor under this instance's key and deletes the
 * plaintext. downloadFile works from bare paths, while downloadVideo takes them from a VideoBean
 * and also records each video's progress in the static downloadingVideos map, which all instances
 * share. A download error puts the download label back on the button and makes it clickable again;
 * a finished encryption shows the delete label.
 */
package com.example.ads;

import android.content.Context;
import android.widget.Button;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.example.Bean.VideoBean;
import com.yingsoft.ksbao.jianzhu.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VideoDownloader {

	/**
	 * Maps a video ID to a VideoBean holding only that ID and its latest percentage text; only
	 * downloadVideo writes it.
	 */
	public static HashMap<String, VideoBean> downloadingVideos = new HashMap<String, VideoBean>();
	
	private String logTag = "VideoDownLoadUtil";
	/**
	 * Holds the last percentage text of whichever download on this instance ticked most recently;
	 * both methods write it.
	 */
	private String progressText;
	
	// 视频加密密钥
	private String encryptKey = "YOUR_VIDEO_ENCRYPTION_KEY";
	
	// 当前下载的视频
	private VideoBean currentVideo;

	private Context context;
	
	public VideoDownloader(Context ctx) {
		this.context = ctx;
	}
	
	public VideoBean getCurrentVideo() {
		return this.currentVideo;
	}

	public void setCurrentVideo(VideoBean video) {
		this.currentVideo = video;
	}
	

	/**
	 * Runs the same download and encryption steps as downloadVideo, but without a VideoBean and
	 * without touching downloadingVideos.
	 */
	public void downloadFile(String url, final String videoSavePath,
							 final String videoEncryptPath, final Button playButton) {

		RequestParams params = new RequestParams(url);

		params.setSaveFilePath(videoSavePath);
		x.http().get(params, new Callback.ProgressCallback<File>(){ // 传入方法回调对象
			@Override
			public void onWaiting() {

			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long totalSize, long currentSize,
						  boolean isDownloading) {
				// The button stays disabled from the first progress tick until encryption
				// succeeds or the download fails.
				playButton.setClickable(false);
				// The "#" pattern drops the decimals, so 3,500,000 of 10,000,000 bytes gives 35.0
				// and shows "35%".
				DecimalFormat decimalFormat = new DecimalFormat("#");
				float subProgress = ((float) currentSize / (float) totalSize) * 100;
				String percent = decimalFormat.format(subProgress);
				progressText = percent + "%";

				playButton.setText(progressText);
			}

			@Override
			public void onSuccess(File result) { // 成功回调

				// When encryption reports no success, or throws, the plaintext file stays, and the
				// button keeps its last percentage and stays unclickable.
				try {
					VideoEncryptor videoEncrypt = new VideoEncryptor(
							encryptKey);
					videoEncrypt.encrypt(videoSavePath,
							videoEncryptPath);

					if (videoEncrypt.isSuccess()) {
						// 删除明文文件
						FileUtils
								.delete(videoSavePath);

						System.out.println(result);

                        // The delete label is read from resources through the context given to the
                        // constructor.
                        playButton.setText(context.getResources().getString(R.string.delete));
                        playButton.setClickable(true);
					} else {
						LogUtils.e(logTag, "加密失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
				// Resetting the label and making the button clickable lets the user start the
				// download again.
				playButton.setText(context.getResources().getString(R.string.download));
				playButton.setClickable(true);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 下载单个视频
	 * 
	 * @param video
	 */
	public void downloadVideo(final VideoBean video, final Button playButton) {

		// The source URL and save path come from the bean; the encrypted output path is read from
		// it at success.
		RequestParams params = new RequestParams(video.getVideoUrl());

		params.setSaveFilePath(video.getVideoSavePath());
		x.http().get(params, new Callback.ProgressCallback<File>() { // 传入方法回调对象
					@Override
					public void onWaiting() {
					}

					@Override
					public void onStarted() {
					}

					@Override
					public void onLoading(long totalSize, long currentSize,
								  boolean isDownloading) {
						playButton.setClickable(false);

						DecimalFormat decimalFormat = new DecimalFormat("#");
						float subProgress = ((float) currentSize / (float) totalSize) * 100;
						String percent = decimalFormat.format(subProgress);
						progressText = percent + "%";
						video.setDownLoadProgress(progressText);

						playButton.setText(video.getDownLoadProgress());

						// 添加下载进度到静态变量，供全局使用
						VideoBean download = new VideoBean();
						download.setVideoID(video.getVideoID());
						download.setDownLoadProgress(progressText);
						downloadingVideos.put(
								video.getVideoID(), download);
					}

					@Override
					public void onSuccess(File result) { // 成功回调

						try {
							VideoEncryptor videoEncrypt = new VideoEncryptor(
									encryptKey);
							videoEncrypt.encrypt(video.getVideoSavePath(),
									video.getVideoEncryptPath());

							// The entry in downloadingVideos is removed here and on a download
							// error, so only a failed encryption leaves its last percentage in the map.
							if (videoEncrypt.isSuccess()) {
								// 删除明文文件
								FileUtils
										.delete(video.getVideoSavePath());

								System.out.println(result);

								playButton.setText(context.getResources().getString(R.string.delete));
								playButton.setClickable(true);
								// 移除已下载完成的视频
								downloadingVideos.remove(video
										.getVideoID());

							} else {
								LogUtils.e(logTag, "加密失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						ex.printStackTrace();
						playButton.setText(context.getResources().getString(R.string.download));
						playButton.setClickable(true);
						downloadingVideos.remove(video.getVideoID());
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				});
	}
	
}
