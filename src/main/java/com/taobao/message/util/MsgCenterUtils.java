/*
 * Static helpers for a message list. Timestamps become display labels measured against the current
 * time from TimeStampManager. Push payload JSON and URL query strings are parsed into maps, and
 * numeric account ids are encoded into reversible strings. Other helpers detect the soft keyboard,
 * start activities with transition animations, and send analytics events. The two official-message
 * formatters compare calendar dates to pick between the detail formatter and the group-title
 * formatter. Both the detail and the timeline formatters build "HH:mm" text through
 * convertHourAndMinus, which reuses TimeUtil's static buffer.
 */
package com.taobao.message.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.taobao.mulitenv.EnvironmentSwitcher;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.base.Versions;
import com.taobao.android.nav.Nav;
import com.taobao.login4android.api.Login;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.activity.MessageBaseActivity;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TimeUtil;
import com.taobao.message.model.C2CMsgDataObject;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;
import com.taobao.tao.timestamp.TimeStampManager;
import com.taobao.tao.util.TaoHelper;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import message.taobao.com.biz_tb_logic.R;

public class MsgCenterUtils {

    /**
     * Declared as long so that products such as day * MILLIS_IN_DAY in isInDayRange are done in
     * long arithmetic and do not overflow int.
     */
    public static final long MILLIS_IN_DAY = 24 * 60 * 60 * 1000L;
    public static final int SECONDS_IN_DAY = 24 * 60 * 60;
    public static final String TAG = "MsgCenterUtils";
    public static long lastEnterTime = -1;

    public static String formatTimeForGroupTitle(long originTimeStamp) {
        String timeDisplayStr = "";
        // 计算当天零点的时间戳（本地时区）
        long currentTimeStamp = TimeStampManager.instance().getCurrentTimeStamp();
        // Shifting the instant by the default zone's offset makes the remainder modulo one day
        // equal the time elapsed since local midnight.
        long currentDayTime = currentTimeStamp + TimeZone.getDefault().getOffset(currentTimeStamp);
        // Subtracting that elapsed part gives local midnight of today as a UTC instant. For
        // example, at 15:00 local time the result is 15 hours before now.
        currentDayTime = currentTimeStamp - currentDayTime % MILLIS_IN_DAY;

        Calendar originTime = Calendar.getInstance();
        originTime.setTimeInMillis(originTimeStamp);

        // Any timestamp at or after local midnight counts as today, including future timestamps.
        long dayDiffs = originTimeStamp - currentDayTime;
        if (dayDiffs >= 0) {
            timeDisplayStr = "今天";
        } else if (currentDayTime - originTimeStamp < MILLIS_IN_DAY) {
            timeDisplayStr = "昨天";
        } else {
            // Older dates use the Calendar fields in the default time zone. MONTH is zero-based,
            // hence the +1.
            timeDisplayStr = originTime.get(Calendar.YEAR) + "年"
                    + (originTime.get(Calendar.MONTH) + 1) + "月"
                    + originTime.get(Calendar.DAY_OF_MONTH) + "日";

        }
        return timeDisplayStr;
    }

    public static Bundle getQueryParameterFromUri(Uri uri) {
        Bundle bundle = new Bundle();
        // A null uri yields an empty Bundle rather than null, so callers can read it without a
        // null check.
        if (uri != null) {
            Set<String> names = uri.getQueryParameterNames();
            if (names != null && !names.isEmpty()) {
                for (String name : names) {
                    bundle.putString(name, uri.getQueryParameter(name));
                }
            }
        }
        return bundle;
    }

