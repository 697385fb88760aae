/*
 * Static filter functions that take the caller's evaluated arguments as one Object[] and return a
 * derived value. Each is tagged with a FilterHandler name so FilterHandlerManager can find it by
 * that name. They cover map and array helpers, text formatting (counts, XML escaping, dates,
 * relative feed times, countdowns), image sizing, a conditional operator, and conversion of feed
 * JSON into player models. The one shared state is the static useTestTime flag, read by
 * currentTime. Time-based filters read the device clock on each call, so the same input can give
 * different text later.
 */
package com.taobao.tao.flexbox.layoutmanager.filter;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.emoticon.Emoticon;
import com.taobao.tao.flexbox.layoutmanager.expression.ExpressionEvaluator;
import com.taobao.tao.flexbox.layoutmanager.log.TNodeLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("UnusedDeclaration")
public class DefaultFilters {

    private static boolean useTestTime = false;
    /**
     * 是否包含某个key
     *
     * @param elements elements[0] 是Map对象, elements[1] String 对象
     * @return 包含时返回true
     */
    @SuppressWarnings("rawtypes")
    @FilterHandler(name = "hasKey")
    @Keep
    public static boolean hasKey(Object[] elements) {
        // Needs exactly two arguments, a Map and a String key; any other shape returns false
        // instead of throwing.
        if (elements != null && elements.length == 2 && elements[0] instanceof Map
                && elements[1] instanceof String) {
            Map map = (Map) elements[0];
            return map.containsKey(elements[1]);
        }
        return false;
    }

    /**
     * map --> flatten-map
     *
     * @param elements first element is a Map object
     * @return flatten map
     */
    @FilterHandler(name = "flatMap")
    @Keep
    public static JSONObject flatMap(Object[] elements) {
        // Merges the entries of each nested JSON object into one flat object. For example,
        // {a:{x:1}, b:{y:2}} gives {x:1, y:2}. If two nested objects share a key, the one visited
        // later in keySet order overwrites the earlier value.
        if (elements != null && elements.length > 0 && elements[0] instanceof Map) {
            JSONObject input = (JSONObject) elements[0];
            Set<String> keys = input.keySet();
            JSONObject result = new JSONObject();
            for (String key : keys) {
                JSONObject sub = input.getJSONObject(key);
                // Values for which getJSONObject returns null are skipped rather than merged.
                if (sub != null) {
                    result.putAll(sub);
                }
            }
            return result;
        }
        return null;
    }

    /**
     * 非空的字符串或者非null的对象，则返回true
     * @param elements elements[0] 为待检测对象
     * @return 上述描述相符合
     */
    @FilterHandler(name = "isNotEmpty")
    @Keep
    public static boolean isNotEmpty(Object[] elements) {
    	if (elements != null && elements.length > 0) {
	        Object input = elements[0];
	        // An empty string counts as empty, but any other non-null value counts as present,
	        // including an empty JSONArray or the string "0".
	        if (input instanceof String) {
	        	return !TextUtils.isEmpty((String) input);
	        } else {
	            return input != null;
	        }
    	}
    	return false;
    }

    /**
     * 计算长度，可计算入参为：String、JSONArray、JSONObject
     *
     * @return 入参为: String，则返回字符串的长度 入参为：JSONArray，则返回Array的长度 入参为：JSONObject，则返回KeySet长度
     */
    @FilterHandler(name = "len")
    @Keep
    public static int len(Object[] elements) {
        int result = 0;
        // Reads elements[0] with no length check, so the caller must pass at least one argument.
        // Types other than String, JSONArray and JSONObject, such as numbers, give 0.
        if (elements != null && elements[0] != null) {
            if (elements[0] instanceof String) {
                result = ((String) elements[0]).length();
            } else if (elements[0] instanceof JSONArray) {
                result = ((JSONArray)elements[0]).size();
            } else if (elements[0] instanceof JSONObject) {
                // For a JSONObject this is the number of keys, not a nested length.
                result = ((JSONObject)elements[0]).size();
            }
        }
        return result;
    }

    @FilterHandler(name = "escapeXMLCharactor")
    @Keep
    public static String escapeXMLCharactor(Object[] elements) {
        String result = null;
        if (elements != null){
            // The argument must be a String or null; null passes through unchanged.
            result = (String)elements[0];
            if (result != null) {
                result = escapeXml(result);
            }
        }
        return result;
    }

