/*
 * Fills in the "filecrc" upload parameter before upload. The CRC32 of the file at the request's
 * path is taken from a static 80-entry LRU cache keyed by that path, or computed and then cached,
 * so repeated uploads of one path skip rehashing. A CRC already present in the params is kept as
 * it is.
 */
package com.alibaba.mobileim.upload.im.upload.filter;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.WxFileUtil;
import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.upload.filter.IUploadFilter;

import java.io.File;
import java.util.Map;

public class IMUploadFilter implements IUploadFilter {

    private static LruCache<String, String> crcCache = new LruCache<String, String>(80);

    @Override
    public boolean onFilter(UploadRequest request) {
        String from = request.getFilePath();
        if (request == null || TextUtils.isEmpty(from)) {
            return false;
        }
        Map<String, String> params = request.getUploadParams();
        if (params == null) {
            return false;
        }
        String crc = params.get("filecrc");
        if (TextUtils.isEmpty(crc)) {
            // 全局的crc计算
            crc = crcCache.get(from);
            if (TextUtils.isEmpty(crc)) {
                crc = WxFileUtil.getCRC32(new File(from));
            }
            if (!TextUtils.isEmpty(crc)) {
                crcCache.put(from, crc);
                params.put("filecrc", crc);
            } else {
                WxLog.i("IMUpload", "IMUploadFilter onFilter() filecrc is null,path=" + from);
            }
        }
        // Returns false on every path; the filter's only effect is the parameter it adds to the
        // params map in place.
        return false;
    }
}
