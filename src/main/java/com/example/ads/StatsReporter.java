/*
 * Posts usage statistics to fixed endpoints through HttpUtils.post; each method builds its own
 * field map and only logs the reply. reportShare turns a share channel code into a button label
 * and adds user details parsed from a JSON string. reportVideoProgress sends a video's watched
 * time with details from a JSON string, but only for times under 181 minutes. uploadProgress
 * forwards a caller's map unchanged. The methods share no state beyond the endpoint strings and
 * need no call order.
 */
package com.example.ads;

import com.blankj.utilcode.util.LogUtils;
import com.example.ads.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter {

    /**
     * userClickUrl serves reportShare, videoClickUrl serves reportVideoProgress and
     * videoProgressUrl serves uploadProgress.
     */
    private static String userClickUrl = "https://datastats3_tongji.examapp.example/api/yt_examapp/new/statistics/userclick";
    private static String videoClickUrl = "https://datastats3_tongji.examapp.example/api/yt_examapp/video_progress/userclick";
    private static String videoProgressUrl= "https://slb-activity.examapp.example/api/video/progress";


    /**
     * The channel code goes through two switches, first to a number and then to a label: "QZONE"
     * gives 3 and then "QQ空间". An unknown code keeps type -1 and leaves btnName empty, so the
     * report still goes out with an empty label.
     */
    public static void reportShare(String params,String code) {
        int type = -1;
        Map<String, Object> fields = new HashMap<String, Object>();

        String userName = "";
        String AppEName = "";
        String AppName = "";
        String codeName = "";
        String btnName = "";
        String userType ="";
        String location = "";
        String AppVN = "";
        switch (code) {
            case "WEIXIN_CIRCLE":
                type = 1;
                break;
            case "WEIXIN":
                type = 0;
                break;
            case "QQ":
                type = 2;
                break;
            case "取消":
                type = 4;
                break;
            case "QZONE":
                type = 3;
                break;

            default:
                break;
        }
        switch (type) {
            case 0:
                btnName="微信";
                break;
            case 1:
                btnName="朋友圈";
                break;
            case 2:
                btnName="QQ";
                break;
            case 3:
                btnName="QQ空间";
                break;
            case 4:
                btnName="取消分享";
                break;
            default:
                break;
        }



        // A null or empty params string skips the whole report, so nothing is posted.
        if (params == "" || params == null ||  params.length() <= 0) {

        } else {
            // All map entries are added after every field is read, so a missing field leaves the map
            // empty and the post below still goes out with no fields.
            try {
                JSONObject jsonObject = new JSONObject(params);
                userName = jsonObject.getString("userName");
                AppEName = jsonObject.getString("appEName");
                AppName = jsonObject.getString("appName");
                codeName = jsonObject.getString("codeName");
                // userType arrives as text: "true" is sent as "1", "false" as "0", and any other
                // text, such as "2", is sent unchanged.
                String userTypeText =jsonObject.getString("userType");
                int userFlag = -1;
                switch (userTypeText) {
                    case "true":
                        userFlag = 1;
                        break;
                    case "false":
                        userFlag = 0;
                        break;
                    default:
                        break;
                }
                switch (userFlag) {
                    case 0:
                        userType="0";
                        break;
                    case 1:
                        userType="1";

                        break;
                    default:
                        userType=userTypeText;
                        break;
                }
                location = jsonObject.getString("location");
                AppVN = jsonObject.getString("appVN");
                fields.put("userName", userName);
                fields.put("appEName", AppEName);
                fields.put("appName", AppName);
                fields.put("userType", userType);
                fields.put("appVN", AppVN);
                fields.put("codeName", codeName);
                fields.put("btnName", btnName);
                fields.put("location", location);
                // agentCode and clientType are the same constants on every share report, put in as
                // a String and an Integer respectively.
                fields.put("agentCode", "5188");
                fields.put("clientType",2 );

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The post goes out for every non-empty params, and its callbacks only log; nothing is
            // returned to the caller or retried.
            HttpUtils.post(userClickUrl, fields, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.e("dev---请求成功" + result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtils.e("dev---请求错误" + ex.toString());

                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    LogUtils.e("dev---请求取消");

                }

                @Override
                public void onFinished() {
                    LogUtils.e("dev---请求完成");

                }
            });

        }


    }

    /**
     * time is a count of seconds as a decimal string. Unlike in reportShare, the post here sits
     * inside the try, so a missing JSON field skips it. A null or empty params instead posts an
     * empty map, provided time is short enough.
     */
    public static void reportVideoProgress(String params,String time) {
        Map<String, Object> fields = new HashMap<String, Object>();
        String userName = "";
        String AppID = "";
        String videoSource = "";
        String directory = "";
        String domain="";
        try {
            if(params!=null&&params!=""&&params.length()>0) {
                    // getString throws when a key is missing, so the eight puts below happen
                    // together or not at all.
                    JSONObject jsonObject = new JSONObject(params);
                    userName = jsonObject.getString("userName");
                    AppID = jsonObject.getString("AppID");
                    domain =jsonObject.getString("domain");
                    directory = jsonObject.getString("directory");
                    videoSource = jsonObject.getString("videoSource");
                    fields.put("userName", userName);
                    fields.put("AppID", AppID);
                    fields.put("videoSource", videoSource);
                    fields.put("directory", directory);
                    // progress carries time as given, still in seconds, while the gate below works
                    // in minutes.
                    fields.put("progress", time);
                    fields.put("domain", domain);
                    fields.put("agentCode", "5188");
                    fields.put("clientType",2 );

            }
            LogUtils.e("dev111--测试-请求"+params +"----"+ time);
            // Integer division to whole minutes gates the post: "10859" gives 180 and is sent,
            // while "10860" gives 181 and is dropped. A time that is not a whole number throws
            // NumberFormatException, which escapes, since only JSONException is caught.
            long min= Long.valueOf(time)/60;
            if(min<181) {
                HttpUtils.post(videoClickUrl, fields, new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.e("dev111--测试-请求成功" + result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.e("dev111---请求错误" + ex.toString());

                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                        LogUtils.e("dev111---请求取消");

                    }

                    @Override
                    public void onFinished() {
                        LogUtils.e("dev111---请求完成");

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Posts the caller's map as it stands, adding no agentCode or clientType, and only logs the
     * outcome.
     */
    public static void uploadProgress(Map<String, Object> map) {


        LogUtils.e("dev-22setvideoprogress-增加相关视频的进度-");
        HttpUtils.post(videoProgressUrl, map, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("dev-22-setvideoprogress-请求成功" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("dev-22setvideoprogress--请求错误" + ex.toString());

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                LogUtils.e("dev-22--请求取消");

            }

            @Override
            public void onFinished() {
                LogUtils.e("dev-22--请求完成");

            }
        });

    }
}