    public static String formatTimeForMsgDetailDate(long originTimeStamp) {

        String timeDisplayStr = "";
        //计算的是当前时间与之前时间的差值（单位：毫秒）
        long currentTimeStamp = TimeStampManager.instance().getCurrentTimeStamp();

        Calendar originTime = Calendar.getInstance();
        originTime.setTimeInMillis(originTimeStamp);

        long minutesDiffs = currentTimeStamp - originTimeStamp;
        // A timestamp in the future falls back to the clock text "HH:mm" taken from the message's
        // own local time.
        if (minutesDiffs < 0) {
            timeDisplayStr = convertHourAndMinus("",
                    originTime.get(Calendar.HOUR_OF_DAY), originTime.get(Calendar.MINUTE));
            return timeDisplayStr;
        } else if (minutesDiffs >= 0 && minutesDiffs < 1 * 60 * 1000) {
            timeDisplayStr = "刚刚";
        } else if (minutesDiffs >= 1 * 60 * 1000 && minutesDiffs < 60 * 60 * 1000) {
            // Integer division truncates, so 150000 ms (2.5 minutes) shows as "2分钟前".
            timeDisplayStr = minutesDiffs / (60 * 1000) + "分钟前";
        } else {
            timeDisplayStr = convertHourAndMinus("",
                    originTime.get(Calendar.HOUR_OF_DAY), originTime.get(Calendar.MINUTE));
            return timeDisplayStr;
        }
        return timeDisplayStr;
    }

    public static String formatTimeForFeedDate(long originTimeStamp) {

        String timeDisplayStr = "";
        //计算的是当前时间与之前时间的差值（单位：毫秒）
        long currentTimeStamp = TimeStampManager.instance().getCurrentTimeStamp();

        Calendar originTime = Calendar.getInstance();
        originTime.setTimeInMillis(originTimeStamp);

        long minutesDiffs = currentTimeStamp - originTimeStamp;
        // A future timestamp shows month and day, the same as anything older than 24 hours.
        if (minutesDiffs < 0) {
            timeDisplayStr = (originTime.get(Calendar.MONTH) + 1) + "月"
                    + originTime.get(Calendar.DAY_OF_MONTH) + "日";
            return timeDisplayStr;
        } else if (minutesDiffs >= 0 && minutesDiffs < 1 * 60 * 1000) {
            timeDisplayStr = "刚刚";
        } else if (minutesDiffs >= 1 * 60 * 1000 && minutesDiffs < 60 * 60 * 1000) {
            timeDisplayStr = minutesDiffs / (60 * 1000) + "分钟前";
        } else if (minutesDiffs >= 60 * 60 * 1000 && minutesDiffs < 24 * 60 * 60 * 1000) {
            // Whole hours, truncated: 5 h 30 min ago gives "5小时前".
            timeDisplayStr = minutesDiffs / (60 * 60 * 1000) + "小时前";
        } else {
            timeDisplayStr = (originTime.get(Calendar.MONTH) + 1) + "月"
                    + originTime.get(Calendar.DAY_OF_MONTH) + "日";
            return timeDisplayStr;
        }
        return timeDisplayStr;
    }

    /**
     * 格式化为 年/月/日
     * */
    public static String formatTimeForInnerNotification(long originTimeStamp){
        String timeDisplayStr = "";
        long currentTimeStamp = TimeStampManager.instance().getCurrentTimeStamp();

        Calendar originTime = Calendar.getInstance();
        originTime.setTimeInMillis(originTimeStamp);

        // Same thresholds as formatTimeForFeedDate, but the under-a-minute case reads "现在" and
        // dates are shown as year/month/day with slashes.
        long minutesDiffs = currentTimeStamp - originTimeStamp;
        if (minutesDiffs < 0) {
            timeDisplayStr = originTime.get(Calendar.YEAR)
                    + "/" + (originTime.get(Calendar.MONTH) + 1)
                    + "/" + originTime.get(Calendar.DATE);
            return timeDisplayStr;
        } else if (minutesDiffs >= 0 && minutesDiffs < 1 * 60 * 1000) {
            timeDisplayStr = "现在";
        } else if (minutesDiffs >= 1 * 60 * 1000 && minutesDiffs < 60 * 60 * 1000) {
            timeDisplayStr = minutesDiffs / (60 * 1000) + "分钟前";
        } else if (minutesDiffs >= 60 * 60 * 1000 && minutesDiffs < 24 * 60 * 60 * 1000) {
            timeDisplayStr = minutesDiffs / (60 * 60 * 1000) + "小时前";
        } else {
            timeDisplayStr = originTime.get(Calendar.YEAR)
                    + "/" + (originTime.get(Calendar.MONTH) + 1)
                    + "/" + originTime.get(Calendar.DATE);
            return timeDisplayStr;
        }
        return timeDisplayStr;
    }