    /**
     * "&" must be replaced first. Otherwise the ampersands added by the later replacements would
     * be escaped again, and "<" would become "&amp;lt;".
     */
    private static String escapeXml(String x) {
        return x != null ? x
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("'", "&apos;")
                .replace("\"", "&quot;") : x;
    }

    /**
     * 数量格式化，一万及以上以"万"为单位，保留一位小数
     */
    @FilterHandler(name = "formatCount")
    @Keep
    public static String formatCount(Object[] elements) {
        // The value goes through String.valueOf and Long.parseLong, so both numbers and numeric
        // strings work, but a decimal such as "1.5" throws NumberFormatException. Negative values
        // are below 10000 and are returned as they are.
        long value = Long.parseLong(String.valueOf(elements[0]));
        if (value < 10000) {
            return String.valueOf(value);
        } else {
            StringBuffer result = new StringBuffer();
            // Splits the value into the ten-thousands count, the thousands digit (one decimal
            // place) and the hundreds digit used for rounding. Example 12345: beforeZero=1, tmp=2,
            // end=3, giving "1.2万".
            int beforeZero = (int) (value / (10000));
            int tmp = (int) (value % (10000) / (1000));
            int end = (int) (value % (1000) / (100));
            // Rounds half up using only the hundreds digit. Example 12560: tmp becomes 3, giving
            // "1.3万". Example 19960: tmp=9 carries, so the result is "2万" with no decimal.
            if (end >= 5) {
                if (tmp == 9) {
                    tmp = 0;
                    beforeZero += 1;
                } else {
                    tmp += 1;
                }
            }

            result.append(beforeZero);
            if (tmp > 0) {
                result.append(".");
                result.append(tmp);
            }
            result.append("万");
            return result.toString();
        }
    }

    /**
     * 获取延迟减速的时间
     */
    @FilterHandler(name = "getDelay")
    @Keep
    public static int getDelay(Object[] elements) {
        // Only a single argument is honoured; any other count gives 0. The result is 150 times the
        // integer, for example 3 gives 450.
        if (elements.length == 1) {
            Object input = elements[0];
            int r = Util.toInt(input, 0);
            return r * 150;
        } else {
            return 0;
        }
    }

    @FilterHandler(name = "slice")
    @Keep
    public static JSONArray slice(Object[] elements){
        // Reads elements[0] through elements[2], so the caller must always pass three arguments; a
        // null third argument means "to the end".
        if(elements[0] != null && elements[1] != null) {
            if (elements[0] instanceof JSONArray) {
                JSONArray input = (JSONArray) elements[0];
                JSONArray ret = new JSONArray();
                // Start is inclusive and end exclusive, with end clamped to the array size.
                // Example [a,b,c,d] with 1 and 3 gives [b,c]; a start at or past the end gives an
                // empty array.
                int start = Integer.valueOf(elements[1].toString());
                int end = input.size();
                if(elements[2] != null){
                    end = Math.min(end, Integer.valueOf(elements[2].toString()));
                }
                for(int i=start;i<end;i++){
                    ret.add(input.get(i));
                }
                return ret;
            }
        }
        return null;
    }

    /**
     * 日期格式化
     */
    @FilterHandler(name = "date")
    @Keep
    public static String date(Object[] elements) {
        // The first argument must be a String of epoch milliseconds, not a Number. The pattern
        // defaults to "yy-MM-dd" and is formatted with SimpleDateFormat's default locale and time
        // zone.
        Long timeStamp = Long.parseLong((String) elements[0]);
        String formateString = "yy-MM-dd";
        if (elements.length > 1 && elements[1] != null) {
            formateString = (String) elements[1];
        }
        SimpleDateFormat formatter = new SimpleDateFormat(formateString);
        return formatter.format(new Date(timeStamp));
    }

    /**
     * Supplies the "now" used by feedtime; a non-zero result replaces the Calendar's own current
     * time.
     */
    private static long currentTime(){
        long result = 0;
        if (useTestTime){
            result = new Date().getTime();
        }else{
            result = new Date().getTime();
        }
        return result;
    }

    /**
     * feed 时间转换
     */
    @FilterHandler(name = "feedtime")
    @Keep
    public static String feedtime(Object[] elements) {
        long timeStamp = Long.parseLong(String.valueOf(elements[0]));
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeStamp);
        long testDiffTime = currentTime();
        Calendar now = Calendar.getInstance();
        if (testDiffTime != 0){
            now.setTimeInMillis(testDiffTime);
        }
        // A timestamp in the future gives a negative diff, which falls into the first branch.
        long diff = now.getTimeInMillis() - time.getTimeInMillis();

