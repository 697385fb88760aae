/*
 * Holds the source and target mini-app ids and the target versions for the navigation safety
 * request, and turns them into the request parameter map.
 */
package com.taobao.windmill.bundle.network.request.safe;

import com.taobao.windmill.bundle.network.MtopRequestParams;

import java.util.HashMap;

public class GetNavSafeInfoParam extends MtopRequestParams {

    private String sourceAppId;

    private String targetAppId;

    private String targetEnvVersion;

    private String targetVersion;

    public GetNavSafeInfoParam(String sAppId, String tAppId, String envVersion, String version) {
        sourceAppId = sAppId;
        targetAppId = tAppId;
        targetEnvVersion = envVersion;
        targetVersion = version;
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sourceAppId", sourceAppId);
        map.put("targetAppId", targetAppId);
        map.put("envVersion", targetEnvVersion);
        map.put("version", targetVersion);
        return map;
    }


}