    public static Map<String,String> parseUrlParam(String url) {
        if(TextUtils.isEmpty(url))
            return new HashMap<>();
        Map<String,String> map = new HashMap<>();
        // Only a string that splits into exactly two parts on "?" is parsed. A url with no "?" or
        // with more than one "?" yields an empty map.
        String[] array = url.split("\\?");
        if(array.length == 2){

            String content = array[1];
            array = content.split("&");
            if(array.length > 0){
                for(int i = 0;i < array.length;i ++){
                    String param = array[i];
                    // Values are not URL-decoded, and only the text between the first and second
                    // "=" is kept. "k=a=b" stores "a".
                    String[] paramArray = param.split("=");
                    // A parameter with no "=" maps to "", and a repeated key keeps its last value.
                    // For example, "p?x=1&y" gives {x=1, y=""}.
                    map.put(paramArray[0], paramArray.length > 1 ? paramArray[1] : "");
                }
            }
        }
        return map;
    }

    /**获取消息推送类型，如果没有，则返回0
     */
    private static String parseViewTypeFromJson(JSONObject jsonObject) {
        String alertType = "0";
        // When view_type is present but its value is JSON null, the method returns null rather
        // than "0".
        if (jsonObject != null && jsonObject.containsKey("view_type")) {
            alertType = jsonObject.getString("view_type");
        }
        return alertType;
    }

    /**获取公众号ID
     *
     *如果没有 返回空
     */
    private static String parseOfficalIdFromJson(JSONObject jsonObject) {
        // An absent id key gives "" so that the map entry is never missing.
        return jsonObject != null && jsonObject.containsKey("id")?jsonObject.getString("id"):"";
    }

