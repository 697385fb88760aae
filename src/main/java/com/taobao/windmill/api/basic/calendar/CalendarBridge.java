/*
 * Exposes adding, checking and removing calendar events to script callers through the JSBridge
 * methods, each answering through its JSInvokeContext. A bridge method first requires the caller's
 * context to be an Activity, then asks for calendar permissions and registers a one-shot local
 * broadcast receiver. That receiver runs the matching PermissionCallback, whose granted branch
 * calls the single-event helpers once for the whole params or once per "batch" entry. The helpers
 * parse the date strings through DateUtils and delegate to CalendarManager.
 */
package com.taobao.windmill.api.basic.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Calendar;
import java.util.Map;

/**
 * @description 日历能力
 */

public class CalendarBridge extends JSBridge {
    /**
     * Sent with the permission request and compared against the broadcast's "requestCode" extra,
     * so PerReceiver only acts on results carrying this code.
     */
    private static final int REQUEST_CALENDAR_PERMISSION_CODE = 25;

    /**
     * Bridges the asynchronous permission result back into each bridge method; at most one of the
     * two methods runs per matching broadcast, and the denied one receives the first permission
     * not granted.
     */
    private interface PermissionCallback {
        void onPermissionsGranted();
        void onPermissionsDenied(String permission);
    }

