/*
 * Maps abstract auth types to Android manifest permissions, checks their status through
 * CheckerFactory checkers, requests them through RequestFactory, and opens a settings page through
 * SettingPageEngine. initWithNavigation is what sets up the settings-page engine, and
 * applyRouterConfig feeds string configs to both the engine and the checker factory. Permission
 * lookups go through a process-wide cache of the permissions the app declares in its manifest,
 * filled on first use. An auth type resolves to the first of its candidate permissions that the
 * manifest declares, and requestAuth checks that permission's status before deciding whether to
 * request it.
 */
package com.alibaba.wireless.aliprivacy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.wireless.aliprivacy.adapter.IConfigAdapter;
import com.alibaba.wireless.aliprivacy.adapter.INavigationAdapter;
import com.alibaba.wireless.aliprivacy.adapter.ITrackAdapter;
import com.alibaba.wireless.aliprivacy.checker.CheckerFactory;
import com.alibaba.wireless.aliprivacy.request.RequestFactory;
import com.alibaba.wireless.aliprivacy.router.InitAdapter;
import com.alibaba.wireless.aliprivacy.router.SettingPageEngine;
import com.alibaba.wireless.aliprivacy.router.listener.OnOpenSettingListener;
import com.alibaba.wireless.aliprivacy.util.CheckUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ================================================
 * 权限检查核心 + 权限申请逻辑
 */

public class AliPrivacyCore {

    /**
     * 缓存Manifest中申请的权限列表
     */
    private static final Set<String> requestedPermissions = new HashSet<String>();

    /**
     * 初始化
     *
     * @param context       Android上下文
     * @param configAdapter 配置信息适配器
     * @param trackAdapter  埋点适配器
     */
    public static void init(Context context, IConfigAdapter configAdapter,
                            ITrackAdapter trackAdapter) {
        // Same setup as initWithNavigation, with null passed as the navigation adapter.
        initWithNavigation(context, configAdapter, trackAdapter, null);
    }

    /**
     * 初始化
     *
     * @param context           Android上下文
     * @param configAdapter     配置信息适配器
     * @param trackAdapter      埋点适配器
     * @param navigationAdapter 导航适配器
     */
    public static void initWithNavigation(Context context, IConfigAdapter configAdapter,
                                          ITrackAdapter trackAdapter, INavigationAdapter navigationAdapter) {
        // 参数检查
        if (CheckUtil.isNull(context, "context is null")) {
            // A null context or config adapter returns without calling SettingPageEngine.init.
            return;
        }
        if (CheckUtil.isNull(configAdapter, "configAdapter is null")) {
            return;
        }

        // Only the config adapter is checked; the tracking and navigation adapters go to the
        // builder without a null check.
        InitAdapter.Builder builder = new InitAdapter.Builder(configAdapter);
        builder.setTrackAdapter(trackAdapter);
        builder.setNavigationAdapter(navigationAdapter);
        // 初始化打开设置页的引擎
        SettingPageEngine.init(context, builder.build());

        ApLog.d("AliPrivacyCore", "AliPrivacyCore init success");
    }

    /**
     * 设置配置信息
     *
     * @param config
     */
    public static void applyRouterConfig(Map<String, String> config) {
        // 初始化打开路由
        SettingPageEngine.updateConfig(config.get("openSettings"));
        // 初始化检查路由
        CheckerFactory.updateConfig(config.get("checkStatus"));
    }

    /**
     * 打开隐私页
     *
     * @param context         Activity
     * @param openSettingType 打开类型
     * @param listener        打开结果回调
     */
    public static void openSettingPage(Context context, AuthType openSettingType, OnOpenSettingListener listener) {
        // 使用固定的requestCode打开设置页
        SettingPageEngine.openSettingPage(context, 19999, listener);
    }

    /**
     * 获取权限状态
     *
     * @param activity
     * @param authType 权限类型
     * @return 权限状态
     */
    public static AuthStatus getAuthStatus(Activity activity, AuthType authType) {
        // A non-empty candidate list can still yield a null valid permission when the manifest
        // declares none of them, and checkPermissionStatus then returns UNKNOWN. Example: SENSORS
        // below API 20 gives an empty list and so returns UNKNOWN here directly.
        if (getPermissionsByAuthType(authType).size() > 0) {
            return checkPermissionStatus(activity, getValidPermission(activity, authType));
        }
        //兼容处理。authType下没有对应权限表则返回权限状态为unknown
        return AuthStatus.UNKNOWN;
    }