    /**
     * Flattens a push notification JSON body into a string map. It returns null for empty input,
     * for a missing or empty title, or when any Throwable is raised during parsing.
     */
    public static Map<String,String> parseBody(String body) {
        if(TextUtils.isEmpty(body)){
            return null;
        }

        Map<String, String> map = new HashMap<String, String>();
        JSONObject root;

        try {
            root = JSONObject.parseObject(body);
            String title = root.getString("title");
            // The title is required, because ticker and text fall back to it below.
            if (TextUtils.isEmpty(title)) {
                return null;
            }

            map.put("title", title);

            String ticker = root.getString("ticker");
            if (TextUtils.isEmpty(ticker)) {
                ticker = title;
            }
            map.put("ticker", ticker);

            String text = root.getString("text");
            if (TextUtils.isEmpty(text)) {
                text = title;
            }
            map.put("text", text);

            String sound = root.getString("sound");
            if (!TextUtils.isEmpty(sound)) {
                map.put("sound", sound);
            }

            // The url entry is stored even when it is absent, so the map may hold a null value
            // under "url".
            String url = root.getString("url");
            map.put("url", url);

            // The keys taken from exts are added only when the exts object exists. view_type
            // defaults to "0" and id defaults to "" through the helpers above.
            JSONObject extJson = root.getJSONObject("exts");
            if (extJson != null) {

                map.put("view_type", parseViewTypeFromJson(extJson));  //消息推送类型
                map.put("id",parseOfficalIdFromJson(extJson)); //公众号ID
                map.put("exts", extJson.toString());
                // m-icon 会话头像地址
                map.put("m-icon", extJson.getString("m-icon"));

                String wmcSourceId = extJson.getString("wmc_source_id");
                if(!TextUtils.isEmpty(wmcSourceId)){
                    map.put("wmc_source_id", wmcSourceId);
                }

                String navSouceId = extJson.getString("nav_source_id");
                if(!TextUtils.isEmpty(navSouceId)){
                    map.put("nav_source_id",navSouceId);
                }

                String jumpUrl = extJson.getString("jump_url");
                if(!TextUtils.isEmpty(jumpUrl)){
                    map.put("jump_url",jumpUrl);
                }

                String msgTypeId = extJson.getString("msg_type_id");
                if(!TextUtils.isEmpty(msgTypeId)){
                    map.put("msg_type_id",msgTypeId);
                }
            }
        } catch (Throwable ex) {
            // Any failure, such as malformed JSON, discards the partly filled map and returns
            // null.
            map = null;
        }
        return map;
    }
    /**
     * 转换时分数值为一个String
     */
    private static String convertHourAndMinus(String init, long hour, long minute) {
        // Clears the shared static buffer before reuse. The returned String is a copy made by
        // toString, so later calls do not change earlier results.
        TimeUtil.sBuffer.delete(0, TimeUtil.sBuffer.length());
        TimeUtil.sBuffer.append(init);
        // Zero-pads both fields to two digits. Hour 9 and minute 5 give "09:05".
        if (hour < 10) {
            TimeUtil.sBuffer.append('0');
        }
        TimeUtil.sBuffer.append(hour);
        TimeUtil.sBuffer.append(':');
        if (minute < 10) {
            TimeUtil.sBuffer.append('0');
        }
        TimeUtil.sBuffer.append(minute);

        return TimeUtil.sBuffer.toString();
    }
    /**
     * 时间格式
     */
    public static String formatTimeForOfficialMsgItemByTimeStamp(String originTimeStamp) {
        // Expects epoch milliseconds as a decimal string. Input that is not numeric, or is null,
        // is caught and gives "".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeDisplayStr = "";
        try {
            long originTimeStampLong = Long.parseLong(originTimeStamp);
            long currentTimeStamp = TimeStampManager.instance().getCurrentTimeStamp();
            // The first 10 characters of this pattern are "yyyy-MM-dd", so both strings compare
            // calendar dates in the default time zone.
            String currentTime = sdf.format(new Date(currentTimeStamp)).substring(0, 10);
            String msgTime = sdf.format(new Date(originTimeStampLong)).substring(0, 10);
            // On the same day the result is a relative label or "HH:mm". On other days it is the
            // yesterday label or the full date from formatTimeForGroupTitle.
            if (TextUtils.equals(currentTime, msgTime)) {
                timeDisplayStr = formatTimeForMsgDetailDate(originTimeStampLong);
            }
            else {
                timeDisplayStr = formatTimeForGroupTitle(originTimeStampLong);
            }
        } catch (Exception e) {
            return timeDisplayStr;
        }

        return timeDisplayStr;
    }

    public static String formatTimeForOfficialMsgItemByFormat(String originTimeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeDisplayStr = "";
        try {
            if ((TextUtils.isEmpty(originTimeStamp))) {
                return "";
            }

           // Parses a "yyyy-MM-dd HH:mm:ss" string. A ParseException is caught below and returns
           // "".
           Date date = sdf.parse(originTimeStamp);
           if (date == null) {
               return "";
           }
            long originTimeStampLong = date.getTime();
            long currentTimeStamp = TimeStampManager.instance().getCurrentTimeStamp();
            String currentTime = sdf.format(new Date(currentTimeStamp)).substring(0, 10);
            // The date part is taken straight from the input text rather than reformatted, so the
            // input must start with the same "yyyy-MM-dd" layout to match today.
            String msgTime = originTimeStamp.substring(0, 10);
            if (TextUtils.equals(currentTime, msgTime)) {
                timeDisplayStr = formatTimeForMsgDetailDate(originTimeStampLong);
            } else {
                timeDisplayStr = formatTimeForGroupTitle(originTimeStampLong);
            }
        } catch (Exception e) {
            return timeDisplayStr;
        }

        return timeDisplayStr;
    }

