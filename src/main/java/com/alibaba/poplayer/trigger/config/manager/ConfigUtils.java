/*
 * Validates and re-serializes config rewritten by an A/B test adapter. rewriteConfigForAbTest
 * passes the raw config string to the adapter registered with AdapterApiManager, then checks the
 * returned JSON object with isConfigValid. Only if the check passes does it return the pair's
 * first element together with the object serialized back to a JSON string. isConfigValid walks
 * every key and rejects the object at the first known key whose value has the wrong shape; unknown
 * keys pass untouched.
 */
package com.alibaba.poplayer.trigger.config.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.adapterapi.AdapterApiManager;
import com.alibaba.poplayer.factory.LayerFactory;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;

class ConfigUtils {

    /**
     * Parses times written as year-month-day hour:minute:second. SimpleDateFormat keeps mutable
     * parse state, so every use below synchronizes on this one shared instance.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Returns null when no A/B test adapter is registered, when the adapter returns null, when the
     * rewritten object fails validation, or when anything throws. A null result therefore means
     * there is no usable rewrite.
     */
    static Pair<String, String> rewriteConfigForAbTest(String config) {
        Pair<String, String> result = null;
        try {
            if (AdapterApiManager.getInstance().getABTestAdapter() != null) {
                Pair<String, JSONObject> item = AdapterApiManager.getInstance().getABTestAdapter().reWriteConfigForABTest(config);
                if(item != null){
                    boolean valid = isConfigValid(item.second);
                    if(valid){
                        // The first element is passed through unchanged. The second is serialized
                        // with fastjson, so the caller receives text rather than the adapter's
                        // JSONObject.
                        result = new Pair<>(item.first,JSON.toJSONString(item.second));
                    }
                }
            }
        } catch (Throwable t) {
            PopLayerLog.log("ConfigUtils.reWriteConfigForABTest.error.", t);
        }
        return result;
    }

    /**
     * Null is invalid. Otherwise keys are checked in iteration order, and the first failing check
     * logs the key and value and returns false.
     */
    private static boolean isConfigValid(JSONObject config) {
        if (config == null) {
            return false;
        }
        try {
            Iterator<String> keys = config.keySet().iterator();
            String key;
            Object value;
            boolean checkPass;
            while (keys.hasNext()) {
                key = keys.next();
                value = config.get(key);
                // Empty keys and null values are skipped rather than rejected, so a config whose
                // only entry is priority mapped to null passes.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (value == null) {
                    continue;
                }
                checkPass = true;
                switch (key) {
                    // freq must be an object, or a JSON string of one, that holds both freqSecs
                    // and freqMaxCount. A value of any other type returns false at once, without
                    // the failure log below.
                    case "freq": {
                        checkPass = false;
                        if (value instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) value;
                            if (jsonObject.containsKey("freqSecs") && jsonObject.containsKey("freqMaxCount")) {
                                checkPass = true;
                            }
                        } else if (value instanceof String) {
                            JSONObject jsonObject = JSON.parseObject((String) value);
                            if (jsonObject.containsKey("freqSecs") && jsonObject.containsKey("freqMaxCount")) {
                                checkPass = true;
                            }
                        } else {
                            return false;
                        }
                        break;
                    }
                    // priority may be any Number or a string of digits. For example, "10" passes,
                    // while "-1" and "1.5" fail because isDigitsOnly rejects the sign and the dot.
                    case "priority": {
                        if (!(value instanceof Number)) {
                            if (value instanceof String) {
                                checkPass = TextUtils.isDigitsOnly((String) value);
                            } else {
                                checkPass = false;
                            }
                        }
                        break;
                    }
                    // type must be a string naming a layer type that LayerFactory reports as
                    // supported. A non-string value returns false immediately, skipping the
                    // failure log.
                    case "type": {
                        if (value instanceof String) {
                            checkPass = LayerFactory.getInstance().isLayerTypeSupported((String) value);
                        } else {
                            return false;
                        }
                        break;
                    }
                    case "startTime":
                    case "endTime": {
                        // accepts either a formatted date or a numeric timestamp
                        String time = String.valueOf(value);
                        // ab1 records whether the text parses as a date and ab2 whether it parses
                        // as a long. String.valueOf lets numeric values be checked too: the value
                        // 1000 fails the date parse but passes parseLong, so the key passes.
                        boolean ab1 = true;
                        try {
                            synchronized (DATE_FORMAT) {
                                DATE_FORMAT.parse(time).getTime();
                            }
                        } catch (ParseException e) {
                            ab1 = false;
                        }
                        boolean ab2 = true;
                        try {
                            Long.parseLong(time);
                        } catch (NumberFormatException ignore) {
                            ab2 = false;
                        }
                        checkPass = ab1 || ab2;
                        break;
                    }
                    // times follows the same rule as priority: a Number, or a string made only of
                    // digits.
                    case "times": {
                        if (!(value instanceof Number)) {
                            if (value instanceof String) {
                                checkPass = TextUtils.isDigitsOnly((String) value);
                            } else {
                                checkPass = false;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                if (!checkPass) {
                    PopLayerLog.log("ConfigUtils.configValueCheck.checkFail.%s.%s.", key, value);
                    return false;
                }
            }
            return true;
        } catch (Throwable t) {
            PopLayerLog.log("ConfigUtils.configValueCheck.error.", t);
        }
        return true;
    }

}