    /**
     * 检查权限状态
     *
     * @param activity
     * @param androidPermission Android权限
     * @return 权限状态
     */
    public static AuthStatus checkPermissionStatus(Activity activity, String androidPermission) {
        // 参数检查
        if (CheckUtil.isNull(activity, "activity is null")) {
            // Bad input maps to UNKNOWN instead of throwing, and requestAuth treats UNKNOWN as
            // unsupported.
            return AuthStatus.UNKNOWN;
        }
        // Catches the null that getValidPermission returns when no candidate is declared in the
        // manifest.
        if (TextUtils.isEmpty(androidPermission)) {
            return AuthStatus.UNKNOWN;
        }

        // 调用checker
        return CheckerFactory.getInstance().getChecker(androidPermission).checkPermission(activity, androidPermission);
    }

    /**
     * 获取授权
     *
     * @param context
     * @param authType
     * @param listener
     */
    public static void requestAuth(Context context, final AuthType authType, final AuthRequestListener listener) {
        // 参数检查
        if (CheckUtil.isNull(context, "context is null")) {
            // A null context returns without invoking the listener, unlike the other failure paths
            // in this method.
            return;
        }

        // 查询权限状态(for Activity)
        if (context instanceof Activity && null != listener) {
            // 检查权限: 如果是granted, 那么直接返回granted回调
            AuthStatus status = getAuthStatus((Activity) context, authType);
            // 已授权: 直接返回成功
            if (status == AuthStatus.GRANTED) {
                // Codes sent from this method: 2 when already granted, -1 when unsupported, 0 when
                // no declared permission exists or the request reports no results; otherwise the
                // request's own code is forwarded.
                listener.onResult(2, authType, status);
                return;
            }
            // 不支持: 直接报错
            if (status == AuthStatus.UNKNOWN) {
                // Other statuses, such as a denial, fall through and trigger a request.
                listener.onResult(-1, authType, status);
                return;
            }
        }

        // 请求权限(from ALL)
        String androidPermission = getValidPermission(context, authType);
        // Reached for non-Activity contexts, a null listener, or a status that is neither granted
        // nor unknown. Only one permission is requested: the first candidate the manifest
        // declares.
        if (!TextUtils.isEmpty(androidPermission)) {
            // The anonymous listener captures authType and listener, which is why both parameters
            // are final.
            requestPermissions(context, new String[]{androidPermission}, new PermissionRequestListener() {
                @Override
                public void onResult(int resultCode, Map<String, AuthStatus> authResultMap) {
                    //异常场景。listener为空直接返回
                    if (listener == null) {
                        // With a null listener the permission request still happens; only its
                        // result is dropped.
                        return;
                    }
                    //异常场景。map valid字段为空或者长度为0
                    if (authResultMap == null || authResultMap.isEmpty()) {
                        ApLog.e("requestAuth", "failed for empty valid permission.");
                        // Reports the same code 0 and UNKNOWN as the undeclared-permission branch,
                        // but asynchronously from the request result.
                        listener.onResult(0, authType, AuthStatus.UNKNOWN);
                        return;
                    }

                    // 取第一个权限的结果回调
                    Map.Entry<String, AuthStatus> statusEntry = authResultMap.entrySet().iterator().next();
                    // Only one permission was requested, so the first entry's status is taken as
                    // the result for the whole auth type.
                    if (statusEntry != null) {
                        AuthStatus status = statusEntry.getValue();
                        listener.onResult(resultCode, authType, status);
                    }
                }
            });
        } else {
            // Here the failure is reported synchronously, before any request is made.
            ApLog.e("requestAuth", "failed for empty valid permission.");
            if (null != listener) {
                listener.onResult(0, authType, AuthStatus.UNKNOWN);
            }
        }
    }


    /**
     * 请求Android权限
     *
     * @param context
     * @param androidPermissions Android权限列表
     * @param listener           权限请求结果
     */
    public static void requestPermissions(Context context, String[] androidPermissions, PermissionRequestListener listener) {
        // 参数检查
        if (CheckUtil.isNull(context, "context is null")) {
            // No listener is notified when the context is null.
            return;
        }

        // 权限请求
        RequestFactory.getInstance().requestPermissions(context, androidPermissions, listener);
    }

