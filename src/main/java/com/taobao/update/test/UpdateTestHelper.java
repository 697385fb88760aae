/*
 * Fetches a URL over HTTP and wraps the response for testing. getResponse returns the body text,
 * and getUpdateData keeps that raw JSON, adding a parsed bundle update when the response holds a
 * data.bundleUpdate object.
 */
package com.taobao.update.test;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.update.bundle.BundleUpdateData;
import com.taobao.update.utils.UpdateUtils;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateTestHelper {
    /**
     * Returns the body decoded as UTF-8 on HTTP 200, null when any exception occurs, and "" for
     * any other status. getUpdateData treats both null and "" as no data.
     */
    private String getResponse(String urlStr){
        HttpURLConnection url_con = null;
        try {
            URL url = new URL(urlStr);
            url_con = (HttpURLConnection)url.openConnection();
            url_con.setConnectTimeout(5000);
            url_con.connect();
            if(url_con.getResponseCode()==HttpURLConnection.HTTP_OK){
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                byte[] buff= new byte[1024];
                int nread=0;
                // Copies the stream in 1024-byte chunks until read returns -1.
                while(-1 !=(nread = url_con.getInputStream().read(buff))) {
                    bout.write(buff, 0, nread);
                }
                buff = bout.toByteArray();
                String msg = new String(buff,"UTF-8");
                return msg;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally{
            // The finally block runs on every path, so the connection is released after a success,
            // an error status or an exception.
            if(url_con != null){

                url_con.disconnect();

            }
        }
        return "";
    }
    /**
     * The raw JSON is always stored. bundleUpdateData is set only when both nested objects exist,
     * so {"data":{}} yields a TestData whose bundleUpdateData is null. Parse failures leave the
     * same result.
     */
    public TestData getUpdateData(String urlStr){
        String json = getResponse(urlStr);
        if(TextUtils.isEmpty(json))
            return null ;
        TestData data = new TestData();
        data.newUpdateJson = json ;
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            if(jsonObject.getJSONObject("data") != null && jsonObject.getJSONObject("data").getJSONObject("bundleUpdate") != null){
                data.bundleUpdateData = UpdateUtils.toJavaObject(jsonObject.getJSONObject("data").getJSONObject("bundleUpdate"),BundleUpdateData.class);
            }
        } catch (Throwable e) {
            // unparsable response: keep only the raw json
        }
        return data ;
    }
}
