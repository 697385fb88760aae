package com.taobao.update.apk;

/**
 * 主包(apk)更新信息
 */
public class MainUpdateData {

    public String version;
    public String info;
    public String channelNum;
    public String downloadUrl;
    public String httpsUrl;
    public String packageUrl;
    public String md5;
    public String etag;
    public long size;
    /**
     * 同一版本最多提醒的次数, 0 为不限
     */
    public int remindCount;
    public int remindStrategy;

    /**
     * The https url when there is one, else the download url, else the package url.
     */
    public String getDownloadUrl() {
        if (httpsUrl != null && httpsUrl.length() > 0) {
            return httpsUrl;
        }
        return downloadUrl != null && downloadUrl.length() > 0 ? downloadUrl : packageUrl;
    }
}
