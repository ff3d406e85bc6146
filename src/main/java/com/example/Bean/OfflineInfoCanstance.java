/*
 * Maps video section keys to menu display data and works out which sections a VIP response
 * unlocks. selectData turns a JSON response into a comma-terminated list of "has..." tokens, and
 * each such token is one of the case keys that getVideoMenuInfo turns into a display name and a
 * drawable id. Both methods are static and keep no state, so they can be called in any order.
 */
package com.example.Bean;

import com.blankj.utilcode.util.LogUtils;
import com.yingsoft.ksbao.jianzhu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineInfoCanstance {


    /**
     * 视频详细信息
     */
    public static Map<String, Object> getVideoMenuInfo(String str) {
        // A fresh map on each call holds exactly two entries: "functionName" (a String) and
        // "imgID" (a drawable resource int).
        Map<String, Object> map = new HashMap<>();
        switch (str) {
            case "hasSpeakPoint":
                map.put("functionName", "考点精讲");
                map.put("imgID", R.drawable.speakpoint);
                break;
            case "hasPaperVideo":
                map.put("functionName", "论文指导");
                map.put("imgID", R.drawable.papervideo);
                break;
            case "hasSprintOldExam":
                map.put("functionName", "真题精讲");
                map.put("imgID", R.drawable.sprintoldexam);
                break;
            case "hasSpeakError":
                map.put("functionName", "错题精讲");
                map.put("imgID", R.drawable.speakerror);
                break;
            case "haszdaljjk":
                map.put("functionName", "重点案例精讲课");
                map.put("imgID", R.drawable.zdaljjk);
                break;
            case "hasgpkdcck":
                map.put("functionName", "高频考点冲刺课");
                map.put("imgID", R.drawable.gpkdcck);
                break;
            case "hasmsqtfdk":
                map.put("functionName", "名师圈题辅导课");
                map.put("imgID", R.drawable.msqtfdk);
                break;
            case "hasYMLJPVideo":
                map.put("functionName", "一模练讲评");
                map.put("imgID", R.drawable.ymljpvideo);
                break;
            // Any key not listed, including an empty string, gets the fallback name and the
            // img_down drawable rather than an empty map; a null key throws a NullPointerException
            // from the switch.
            default:
                map.put("functionName", "其他");
                map.put("imgID", R.drawable.img_down);
                break;
        }
        return map;
    }


    /**
     * Returns the sections the user may watch as VIP, such as "hasSpeakError,hasPaperVideo," with
     * a trailing comma. It returns "" for null or empty input, for a "free" status, for a status
     * date not later than now, or for a failure before the first match.
     */
    public static String selectData(String str) {
        StringBuffer buffer = new StringBuffer("");
        LogUtils.e("视频换成---" + str);
        if (null != str && str.length() > 0) {
            try {
                JSONObject jsObject = new JSONObject(str);
                // curVipStatus either contains "free" or is a date in yyyy.MM.dd form. getString
                // throws JSONException when it is missing, which ends the parse with an empty
                // result.
                String curVipStatus = jsObject.getString("curVipStatus");
                JSONObject data = jsObject.getJSONObject("data");
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");

                // 如果不比当前日期晚就不执行任何命令
                if (!curVipStatus.contains("free")) {
                    // The parsed date is local midnight at the start of that day, so a status
                    // naming today already counts as past and nothing is appended.
                    boolean date = format.parse(curVipStatus).getTime() > new Date().getTime();
                    if (date) {
                        // Each check searches the whole raw JSON text, not just data, so a name
                        // found anywhere, even inside a value, leads to a lookup in data. If data
                        // lacks that object or its isVip, the JSONException ends the scan and the
                        // tokens appended so far are returned.
                        if (str.contains("SpeakError")) {
                            boolean isVip = data.getJSONObject("SpeakError").getBoolean
                                    ("isVip");
                            if (isVip) {
                                // Tokens are appended in this fixed order, SpeakError first and
                                // YMLJPVideo last, whatever their order in the JSON.
                                buffer.append("hasSpeakError,");
                            }
                        }

                        if (str.contains("SpeakPoint")) {
                            boolean isVip = data.getJSONObject("SpeakPoint").getBoolean
                                    ("isVip");
                            if (isVip) {
                                buffer.append("hasSpeakPoint,");
                            }
                        }

                        if (str.contains("SprintOldExam")) {
                            boolean isVip = data.getJSONObject("SprintOldExam").getBoolean
                                    ("isVip");
                            if (isVip) {
                                buffer.append("hasSprintOldExam,");
                            }
                        }

                        if (str.contains("PaperVideo")) {
                            boolean isVip = data.getJSONObject("PaperVideo").getBoolean
                                    ("isVip");
                            if (isVip) {
                                buffer.append("hasPaperVideo,");
                            }
                        }

                        if (str.contains("zdaljjk")) {
                            boolean isVip = data.getJSONObject("zdaljjk").getBoolean
                                    ("isVip");
                            if (isVip) {
                                buffer.append("haszdaljjk,");
                            }
                        }

                        if (str.contains("gpkdcck")) {
                            boolean isVip = data.getJSONObject("gpkdcck").getBoolean
                                    ("isVip");
                            if (isVip) {
                                buffer.append("hasgpkdcck,");
                            }
                        }

                        if (str.contains("msqtfdk")) {
                            boolean isVip = data.getJSONObject("msqtfdk").getBoolean
                                    ("isVip");
                            if (isVip) {
                                buffer.append("hasmsqtfdk,");
                            }
                        }

                        if (str.contains("YMLJPVideo")) {
                            boolean isVip = data.getJSONObject("YMLJPVideo").getBoolean
                                    ("isVip");
                            if (isVip) {
                                buffer.append("hasYMLJPVideo,");
                            }
                        }


                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("视频换成--针" + e.toString());
            } catch (ParseException e) {
                // A curVipStatus that is neither "free" nor a parsable date lands here before
                // anything is appended, so the result is empty.
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
                LogUtils.e("视频换成--空指针" + e.toString());
            }
        }
        return buffer.toString();
    }
}
