/*
 * Turns a scanned short path into an openable address for a remote caller, choosing the method by
 * the scan mode read from ShareScanConfig on each call. In the modes handled here an input that
 * already starts with "http" (which also covers https) comes back unchanged. Mode 1 builds the
 * address locally from the configured short-URL prefix, modes 2 and 3 ask the server to resolve
 * the short name, mode 0 accepts only ready addresses, and any other mode yields null.
 */
package com.taobao.share.aidl.services;

import android.os.RemoteException;
import android.text.TextUtils;

import com.taobao.android.service.AidlService;
import com.taobao.share.aidl.IShareDecodeURL;
import com.taobao.share.copy.ShareScanConfig;
import com.taobao.share.net.ShareRequest;
import com.taobao.share.net.ShareResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ShareDecodeURLService extends AidlService<IShareDecodeURL, ShareDecodeURLService.ShareDecodeURLBinder> {

    public class ShareDecodeURLBinder extends IShareDecodeURL.Stub {

        @Override
        public String decodeURL(final String shortUrlPath) throws RemoteException {
            //外部给出一个地址，直接返回可以访问的地址
            int scanMode = ShareScanConfig.getScanMode();
            if (scanMode == 0) {
                if (!TextUtils.isEmpty(shortUrlPath) && shortUrlPath.startsWith("http")) {
                    return shortUrlPath;
                }
                return null;
            } else if (scanMode == 1) {

                if (!TextUtils.isEmpty(shortUrlPath) && shortUrlPath.startsWith("http")) {
                    return shortUrlPath;
                }
                // The path is read as name/id: for "abc/123" the name is "abc" and the id "123",
                // giving prefix + "abc?id=123"; with no slash the id stays null and no query is
                // added.
                String[] shortUrlInfo = shortUrlPath.split("/");

                String uaId = null;
                if (shortUrlInfo != null & shortUrlInfo.length > 1) {
                    uaId = shortUrlInfo[1];
                }
                String backFlow = shortUrlInfo[0];
                // An empty first segment, as in "/123", gives null.
                if (!TextUtils.isEmpty(backFlow) && !backFlow.startsWith("http")) {
                    backFlow = ShareScanConfig.getShortUrlPrefix() + backFlow;

                    if (!TextUtils.isEmpty(uaId)) {
                        backFlow += "?id=" + uaId;
                    }

                } else {
                    backFlow = null;
                }
                return backFlow;
            } else if (scanMode == 2 || scanMode == 3) {
                if (!TextUtils.isEmpty(shortUrlPath) && shortUrlPath.startsWith("http")) {
                    return shortUrlPath;
                }
                // Only the part before the first slash is sent as the short name; anything after
                // it is ignored in these modes.
                String[] shortUrlInfo = shortUrlPath.split("/");
                String shortPath = shortUrlInfo[0];
                if (TextUtils.isEmpty(shortPath)) {
                    return null;
                }

                final String shortName = shortPath;

                // The result of request() is read at once, so this binder call waits for the
                // server's answer; shortName is copied into a final local so the map's initializer
                // block can use it.
                ShareRequest shareRequest = new ShareRequest("com.taobao.xcode.qrcode.queryUnique", false);
                ShareResponse shareResponse = shareRequest.request(new HashMap<String,Serializable>(){
                    {
                        put("bizCode", "tbshare");
                        put("shortName", shortName);
                    }
                });

                if (shareResponse == null) {
                    return null;
                }

                // Any error code other than SUCCESS falls through to the final return null; on
                // success both content and shortUrl must be present and non-empty.
                if (TextUtils.equals("SUCCESS", shareResponse.getErrorCode())) {
                    Map<String, Object> data = shareResponse.getData();
                    if (data == null || data.size() == 0) {
                        return null;
                    }

                    String content = null;
                    String orignUrl = null;
                    if (data.get("content") != null) {
                        content = data.get("content").toString();
                    }
                    if (data.get("shortUrl") != null) {
                        orignUrl = data.get("shortUrl").toString();
                    }

                    if (TextUtils.isEmpty(content) || TextUtils.isEmpty(orignUrl)) {
                        return null;
                    }

                    // The marker is the part of the constant after its first colon, the address
                    // without its scheme, so it matches both http and https links inside content.
                    String marker = "https://a.m.sp.example/i".split(":")[1];
                    int at = content.indexOf(marker);
                    if (at >= 0) {
                        String backFlow = orignUrl;
                        int len = at + marker.length();
                        // The id is the text between the marker and the next ".htm": for content
                        // ending in marker + "42.htm" the result is shortUrl + "?id=42"; with no
                        // ".htm" or an empty id the raw content is returned.
                        int endIndex = content.indexOf(".htm", len);
                        if (endIndex < 0) {
                            return content;
                        }
                        String uaId = content.substring(len, endIndex);
                        if (TextUtils.isEmpty(uaId)) {
                            return content;
                        }
                        backFlow = backFlow + "?id=" + uaId;
                        return backFlow;
                    } else {
                        return content;
                    }

                }
            }
            return null;
        }
    }
}
