/*
 * Serves canned responses from JSON files under the app's zy_mock asset folder. On first use every
 * file there is read into a static map keyed by its api name joined with its version. readMockData
 * then parses the matching text into the requested class and wraps it as a successful result.
 */
package com.taobao.message.zhouyi.mvvm.support.net.mtop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.zhouyi.databinding.support.model.BaseModelSupport;
import com.taobao.message.zhouyi.mvvm.support.net.NetResult;
import com.taobao.message.zhouyi.util.AppUtil;
import com.taobao.message.zhouyi.util.FileUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MockModelSupport extends BaseModelSupport {

    private static String TAG = "MockModelSupport";
    private static Map<String, Object> mockDatas = new HashMap<String, Object>();
    private boolean isMockDataInit;

    /**
     * 创建mock数据
     * 依赖响应数据的文件名
     *
     * @param fileName
     */
    protected static void createMockData(String fileName) {
        String assertData = FileUtil.readAsset(fileName);
        JSONObject tempJsonObj = JSON.parseObject(assertData);
        String api = (String) tempJsonObj.get("api");
        String v = (String) tempJsonObj.get("v");
        // The key is the "api" and "v" fields joined with no separator, e.g. api "a.b" with v
        // "1.0" gives "a.b1.0". A later file with the same pair replaces the earlier text.
        mockDatas.put(api + v, assertData);
    }

    /**
     * 初始化mock数据
     */
    private static void initMockData() {
        try {
            // An IOException while listing the folder is swallowed, so this call loads no files
            // and the caller sees no error.
            String[] fileNames = AppUtil.getApplication().getAssets().list("zy_mock");
            for (int i = 0; i < fileNames.length; i++) {
                String fileName = "zy_mock/" + fileNames[i];
                createMockData(fileName);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Synchronized so the first call loads the assets once for this instance. The flag is set even
     * when loading failed, so the folder is not listed again. The result always reports code 200
     * and "SUCCESS".
     */
    protected synchronized NetResult readMockData(String api, String version, Class clazz) {
        if (!isMockDataInit) {
            initMockData();
            isMockDataInit = true;
        }
        String assertData = (String) mockDatas.get(api + version);
        Object data = JSON.parseObject(assertData, clazz);
        NetResult mtopResult = new NetResult();
        mtopResult.setData(data);
        mtopResult.setResponseCode(200);
        mtopResult.setErrDescription("SUCCESS");
        return mtopResult;
    }
}
