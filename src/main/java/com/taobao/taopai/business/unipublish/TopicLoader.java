/*
 * Fetches a topic title for a scene id through an Mtop request and posts it as a TopicItem on a
 * LiveData that callers read through getTopicData. loadTopic sends the scene id as a JSON map and
 * walks the response down through nested objects. It sets a value only when every level and a
 * non-empty title are present, and logs every failure instead. A local enabled flag combines with
 * OnionOrange.isTopicDisabled() to decide whether topics apply.
 */
package com.taobao.taopai.business.unipublish;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.unipublish.framework.LiveData;
import com.taobao.taopai.business.unipublish.topic.MtopTaobaoAboxTacExecuteRequest;
import com.taobao.taopai.business.unipublish.topic.TopicItem;
import com.taobao.taopai.business.unipublish.util.OnionLog;
import com.taobao.taopai.business.unipublish.util.OnionOrange;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

class TopicLoader {
    private LiveData<TopicItem> topicData = new LiveData<>();
    /**
     * Local override; it starts false, so the result of isEnabled depends on OnionOrange until
     * setEnabled(true) is called.
     */
    private Boolean enabled = false;

    /**
     * True if the local flag is set or OnionOrange does not report topics disabled, so
     * setEnabled(false) alone cannot turn topics off while OnionOrange allows them.
     */
    public Boolean isEnabled() {
        return  (enabled ||
                        !OnionOrange.isTopicDisabled());
    }

    void loadTopic(final String sceneId) {
        // An empty or null scene id sends no request and leaves topicData unchanged.
        if (TextUtils.isEmpty(sceneId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("sceneId", sceneId);

        // The request takes its parameters as one JSON string, e.g. {"sceneId":"123"} for scene id
        // 123.
        String paramStr = JSON.toJSONString(params);

        MtopTaobaoAboxTacExecuteRequest request = new MtopTaobaoAboxTacExecuteRequest();
        request.setMap(paramStr);

        // The listener runs when the response arrives, so topicData changes later, not by the time
        // loadTopic returns.
        RemoteBusiness.build(request)
                .registeListener(new IRemoteBaseListener() {
                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        OnionLog.error("OnionPublishModel", mtopResponse.getRetMsg());
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        JSONObject jsonObject = mtopResponse.getDataJsonObject();
                        if (jsonObject == null) {
                            OnionLog.error("OnionPublishModel", "response data is null");
                            return;
                        }
                        // Each step below stops at the first missing level (key 2018121302, then
                        // data, then scene) and logs the object it failed to read.
                        JSONObject msResult = jsonObject.optJSONObject("2018121302");
                        if (msResult == null) {
                            OnionLog.error("OnionPublishModel", "ms result is null -> " + jsonObject.toString());
                            return;
                        }
                        JSONObject data = msResult.optJSONObject("data");
                        if (data == null) {
                            OnionLog.error("OnionPublishModel", "data is null -> " + msResult.toString());
                            return;
                        }
                        JSONObject scene = data.optJSONObject("scene");
                        if (scene == null) {
                            OnionLog.error("OnionPublishModel", "scene is null -> " + data.toString());
                            return;
                        }
                        String title = scene.optString("title");
                        if (TextUtils.isEmpty(title)) {
                            OnionLog.error("OnionPublishModel", "topic title is null");
                            return;
                        }
                        TopicItem item = new TopicItem();
                        // The item keeps the requested scene id rather than any id from the
                        // response, and it is flagged as coming from the URL.
                        item.topicId = sceneId;
                        item.title = title;
                        item.isFromUrl = true;
                        topicData.setValue(item);
                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        OnionLog.error("OnionPublishModel", mtopResponse.getRetMsg());
                    }
                })
                .startRequest();
    }

    LiveData<TopicItem> getTopicData() {
        return topicData;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
