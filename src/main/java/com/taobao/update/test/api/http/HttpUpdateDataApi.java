/*
 * Fetches an update description over plain HTTP and wraps it in a TestData. getResponse returns
 * the body as UTF-8 text on HTTP 200, an empty string for any other status, and null when anything
 * throws. getUpdateData treats both of the latter as no data. Otherwise it keeps the raw JSON and
 * tries to map data.bundleUpdate onto a BundleUpdateData.
 */
package com.taobao.update.test.api.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.update.bundle.BundleUpdateData;
import com.taobao.update.utils.UpdateUtils;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUpdateDataApi {
	private String getResponse(String url){
		 HttpURLConnection con = null;
	        try {
	            con = (HttpURLConnection) new URL(url).openConnection();
	            con.setConnectTimeout(5000);
	            con.connect();
	            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
	                ByteArrayOutputStream baos = new ByteArrayOutputStream();
	                byte[] buffer = new byte[1024];
	                int count;
	                while (-1 != (count = con.getInputStream().read(buffer))) {
	                    baos.write(buffer, 0, count);
	                }
	                byte[] data = baos.toByteArray();
	                return new String(data,"UTF-8");
	            }
	        } catch (Throwable e) {
	            e.printStackTrace();
	            return null;
	        }finally{
	        	if(con != null){
	        		con.disconnect();
	        	}
	        }
	        // Reached only for non-200 responses, since the success path returns inside the try.
	        return "";
	}
	
	public TestData getUpdateData(String urlString){
		String response = getResponse(urlString);
		// Catches both the empty string from a non-200 reply and the null from a failed request.
		if(TextUtils.isEmpty(response)){
			return null;
		}
		TestData updateData = new TestData();
		updateData.newUpdateJson = response;
		// Parse or mapping failures are swallowed, so the caller still receives the raw JSON with
		// bundleUpdateData left unset.
		try{
			JSONObject jsonObj = JSON.parseObject(response);
			if(jsonObj.getJSONObject("data") != null && jsonObj.getJSONObject("data").getJSONObject("bundleUpdate") != null){
				updateData.bundleUpdateData = UpdateUtils.toJavaObject(jsonObj.getJSONObject("data").getJSONObject("bundleUpdate"),BundleUpdateData.class);
			}
		}catch(Throwable e){}
		return updateData;
	}
	

}