    /**
     * Copies eleven string fields from the JSON into a C2CMsgDataObject. Missing keys become null
     * fields, while malformed JSON or empty input gives null.
     */
    public static C2CMsgDataObject parseStr2CCMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        C2CMsgDataObject msgDataObject = null;
        try {
            JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(msg);
            msgDataObject = new C2CMsgDataObject();
            msgDataObject.setIconUrl(object.getString("iconUrl"));
            msgDataObject.setTitle(object.getString("title"));
            msgDataObject.setContent(object.getString("content"));
            msgDataObject.setContentHighlight(object.getString("contentHighlight"));
            msgDataObject.setTime(object.getString("time"));
            msgDataObject.setAppId(object.getString("appId"));
            msgDataObject.setAppName(object.getString("appName"));
            msgDataObject.setMainPic(object.getString("mainPic"));

            msgDataObject.setMainDesc(object.getString("mainDesc"));
            msgDataObject.setSubDesc(object.getString("subDesc"));
            msgDataObject.setSubPic(object.getString("subPic"));
        } catch (Exception e) {
            return null;
        }

        return msgDataObject;
    }


    /**
     * 对Long型的accountId做加密
     * @param accountId 消息发送人的accountId
     * @return 该accountId的加密串
     */
    public static String encode(long accountId) {
        // XORs the id with a fixed constant. decode applies the same XOR, which restores the
        // original value.
        long after = accountId ^ 0x396;

        String tep = "1478";
        // Long.toHexString produces lowercase digits without leading zeros. Negative values appear
        // as 16 two's-complement digits.
        String hex = Long.toHexString(after);

        // Appends the fixed four-character suffix. Worked example: 1000 ^ 0x396 = 126, giving "7e"
        // + "1478" = "7e1478".
        return hex + tep.substring(0, 4);
    }

    /**
     * 对encode()的结果做解密处理
     * @param encodeUrlString 待解密串
     * @return 真正的accountId串
     */
    public static String decode(String encodeUrlString) {
        // Strips the four-character suffix added by encode. The input must be at least four
        // characters long, because this substring call runs before the try block.
        String substring = encodeUrlString.substring(0,
                encodeUrlString.length() - 4);

        try {
            // Parses the remainder as base-16 and undoes the XOR: "7e" is 126, and 126 ^ 0x396
            // gives "1000". Hex text above Long.MAX_VALUE fails to parse and leads to "".
            return "" + (Long.parseLong(substring, 16) ^ 0x396);
        } catch (Exception e) {
            Versions.a();
            return "";
        }
    }

    /**
     * Watches global layout changes of the decor view to infer soft keyboard visibility. The
     * listener's prevVisible flag ensures each callback fires only when the state flips, not on
     * every layout pass.
     */
    @Deprecated
    public static void addKeyboardListener(final Activity activity, final KeyboardVisibilityListener listener){
        if(activity == null || listener == null){
            return;
        }
        // The status bar height is measured once, when the listener is registered, and is reused
        // on every layout pass.
        final int statusHeight = getStatusHeight(activity);
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // The root height minus the visible frame height minus the status bar gives the
                // space covered by the keyboard. With a root of 1920, a frame from 60 to 1000 and
                // a status bar of 60, the result is 920, so the keyboard counts as open. A full
                // frame from 60 to 1920 gives 0, so it counts as closed.
                int heightDiff = (rootView.getRootView().getHeight() - (r.bottom - r.top)) - statusHeight;
                boolean  isOpen = (heightDiff > 0);
                if(isOpen){
                    if(!listener.isPrevVisible()){
                        listener.setPrevVisible(isOpen);
                        listener.onSoftKeyboardVisible();
                    }
                }else{
                    if(listener.isPrevVisible()){
                        listener.setPrevVisible(isOpen);
                        listener.onSoftKeyboardInvisible();
                    }
                }
            }
        });
    }


    /**
     * The context must be an Activity, because it is cast unconditionally. The height is taken
     * from the top of the visible display frame.
     */
    public static int getStatusHeight(Context context) {
        int statusBarHeight = 0;
        Rect localRect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        statusBarHeight = localRect.top;
        // A top of 0, for example before layout, triggers a reflective lookup of the platform's
        // internal status_bar_height dimension. If that lookup fails, the result stays 0.
        if (0 == statusBarHeight) {
            Class<?> localClass;
            try {
                localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int statusBarHeightResId = Integer.parseInt(localClass.getField("status_bar_height")  .get(localObject).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightResId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    public static int getDevEnvironment() {
        return EnvironmentSwitcher.getCurrentEnvIndex();
    }

    /**
     * From Lollipop onward, the view/name pairs drive a shared-element scene transition.
     */
    public static void startActivityWithTransition(Activity src, Intent intent, Pair<View, String>... pairs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(src, pairs);
            src.startActivity(intent, options.toBundle());
        } else {
            // On older versions, only the first pair's view is used, as the origin of a scale-up
            // animation. With no pairs, the activity starts without an animation.
            if (pairs != null && pairs.length >= 1) {
                startActivityWithScaleUp(src, intent, pairs[0].first);
            } else {
                src.startActivity(intent);
            }
        }
    }

    public static void startActivityWithScaleUp(Activity src, Intent intent, View anchorView) {
        // The scale-up needs a non-null anchor and Jelly Bean or later. Otherwise the intent
        // starts plainly.
        if (anchorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The animation grows from a zero-sized rectangle at the anchor's centre.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(
                    anchorView,
                    anchorView.getWidth() / 2,
                    anchorView.getHeight() / 2,
                    0, 0);
            src.startActivity(intent, options.toBundle());
        } else {
            src.startActivity(intent);
        }
    }

    /**
     * Formats a byte count as MB when it reaches at least one megabyte, or as KB otherwise. Both
     * values are truncated (ROUND_DOWN) to the given number of decimals.
     */
    public static String bytes2KOrM(long bytes, int multiScale, int scale) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, multiScale, BigDecimal.ROUND_DOWN).floatValue();
        // For example, 1572864 bytes with multiScale 2 gives 1.5, so the result is "1.5MB". 512000
        // bytes gives 0.48, which falls through to the KB branch.
        if (returnValue >= 1) {
            return (returnValue + "MB");
        }
        BigDecimal kilobyte = new BigDecimal(1024);
        // Continuing that example, 512000 / 1024 = 500, and float formatting prints "500.0KB".
        returnValue = filesize.divide(kilobyte, scale, BigDecimal.ROUND_DOWN).floatValue();
        return (returnValue + "KB");
    }

    private static long toDay(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }

    public static void copy(String text) {
        TaoHelper.a(text);
        String promptText = Globals.a().getResources().getString(R.string.clipboard_copied);
        TBToast
                .a(Globals.a(), promptText).a();
    }

    /**
     * Packs the JSON payload to forward and the current user id into a Bundle, then hands it to
     * Nav together with a fixed page address.
     */
    public static void forward(Context context, String json, String sessionId) {
        String url = "http://m.app.example/go/forwardingSend.htm";

        Bundle bundle = new Bundle();
        bundle.putInt("controllerType", 0);
        bundle.putString("com.taobao.tao.msgcenter.activity.AmpMsgListActivity.forwardingDataObject", json);

        // ownerID is added only when a user id is present. A non-numeric id would throw
        // NumberFormatException from parseLong.
        if (!TextUtils.isEmpty(AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier()))) {
            bundle.putLong("ownerID", Long.parseLong(AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier())));
        }

        Nav.a(context).b(bundle).b(url);
        // The slide-in-bottom / slide-out-top transition can only be applied when the context is
        // an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        }
    }

    /**
     * Returns true only for a non-empty code that starts with "0" and splits into four or five
     * underscore-separated parts.
     */
    public static boolean isImCcode(String ccode) {
        if (TextUtils.isEmpty(ccode)) {
            return false;
        }

        if (!ccode.startsWith("0")) {
            return false;
        }

        // String.split drops trailing empty parts, so "0_1_2_" counts as three parts and is
        // rejected, while "0_1_2_3" is accepted.
        String[] arr = ccode.split("_");
        if (arr != null && (arr.length == 4 || arr.length == 5)) {
            return true;
        }

        return false;

    }

    public static boolean isInDayRange(long createtime, int day) {
        long cur = TimeStampManager.instance().getCurrentTimeStamp();
        // The check is inclusive: a message exactly day days old still counts as in range. A
        // createtime in the future gives a negative difference, which also returns true.
        return (cur - createtime) <= day * MILLIS_IN_DAY;

    }

    /**
     * Sends an analytics event tagged with the current user id and nick.
     */
    public static void messageUT(String event) {
        String nick = Login.getNick();
        String userId = AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier());
        Properties properties = new Properties();
        // Missing values are replaced with "", so the Properties map never receives a null value.
        properties.put("userid", userId == null ? "" : userId);
        properties.put("nick", nick == null ? "" : nick);

        try {
            // Failures during commit are printed and swallowed, so analytics errors never reach
            // the caller.
            TBS.Ext.commitEvent(event, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null for any activity that does not extend MessageBaseActivity.
     */
    public static String getUTPageNameFromActivity(Activity activity) {
        if (activity instanceof MessageBaseActivity) {
            return ((MessageBaseActivity) activity).getUTPageName();
        }

        return null;
    }

    /**
     * Reads a shared preference whose key is "msg_user_tag" followed by the current account's user
     * id. The result is true only when the stored value is exactly "true".
     */
    public static boolean canReceiveBuyerMessage_Wx() {
        return "true".equals(
                SharedPreferencesUtil.getSharedPreference("msg_user_tag"
                        + (String.valueOf(AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).getUserId()) == null
                        ? "XXX" : String.valueOf(AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).getUserId()))));
    }

    /**
     * Maps bizType and sessionType to the old session type code; unknown combinations give "0".
     */
    public static String getOldSessionType(String bizType, String sessionType) {
        // For im_cc, only session types "U" and "G" are mapped. For im_bc and im_dingtalk,
        // sessionType is ignored.
        if ("im_cc".equals(bizType)) {
            if ("U".equals(sessionType)) {
                return "1";
            } else if ("G".equals(sessionType)) {
                return "3";
            }
        } else if ("im_bc".equals(bizType)) {
            return "2";
        } else if ("im_dingtalk".equals(bizType)) {
            return "10";
        }
        return "0";
    }
    /**
     *使用序列化实现Object集合的深度拷贝(要求实现Serializable接口)：
     * */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T clone(T obj) {
        // The round trip through an in-memory stream copies the whole object graph, so every
        // object reachable from obj must be Serializable.
        T cloneObj = null;
        ByteArrayOutputStream out = null;
        ObjectOutputStream obs = null;
        ByteArrayInputStream ios = null;
        ObjectInputStream ois = null;
        try {
            out = new ByteArrayOutputStream(); // 创建字节输出流对象
            obs = new ObjectOutputStream(out); // 将字节输出流嵌套到对象操作输出流中
            obs.writeObject(obj);
            obs.flush();
            ios = new ByteArrayInputStream(out.toByteArray()); // 从输出流对象中获取输入流对象
            ois = new ObjectInputStream(ios); // 创建对象操作输入流对象
            // A null obj is written and read back as null.
            cloneObj = (T) ois.readObject(); // 从对象操作输入流中获取对象
            ois.close();
        } catch (Exception e) {
            // Any failure, such as a non-serializable nested field, is printed, and the method
            // returns null.
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (ios != null) {
                    ios.close();
                }
            } catch (Exception e) {
            }
        }
        return cloneObj;
    }

}
