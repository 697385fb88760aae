/*
 * Fills in a chat intent context's bizType and targetId while bizType is still -1, by asking a
 * remote transform-code service for the ccode's mapping. If the request fails, it falls back to
 * the mapping cached by LoadBizTypeStore. A successful lookup is written back to that cache, and
 * the bizType is then mapped to entityType and dataSourceType through the bizType mapper provider.
 * A context that already has a bizType is passed through unchanged.
 */
package com.taobao.message.chat.page.chat.chatparser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.util.RemoteUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.Env;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.Collections;

public class LoadBizTypeTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {
  @Override public ObservableSource<ChatIntentContext> apply(final Observable<ChatIntentContext> upstream) {
    return upstream.flatMap(new Function<ChatIntentContext,ObservableSource<ChatIntentContext>>(){
      @Override public ObservableSource<ChatIntentContext> apply(final ChatIntentContext intentContext) throws Exception {
        // Only -1 triggers the lookup; any other value, including 0, skips the request.
        if(intentContext.bizType == -1){
          JSONObject params = new JSONObject();
          // The ccodes are sent as a JSON array string holding one element, e.g. ["abc"] for ccode
          // abc.
          params.put("cCodes", JSON.toJSONString(Collections.singletonList(intentContext.ccode)));
          params.put("accessKey", Env.getMtopAccessKey(intentContext.dataSourceType));
          params.put("accessSecret", Env.getMtopAccessToken(intentContext.dataSourceType));
          // The user id comes from the context's account and is parsed as a long; an exception
          // thrown here, inside flatMap, ends the stream with an error before any request is sent.
          return RemoteUtil.requestRemote("mtop.com.taobao.wireless.amp2.transformcode", "1.0", params.toJSONString(), Long.valueOf(AccountContainer.getInstance().getAccount(intentContext.identifier).getUserId())).
              onErrorResumeNext(new Function<Throwable, ObservableSource<? extends org.json.JSONObject>>() {
                @Override public ObservableSource<? extends org.json.JSONObject> apply(Throwable throwable) throws Exception {
                  //请求失败时回退到本地缓存的映射，没有缓存则返回错误
                  org.json.JSONObject oldMapping = LoadBizTypeStore.get(intentContext.ccode);
                  if(oldMapping == null) {
                    return Observable.error(throwable);
                  }else{
                    return Observable.just(oldMapping);
                  }
                }
              }).map(new Function<org.json.JSONObject, ChatIntentContext>() {
                @Override public ChatIntentContext apply(org.json.JSONObject jsonObject) throws Exception {
                  // org.json's getJSONObject throws when the ccode key is absent, which ends the
                  // stream with an error.
                  org.json.JSONObject value = jsonObject.getJSONObject(intentContext.ccode);
                  if(value != null){
                    intentContext.bizType = Integer.valueOf(value.getString("bizType"));
                    intentContext.targetId = value.getString("targetId");
                    // Caching the resolved pair is what gives a later failed request something to
                    // fall back on.
                    LoadBizTypeStore.put(intentContext.ccode, intentContext.bizType, intentContext.targetId);
                    // When the mapper returns no types, entityType and dataSourceType keep their
                    // earlier values.
                    ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(String.valueOf(intentContext.bizType));
                    if(types != null){
                      intentContext.entityType = types.entityType;
                      intentContext.dataSourceType = types.dataSourceType;
                    }
                  }
                  return intentContext;
                }
              });
        }else{
          return Observable.just(intentContext);
        }
      }
    });

  }
}