    /**
     * Returns false when CalendarManager.addEvent fails or when any step throws, such as a date
     * that DateUtils cannot parse or a missing date string.
     */
    private boolean addSingleEvent(Context context, JSONObject params) {
        try {
            String summary = params.getString("title");
            String description = params.getString("note");
            String startDate = params.getString("startDate");
            String endDate = params.getString("endDate");
            // A missing timeOffset reads as 0, since fastjson's getIntValue returns 0 for absent
            // keys.
            int memoTime = params.getIntValue("timeOffset");

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(DateUtils.parseDate(startDate));

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(DateUtils.parseDate(endDate));

            // The offset is divided by 60 with integer division, so 150 becomes 2 and 59 becomes
            // 0.
            if (CalendarManager.addEvent(context, summary, description, startCalendar, endCalendar, memoTime / 60)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return false;
    }

    /**
     * Only title and the two dates are read; any exception during parsing or lookup yields false,
     * which callers cannot tell apart from "event not found".
     */
    private boolean checkSingleEvent(Context context, JSONObject params) {
        try {
            String summary = params.getString("title");
            String startDate = params.getString("startDate");
            String endDate = params.getString("endDate");

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(DateUtils.parseDate(startDate));

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(DateUtils.parseDate(endDate));

            // The description is always passed as an empty string.
            if (CalendarManager.checkEvent(context, summary, "", startCalendar, endCalendar)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return false;
    }

    /**
     * Returns CalendarManager.delEvent's result, or false if parsing or deletion throws.
     */
    private boolean removeSingleEvent(Context context, JSONObject params) {
        try {
            String summary = params.getString("title");
            String startDate = params.getString("startDate");
            String endDate = params.getString("endDate");

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(DateUtils.parseDate(startDate));

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(DateUtils.parseDate(endDate));

            return CalendarManager.delEvent(context, summary, startCalendar, endCalendar);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return false;
    }

    /**
     * If requesting or registering throws, the exception is only logged and the callback never
     * runs, so the script caller gets no answer.
     */
    private void requestPermission(Activity activity, final PermissionCallback callback, String... permissions) {
        try {
            /**
             * 1.唤醒权限弹窗
             * 2.监听授权事件
             * 3.根据权限弹窗操作，对上层传递数据
             */
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CALENDAR_PERMISSION_CODE);
            // A new receiver is registered on every request and removes itself after its first
            // broadcast on this action.
            LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(callback), new IntentFilter("actionRequestPermissionsResult"));
        } catch (Throwable e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Needs READ_CALENDAR and WRITE_CALENDAR; a non-Activity context fails at once with
     * NOT_SUPPORTED, without asking for permissions.
     */
    @JSBridgeMethod(uiThread = true)
    public void addEvent(final JSONObject params, final JSInvokeContext context) {
        Context ctx = context.getContext();
        if (ctx instanceof Activity) {
            requestPermission((Activity) ctx, new PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    Map<String,String> retMap = new ArrayMap<>();
                    boolean allAdded = true;
                    // When "batch" is present, only its entries are added and the top-level
                    // params are ignored.
                    if (params.containsKey("batch")) {
                        JSONArray jsonArray = params.getJSONArray("batch");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject tmpParam = jsonArray.getJSONObject(i);
                            // The &= keeps the loop running after a failure, so every batch entry
                            // is attempted; an empty batch leaves allAdded true and reports
                            // success.
                            allAdded &= addSingleEvent(context.getContext(), tmpParam);
                        }
                    } else {
                        allAdded = addSingleEvent(context.getContext(), params);
                    }

                    // Success is reported with an empty map only when every single add returned
                    // true.
                    if (allAdded) {
                        context.success(retMap);
                    } else {
                        context.failed(Status.FAILED);
                    }
                }

                @Override
                public void onPermissionsDenied(String permission) {
                    context.failed(Status.NO_PERMISSION);
                }
            }, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        } else {
            context.failed(Status.NOT_SUPPORTED);
        }
    }

    /**
     * Asks only for READ_CALENDAR, since checking just reads events.
     */
    @JSBridgeMethod(uiThread = true)
    public void checkEvent(final JSONObject params, final JSInvokeContext context) {
        Context ctx = context.getContext();
        if (ctx instanceof Activity) {
            requestPermission((Activity) ctx, new PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    if (params.containsKey("batch")) {
                        JSONArray ret = new JSONArray();
                        JSONArray jsonArray = params.getJSONArray("batch");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject tmpParam = jsonArray.getJSONObject(i);
                            // The result array keeps batch order, one boolean per entry, for
                            // example [true, false] for two entries where only the first exists.
                            ret.add(checkSingleEvent(context.getContext(), tmpParam));
                        }

                        context.success(ret);
                        return;
                    }

                    // Unlike addEvent, a miss is still reported through success, carrying false.
                    if (checkSingleEvent(context.getContext(), params)) {
                        context.success(true);
                    } else {
                        context.success(false);
                    }
                }

                @Override
                public void onPermissionsDenied(String permission) {
                    context.failed(Status.NO_PERMISSION);
                }
            }, Manifest.permission.READ_CALENDAR);
        } else {
            context.failed(Status.NOT_SUPPORTED);
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void removeEvent(final JSONObject params, final JSInvokeContext context) {
        Context ctx = context.getContext();
        if (ctx instanceof Activity) {
            requestPermission((Activity) ctx, new PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    if (params.containsKey("batch")) {
                        JSONArray jsonArray = params.getJSONArray("batch");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject tmpParam = jsonArray.getJSONObject(i);
                            // The boolean from removeSingleEvent is discarded, so a failed delete
                            // does not change the response.
                            removeSingleEvent(context.getContext(), tmpParam);
                        }

                        Map<String,String> retMap = new ArrayMap<>();
                        context.success(retMap);
                        return;
                    }

                    removeSingleEvent(context.getContext(), params);
                    Map<String,String> retMap = new ArrayMap<>();
                    context.success(retMap);
                }

                @Override
                public void onPermissionsDenied(String permission) {
                    context.failed(Status.NO_PERMISSION);
                }
            }, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        } else {
            context.failed(Status.NOT_SUPPORTED);
        }
    }

    /**
     * Holds the callback of the single requestPermission call that created it.
     */
    private static class PerReceiver extends BroadcastReceiver {
        PermissionCallback mCallback;

        PerReceiver(PermissionCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing requestCode reads as 0, which never matches 25, so such a broadcast
                // triggers no callback.
                int requestCode = intent.getIntExtra("requestCode", 0);
                if (requestCode == REQUEST_CALENDAR_PERMISSION_CODE) {
                    boolean granted = true;
                    int[] grantResults = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    // Stops at the first result that is not PERMISSION_GRANTED; for example,
                    // results [GRANTED, DENIED] call onPermissionsDenied(permissions[1]) once and
                    // skip the granted callback.
                    for (int i = 0; grantResults != null && i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            mCallback.onPermissionsDenied(permissions[i]);
                            break;
                        }
                    }
                    // A null or empty grantResults array leaves granted true, so the granted
                    // callback runs.
                    if (granted) {
                        mCallback.onPermissionsGranted();
                    }
                }
                // Runs for any broadcast on this action, matching code or not, unless the callback
                // threw first; the receiver is then removed and will not fire again.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (Throwable e) {
                Log.getStackTraceString(e);
            }
        }
    }
}