        // Buckets the elapsed time into just now (under a minute), whole minutes, whole hours, or
        // whole days under ten days, each truncated. Example: 90 minutes gives 1 hour, and 3 days
        // 5 hours gives 3 days.
        if (diff < 60 * 1000) {
            return "刚刚";
        } else if (diff >= 60 * 1000 && diff < 60 * 60 * 1000) {
            return diff / (60000) + "分钟前";
        } else if (diff >= 60 * 60 * 1000 && diff < 24 * 60 * 60 * 1000) {
            return diff / (60 * 60 * 1000) + "小时前";
        } else if (diff >= 24 * 60 * 60 * 1000 && diff < 10 * 24 * 60 * 60 * 1000) {
            return diff / (24 * 60 * 60 * 1000) + "天前";
        } else {
            // At ten days or more, shows month-day, adding the year only when it differs from the
            // current year.
            int year = time.get(Calendar.YEAR);
            int year1 = now.get(Calendar.YEAR);

            int month = time.get(Calendar.MONTH);
            int day = time.get(Calendar.DAY_OF_MONTH);

            if (year == year1) {
                // Calendar months are 0-based, hence the +1. A year of 0 tells formatDate to omit
                // the year.
                return formatDate(0, month + 1, day);
            } else {
                return formatDate(year, month + 1, day);
            }
        }
    }

    /**
     * Builds "[year-]MM-dd" with the month and day zero-padded to two digits; the year is printed
     * only when it is non-zero.
     */
    private static String formatDate(int year, int month, int day) {
        StringBuilder result = new StringBuilder();
        if (year != 0){
            result.append(year).append("-");
        }
        if (month < 10) {
            result.append("0");
            result.append(month);
        } else {
            result.append(month);
        }
        result.append("-");
        if (day < 10) {
            result.append("0");
            result.append(day);
        } else {
            result.append(day);
        }
        return result.toString();
    }

    /**
     * 解析emotion
     */
    @FilterHandler(name = "parseEmotion")
    @Keep
    public static String parseEmotion(Object[] elements) {
        int defaultHeight = 0;
        if (elements.length > 1) {
            // The optional second argument must be a String holding an int, passed on as the
            // default height; without it 0 is used.
            defaultHeight = Integer.parseInt((String) elements[1]);
        }
        return Emoticon.parseEmoticon((String) elements[0], defaultHeight);
    }

    /**
     * 获取图片高度
     */
    @FilterHandler(name = "imageHeight")
    @Keep
    public static int imageHeight(Object[] elements) {
        return getImageSize(elements, "height");
    }

    /**
     * 获取图片宽度
     */
    @FilterHandler(name = "imageWidth")
    @Keep
    public static int imageWidth(Object[] elements) {
        return getImageSize(elements, "width");
    }

    /**
     * Scales an image to the given target width while keeping its aspect ratio, rounding half up.
     * Example: an 800x600 image with target "375" gives height 375*600/800 = 281.25 -> 281, and
     * width 375*800/600 = 500.
     */
    private static int getImageSize(Object[] elements, String name) {
        int result = 0;
        // Needs exactly two arguments, and the second must be a String. A missing or zero width or
        // height gives 0.
        if (elements != null && elements.length == 2) {
            int defaultWidth = Integer.valueOf((String) elements[1]);
            int widthFeedImage, heightFeedImage;
            if (elements[0] instanceof JSONObject) {
                JSONObject image = (JSONObject) elements[0];
                if (image != null) {

                    int size[] = getImageDimensions(image);
                    widthFeedImage = size[0];
                    heightFeedImage = size[1];

                    if (widthFeedImage > 0 && heightFeedImage > 0) {

                        if (name.equalsIgnoreCase("height")) {
                            result = (int) ((defaultWidth * heightFeedImage * 1.0 / widthFeedImage) + 0.5);
                        } else {
                            result = (int) ((defaultWidth * widthFeedImage * 1.0 / heightFeedImage) + 0.5);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Looks the width up under width, then picWidth, then imageWidth, using the first key present,
     * and does the same for height. An absent dimension becomes 0.
     */
    private static int[] getImageDimensions(JSONObject layoutData) {
        int w, h;
        if (layoutData.containsKey("width")) {
            w = layoutData.getIntValue("width");
        } else if (layoutData.containsKey("picWidth")) {
            w = layoutData.getIntValue("picWidth");
        } else if (layoutData.containsKey("imageWidth")) {
            w = layoutData.getIntValue("imageWidth");
        } else {
            w = 0;
        }

        if (layoutData.containsKey("height")) {
            h = layoutData.getIntValue("height");
        } else if (layoutData.containsKey("picHeight")) {
            h = layoutData.getIntValue("picHeight");
        } else if (layoutData.containsKey("imageHeight")) {
            h = layoutData.getIntValue("imageHeight");
        } else {
            h = 0;
        }
        return new int[]{w, h};
    }


    @FilterHandler(name = "?:")
    @Keep
    public static Object conditionalOp(Object[] elements) {
        if (elements == null) {
            TNodeLog.error("input is invalid");
            return null;
        }
        // With two arguments it acts as a null fallback: the second is returned when the first is
        // null or the literal string "null".
        if (elements.length == 2) {
            //缺失的处理为第二个正确的处理
            if ((elements[0] == null) || (elements[0].equals("null"))) {
                return elements[1];
            }
            return elements[0];
        } else if (elements.length == 3) {

            // With three arguments it acts as a ternary. The condition is a Boolean, or a String
            // that Boolean.parseBoolean accepts ("true" in any case) or that equals "1".
            boolean r = false;
            if (elements[0] instanceof Boolean) {
                r = (boolean) elements[0];
            } else {
                // A non-String, non-Boolean condition such as an Integer, or a null condition,
                // throws inside the try. The error is logged and r stays false, so the third
                // argument is returned.
                try {
                    r = Boolean.parseBoolean((String) elements[0]) || elements[0].equals("1");
                } catch (Exception ex) {
                    TNodeLog.error("conditionalOp: " + ex.getMessage());
                }
            }

            if (r) {
                return elements[1];
            } else {
                return elements[2];
            }
        } else {
            TNodeLog.error("input is invalid with incorrect length :" + elements.length);
            return null;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @FilterHandler(name = "converToVideoModel")
    @Keep
    public static JSONObject converToVideoModel(Object[] elements) {
        // Maps a feed JSON object to a player configuration with fixed videoType "1" and mode
        // "mute". It returns null when the first argument is not a JSONObject.
        JSONObject json = null;
        if (elements != null && elements[0] instanceof JSONObject) {
            JSONObject tmp = (JSONObject) elements[0];
            json = new JSONObject();
            json.put("videoType", "1");
            json.put("src", tmp.getString("videoPath"));
            json.put("cover", tmp.getString("path"));
            json.put("feedId", tmp.getString("feedId"));
            json.put("mode", "mute");
            // bizCode is copied when present, otherwise a fixed default is used; spm-cnt is set
            // only when spmCnt exists in the input.
            if (tmp.containsKey("bizCode")) {
                json.put("bizCode", tmp.getString("bizCode"));
            } else {
                json.put("bizCode", "WEITAO");
            }
            if(tmp.containsKey("spmCnt")) {
                json.put("spm-cnt", tmp.getString("spmCnt"));
            }
            json.put("videoId", tmp.getString("videoId"));

            json.put("interactiveId", tmp.getString(""));

            json.put("userId", tmp.getString(""));

            json.put("videoSource", "TBVideo");

            json.put("isSimpleLayer", tmp.getString("isSimpleLayer"));

            json.put("bizId", tmp.getString("WEITAO"));

        }

        return json;
    }

    @SuppressWarnings("ConstantConditions")
    @FilterHandler(name = "converToLiveModel")
    @Keep
    public static JSONObject converToLiveModel(Object[] elements) {
        // Unlike converToVideoModel, an invalid argument gives an empty JSONObject rather than
        // null. The liveId fills src, videoId and bizId, and is prefixed with "live_" for feedId.
        JSONObject json = new JSONObject();
        if (elements != null && elements[0] instanceof JSONObject) {
            JSONObject tmp = (JSONObject) elements[0];
            json = new JSONObject();
            json.put("videoType", "2");
            json.put("src", tmp.getString("liveId"));
            json.put("videoSource", tmp.getString("videoPath"));
            json.put("cover", tmp.getString("path"));
            json.put("feedId", "live_" + tmp.getString("liveId"));
            json.put("mode", "mute");
            json.put("bizCode", "WEITAO");
            json.put("videoId", tmp.getString("liveId"));

            json.put("interactiveId", tmp.getString(""));

            json.put("userId", tmp.getString(""));

            // This second put on videoSource replaces the videoPath value stored above, so the
            // output always carries the fixed value.
            json.put("videoSource", "TAOBAO");

            json.put("bizId", tmp.getString("liveId"));
        }
        return json;
    }


    /**
     * 将输入参数转换为JSON字符串。
     */
    @FilterHandler(name = "toJSONString")
    @Keep
    public static String convertToJSONString(Object[] elements) {
        // JSON values are serialized with fastjson's toJSONString, other values use toString, and
        // null gives "{}". At least one element must be passed, because elements[0] is read
        // directly.
        if(elements != null && elements.length >= 0) {
            if(elements[0] != null) {
                if(elements[0] instanceof JSON) {
                    return ((JSON) elements[0]).toJSONString();
                } else {
                    return elements[0].toString();
                }
            }
        }
        //Empty json object
        return "{}";
    }

    /**
     * 转换成String
     */
    @FilterHandler(name = "toString")
    @Keep
    public static String convertToString(Object[] elements) {
        // A null argument gives an empty string; other values use their own toString.
        if(elements != null && elements.length >= 0) {
            if(elements[0] != null) {
                return elements[0].toString();
            }
        }
        return "";
    }

    /**
     * Formats a remaining duration and rounds any partial minute up, so a countdown never shows
     * less time than is left. Anything under a minute shows one minute.
     */
    private static String formatCountDown(long diffMsec) {
        if (diffMsec < 60 * 1000) {
            //1分钟内的倒计时时间，显示1分钟
            return "1分钟";
        }
        if ((diffMsec >= 60 * 1000) && (diffMsec < 60 * 60 * 1000)) {
            //1小时内的倒计时时间，显示xx分钟 （不足1分钟的按1分钟计算）
            long minute = diffMsec / (60 * 1000);
            long lastMinMsec = diffMsec % (60 * 1000);
            // Rounding up can reach 60 minutes. Example 59m30s: minute=59, remainder>0, so it
            // becomes 60 and is shown as 1 hour 0 minutes.
            if (lastMinMsec > 0) {
                minute = minute + 1;
                if (minute == 60) {
                    //1小时0分钟的处理
                    return "1小时0分钟";
                }
            }
            return minute + "分钟";
        }
        if ((diffMsec >= 60 * 60 * 1000) && (diffMsec < 24 * 60 * 60 * 1000)) {
            //1天内的倒计时时间，显示xx小时xx分钟 （不足1分钟的按1分钟计算）
            long hour = diffMsec / (60 * 60 * 1000);
            long minute = (diffMsec % (60 * 60 * 1000)) / (60 * 1000);
            // The remainder modulo one minute equals the seconds part even in the hour range.
            // Example 2h10m1s gives 2 hours 11 minutes, and exactly 2h0m0s gives 2 hours 0
            // minutes.
            long lastMinMsec = diffMsec % (60 * 1000);
            if (lastMinMsec > 0) {
                minute = minute + 1;
                if (minute == 60) {
                    //1小时0分钟的处理
                    hour = hour + 1;
                    if (hour == 24) {
                        //1天0小时0分钟的处理
                        return "1天0小时0分钟";
                    }
                    return hour + "小时0分钟";
                }
            }
            //显示xx小时xx分钟
            return hour + "小时" + minute + "分钟";
        }
        if (diffMsec >= 24 * 60 * 60 * 1000) {
            //1天以上的时间，显示xxx天xx小时xx分钟 （不足1分钟的按1分钟计算）
            long day = diffMsec / (24 * 60 * 60 * 1000);
            long lastDayMin = diffMsec % (24 * 60 * 60 * 1000);
            long hour = lastDayMin / (60 * 60 * 1000);
            long minute = (lastDayMin % (60 * 60 * 1000)) / (60 * 1000);
            long lastMinMsec = diffMsec % (60 * 1000);
            // A carry can ripple through minutes and hours into days. Example 1d23h59m30s gives 2
            // days 0 hours 0 minutes.
            if (lastMinMsec > 0) {
                minute = minute + 1;
                if (minute == 60) {
                    //1小时0分钟的处理
                    hour = hour + 1;
                    if (hour == 24) {
                        //xx天0小时0分钟的处理
                        return day + 1 + "天0小时0分钟";
                    }
                    //显示xx天xx小时0分钟
                    return day + "天" + hour + "小时0分钟";
                }
            }
            //显示xx天xx小时xx分钟
            return day + "天" + hour + "小时" + minute + "分钟";
        }

        return "";
    }

    /**
     * 解析倒计时
     */
    @FilterHandler(name = "parseCountDown")
    @Keep
    public static String parseCountDown(Object[] elements) {
        long nowTimeStamp = System.currentTimeMillis();
        if(elements == null || !(elements[0] instanceof JSONObject)) {
            return "";
        }
        // getLongValue yields 0 for an absent endTime, so a missing key reads as already past and
        // gives "".
        Long endTimeStamp = ((JSONObject) elements[0]).getLongValue("endTime");
        if (nowTimeStamp < endTimeStamp) {
            String countDownTime = formatCountDown(endTimeStamp - nowTimeStamp);
            if (!TextUtils.isEmpty(countDownTime)) {
                return countDownTime;
            }
        }
        return "";
    }

    /**
     * Unlike formatCountDown, this truncates every unit instead of rounding up. Example 90500 ms
     * gives 1 minute, and 30999 ms gives 30 seconds.
     */
    private static String formatActiveRemaining(long diffMsec) {
        if (diffMsec < (60 * 1000)) {
            //1分钟内的剩余时间，显示xx秒
            return (diffMsec / 1000) + "秒";
        }
        if ((diffMsec >= 60 * 1000) && (diffMsec < 60 * 60 * 1000)) {
            //1小时内的剩余时间，显示xx分
            long minute = diffMsec / (60 * 1000);
            return minute + "分";
        }
        if ((diffMsec >= (60 * 60 * 1000)) && (diffMsec < (24 * 60 * 60 * 1000))) {
            //1天内的剩余时间，显示xx小时xx分
            long hour = diffMsec / (60 * 60 * 1000);
            long lastMin = diffMsec % (60 * 60 * 1000);
            long minute = lastMin / (60 * 1000);
            return hour + "小时" + minute + "分";
        }
        if (diffMsec >= (24 * 60 * 60 * 1000)) {
            //1天以上的时间剩余时间，显示xx天xx小时xx分
            long day = diffMsec / (24 * 60 * 60 * 1000);
            long lastHour = diffMsec % (24 * 60 * 60 * 1000);
            long hour = lastHour / (60 * 60 * 1000);
            long lastMinute = lastHour % (60 * 60 * 1000);
            long minute = lastMinute / (60 * 1000);
            return day + "天" + hour + "小时" + minute + "分";
        }
        return "";
    }

    /**
     * 解析活动开始时间信息
     */
    @FilterHandler(name = "parseActiveTime")
    @Keep
    public static String parseActiveTime(Object[] elements) {
        long nowTimeStamp = System.currentTimeMillis();
        if(elements == null || !(elements[0] instanceof JSONObject)) {
            return "";
        }
        JSONObject json = (JSONObject) elements[0];
        Long startTimeStamp = json.getLongValue("startTime");
        Long endTimeStamp = json.getLongValue("endTime");
        // There are three states. Before startTime it shows the time until start. From startTime
        // up to endTime it shows the time until end. At or after endTime it returns a fixed
        // "ended" label.
        if (nowTimeStamp >= startTimeStamp) {
            if (nowTimeStamp >= endTimeStamp) {
                return "已结束";
            } else {
                String activeRemainingTime = formatActiveRemaining(endTimeStamp - nowTimeStamp);
                if (!TextUtils.isEmpty(activeRemainingTime)) {
                    return activeRemainingTime + " 后结束";
                }
            }
        } else {
            String timeTip = formatActiveRemaining(startTimeStamp - nowTimeStamp);
            if (!TextUtils.isEmpty(timeTip)) {
                return timeTip + " 后开始";
            }
        }
        return "";
    }

    /**
     * 过滤
     */
    @FilterHandler(name = "filter")
    @Keep
    public static JSONArray filter(Object[] elements) {
        // Keeps the elements for which the expression, evaluated with that element as context, is
        // truthy under Util.toBoolean with default false. Order is preserved; invalid arguments
        // give an empty array.
        JSONArray result = new JSONArray();
        if (elements != null && elements.length == 2 && elements[0] instanceof JSONArray && elements[1] instanceof String) {
            JSONArray array = (JSONArray) elements[0];
            String expr = (String) elements[1];
            for (int i = 0; i < array.size(); ++i) {
                Object v = null;
                try {
                    v = ExpressionEvaluator.evaluate(expr, array.get(i));
                } catch (Exception ex) {
                    TNodeLog.warn("filter", expr + "  failed with value " + array.get(i).toString());
                }
                if (Util.toBoolean(v, false)) {
                    result.add(array.get(i));
                }
            }
        }
        return result;
    }
}
