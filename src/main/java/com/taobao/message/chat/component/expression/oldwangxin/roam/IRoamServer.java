/*
 * Declares the asynchronous calls that read, write and delete an account's roamed expression
 * directory and packages, each answering through a RoamServerCallback. Payloads travel as plain
 * strings, so the caller packs them before a set call and unpacks what onSuccess delivers; in this
 * code RoamParser does both. The MESSAGE texts are display strings for failure reasons.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam;

import com.taobao.message.ui.expression.wangxin.Account;

import java.util.List;

/**
 * The roaming-expression server: the package directory ("face_index") and each package, read and
 * written as packed strings per account.
 */
public interface IRoamServer {

    /**
     * onSuccess gets the server's data (or "") followed by the call's results, such as the retcode.
     */
    interface RoamServerCallback {
        void onSuccess(String info, Object... results);

        /**
         * Carries a numeric code with a readable text; nothing in this interface maps a code to
         * one of the MESSAGE texts.
         */
        void onError(int code, String info);
    }

    /**
     * Texts of the roam failures, shown as the failure reason.
     */
    class MESSAGE {
        public static final String NETWORK_UNCONNECT = "网络未连接";
        public static final String DATAPARSE_ERROR = "数据解析错误";
        public static final String PACKAGE_EROOR = "表情包数据错误";
        public static final String ROAM_CLOSE = "云表情漫游未开启";
        public static final String REQ_FREQUENT = "请求过于频繁";
        public static final String FIRST_ROAM_SUCCESS = "首次漫游成功";
        public static final String LOCAL_SYNC_ERROR = "本地表情同步失败";
        public static final String LOCAL_SHOP_SYNC_ERROR = "本地商店表情同步失败";
        public static final String LOCAL_CUSTOM_SYNC_ERROR = "本地自定义表情同步失败";
        /**
         * The Error_ texts cover bad parameters or method types, missing data, failed writes and
         * deletes, the size limit, a missing timestamp, server degradation, and data that was
         * already updated or has not changed.
         */
        public static final String Error_ParamFormat = "参数格式错误";
        public static final String Error_MethodType = "方法类型错误";
        public static final String Error_PropertyNotExist = "数据不存在";
        public static final String Error_SetProperty = "写入数据失败";
        public static final String Error_DelProperty = "删除数据失败";
        public static final String Error_PropertySizeLimit = "数据超过大小限制";
        public static final String Error_TimestampNotExist = "时间戳不存在";
        public static final String Error_ServerDegrade = "服务端降级";
        public static final String Error_SetPropertyAlready = "数据已被更新";
        public static final String Error_GetPropertyAlready = "数据未变化";
    }

    /**
     * Every call that names an account works on that account's data only; results arrive through
     * the callback, not as a return value.
     */
    void deletePackage(Account account, String packageId, RoamServerCallback callback);

    /**
     * getPackage and getRoamDir take the same deleteUnavailable flag, which is passed along with
     * the read.
     */
    void getPackage(Account account, String packageId, boolean deleteUnavailable, RoamServerCallback callback);

    void getRoamDir(Account account, boolean deleteUnavailable, RoamServerCallback callback);

    /**
     * Takes only a package id and a lid, with no account and no callback, so it returns nothing a
     * caller can wait on.
     */
    void resetTimeStamp(String packageId, String lid);

    void setPackage(Account account, String packageId, String data, RoamServerCallback callback);

    /**
     * Writes several packages in one request; the ids and the packed data are handed over as two
     * separate lists.
     */
    void setPackageList(Account account, List<String> packageIds, List<String> data, RoamServerCallback callback);

    void setRoamDir(Account account, String data, RoamServerCallback callback);
}
