/*
 * Completes a chat intent context from the target's profile when its bizType is unresolved (-1 or
 * 0) or its entityType is empty. It asks the profile service for one profile with the
 * REMOTE_WHILE_INVALID_LOCAL strategy, maps the profile's bizType to an entityType, and stores the
 * profile on the context. Whether or not that mapping succeeds, the context is emitted.
 * isOfficialUri is a separate static helper that is not used by the transform.
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.net.Uri;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.List;

public class LoadIMBAProfileTransformer implements ObservableTransformer<ChatIntentContext,ChatIntentContext> {

    /**
     * A null URI, or an empty result once parameters are removed, gives false; otherwise any
     * occurrence of "official" in what remains, such as a path segment officialchat, returns true.
     */
    public static boolean isOfficialUri(Uri sourceUri) {
        if (sourceUri != null) {
            String sourceUrl = URLUtil.getUrlWithoutParameters(sourceUri.toString());
            if (!TextUtils.isEmpty(sourceUrl)) {
                if (sourceUrl.contains("official")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override public ObservableSource<ChatIntentContext> apply(final Observable<ChatIntentContext> context) {

        return context.flatMap(new Function<ChatIntentContext, ObservableSource<ChatIntentContext>>() {
            @Override public ObservableSource<ChatIntentContext> apply(final ChatIntentContext intentContext) throws Exception {
                //已有entityType且bizType有效时，不需要请求网络，直接返回
                if((intentContext.bizType==-1||intentContext.bizType==0)||TextUtils.isEmpty(intentContext.entityType)){
                    ProfileParam param = new ProfileParam(Target.obtain(intentContext.targetType,intentContext.targetId));
                    // A bizType of 0 is sent as "-1", so both unresolved values reach the service
                    // the same way; e.g. 0 becomes "-1" and 5 becomes "5".
                    param.setBizType(intentContext.bizType==0?"-1":intentContext.bizType+"");
                    return RxService.get(RxProfileService.class,intentContext.identifier,intentContext.dataSourceType)
                        .listProfile(Collections.singletonList(param), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL)
                        .flatMap(new Function<List<Profile>, ObservableSource<ChatIntentContext>>() {
                            @Override public ObservableSource<ChatIntentContext> apply(List<Profile> profiles) throws Exception {
                                // Only the first profile is used; a null or empty list logs an
                                // error and still emits the context unchanged.
                                if(profiles != null && profiles != null && profiles.size()>0 ){
                                    Profile profile = profiles.get(0);
                                    //根据拿到的新的bizType，适配提取entityType
                                    ICvsBizTypeMapperProvider.Types types= ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(profile.getBizType());
                                    if(types!=null){
                                        // bizType, entityType and profile are set together only
                                        // when the mapper returns types; parseInt throws, ending
                                        // the stream with an error, if the profile's bizType is
                                        // not numeric.
                                        intentContext.bizType=Integer.parseInt(profile.getBizType());
                                        intentContext.entityType = types.entityType;
                                        intentContext.profile = profile;
                                        return Observable.just(intentContext);
                                    }else{
                                        MessageLog.e("ChatIntentParser", "补充Imba参数错误（bizType)！");
                                    }
                                }else {
                                    MessageLog.e("ChatIntentParser", "补充Imba参数错误（Profile)！");
                                }
                                // Reached after either logged error, so a failed lookup does not
                                // stop the chat flow: the context goes on with its old fields.
                                return Observable.just(intentContext);
                            }
                        });
                }else{
                    return Observable.just(intentContext);
                }
            }
        });
    }
}