    /**
     * 获取授权对应的有效权限
     *
     * @param context
     * @param authType 权限类型
     * @return
     */
    private static String getValidPermission(Context context, AuthType authType) {
        // 更新缓存申请中的所有权限
        updateRequestedPermissions(context);

        // Candidate order decides the result. Example: for STORAGE on API 16+,
        // READ_EXTERNAL_STORAGE is tested before WRITE_EXTERNAL_STORAGE, so an app declaring both
        // resolves to READ_EXTERNAL_STORAGE.
        List<String> permissions = getPermissionsByAuthType(authType);

        // 在缓存的已申请的结果中取
        for (String permission : permissions) {
            // Exact string match against the declared names; if the cache stayed empty after a
            // failed load, every type resolves to null.
            if (AliPrivacyCore.requestedPermissions.contains(permission)) {
                ApLog.d("getValidPermissionByAuthType", permission);
                return permission;
            }
        }

        // 其他情况返回空
        return null;
    }

    /**
     * 更新App中申请的权限列表
     *
     * @param context
     */
    private synchronized static void updateRequestedPermissions(Context context) {
        // An empty set doubles as the not-yet-loaded marker, so a failed load leaves it empty and
        // the next call tries again.
        if (!AliPrivacyCore.requestedPermissions.isEmpty()) { // 已经初始化
            return;
        }

        // 开始初始化
        PackageManager pm = context.getPackageManager();
        try {
            // GET_PERMISSIONS is needed for PackageInfo.requestedPermissions to be filled in.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requested = packageInfo.requestedPermissions;
            AliPrivacyCore.requestedPermissions.addAll(Arrays.asList(requested));
        } catch (Throwable e) {
            // Catching Throwable covers NameNotFoundException and runtime failures alike; the
            // error is only logged.
            ApLog.e("updateRequestedPermissionsIfNeeded", e.getMessage());
        }
    }

    /**
     * 根据AuthType获取本身的permissions
     * @param authType
     * @return
     */
    private static List<String> getPermissionsByAuthType(AuthType authType) {
        // A new list is built on every call. An empty result means the type has no mapping on this
        // API level, and getAuthStatus turns that into UNKNOWN.
        List<String> permissionList = new ArrayList<String>();
        // A null authType throws NullPointerException here, as a switch on a null enum always
        // does.
        switch (authType) {
            // ALBUM and STORAGE share the same candidate permissions.
            case ALBUM:
            case STORAGE:
                // READ_EXTERNAL_STORAGE exists from API 16 (JELLY_BEAN), so older devices get only
                // the write permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case MICROPHONE:
                permissionList.add(Manifest.permission.RECORD_AUDIO);
                break;
            case CALENDAR:
                permissionList.add(Manifest.permission.READ_CALENDAR);
                permissionList.add(Manifest.permission.WRITE_CALENDAR);
                break;
            case CAMERA:
                permissionList.add(Manifest.permission.CAMERA);
                break;
            case CONTACTS:
                permissionList.add(Manifest.permission.READ_CONTACTS);
                permissionList.add(Manifest.permission.WRITE_CONTACTS);
                permissionList.add(Manifest.permission.GET_ACCOUNTS);
                break;
            case LOCATION:
                // Fine location is listed first, so it wins when the manifest declares both.
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
            case PHONE:
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
                permissionList.add(Manifest.permission.CALL_PHONE);
                // The call-log permissions also exist only from API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    permissionList.add(Manifest.permission.READ_CALL_LOG);
                    permissionList.add(Manifest.permission.WRITE_CALL_LOG);
                }
                permissionList.add(Manifest.permission.ADD_VOICEMAIL);
                permissionList.add(Manifest.permission.USE_SIP);
                permissionList.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
                break;
            case SMS:
                permissionList.add(Manifest.permission.SEND_SMS);
                permissionList.add(Manifest.permission.RECEIVE_SMS);
                permissionList.add(Manifest.permission.READ_SMS);
                permissionList.add(Manifest.permission.RECEIVE_WAP_PUSH);
                permissionList.add(Manifest.permission.RECEIVE_MMS);
                break;
            case SENSORS:
                // BODY_SENSORS exists from API 20 (KITKAT_WATCH); below that, SENSORS maps to no
                // permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
                    permissionList.add(Manifest.permission.BODY_SENSORS);
                }
                break;
            // Any other AuthType yields an empty list and therefore UNKNOWN status.
            default:
                break;
        }
        return permissionList;
    }
}
