/*
 * Shows the chat header title for the current conversation once the remote header interface on the
 * common layer becomes available. The title is chosen in order: a string displayName from the
 * conversation's view map, else the conversation name, which a remote profile display name can
 * then replace, and a fixed fallback text when no name is found. setTitle is the single writer to
 * the header, posts to the UI thread, and does nothing until mHeaderInterface is set.
 */
package com.taobao.message.chat.component.chat;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.Collections;
import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

@ExportExtension
public class ConversationTitleFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.conversationTitle";

    /**
     * Checked for null in refreshTitle, so the title still resolves from conversation data if no
     * service is injected.
     */
    @RxService(dataSource = "im_cc")
    public RxProfileService mProfileService;

    private HeaderContract.Interface mHeaderInterface;

    private static final String TAG = "ConversationTitleFeature";


    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        // Runs after super so that mIdentity, which is passed in here, is already set.
        InjectHelper.injectService(this, mIdentity);
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager)
                .subscribe(layerTransactor -> {
                    mHeaderInterface = layerTransactor.getRemoteInterface(HeaderContract.Interface.class);
                    // The title is first computed here, after the header interface exists; any
                    // earlier setTitle call would be dropped.
                    refreshTitle();
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e(TAG,throwable.toString());
                    }
                }));
    }


    private void refreshTitle() {
        if (mConversation == null) {
            return;
        }
        // instanceof also rejects null, so a missing or non-string displayName falls through to
        // the conversation name.
        if (mConversation.getViewMap().get("displayName") instanceof String) {
            setTitle((String) mConversation.getViewMap().get("displayName"));
        } else {
            final String name = mConversation.getConversationContent().getConversationName();
            // The conversation name is shown at once so the header is not blank while the profile
            // request is pending.
            if (!TextUtils.isEmpty(name)) {
                setTitle(name);
            }
            // The profile lookup is skipped when no service is available or the entity type is
            // "G"; then only the fallback check runs.
            if (mProfileService == null || "G".equals(mEntityType)) {
                showDegradeTitle(name);
            } else {
                ProfileParam profileParam = new ProfileParam(mTarget);
                // bizType travels as text, e.g. the default -1 becomes "-1".
                profileParam.setBizType(String.valueOf(mBizType));
                mDisposables.add(mProfileService.listProfile(Collections.singletonList(profileParam),FetchStrategy.REMOTE_WHILE_INVALID_LOCAL)
                        .map(new Function<List<Profile>, String>() {
                            @Override
                            public String apply(List<Profile> profiles) throws Exception {
                                // An empty profile list throws here, which routes to the error
                                // consumer and so to the fallback title.
                                return profiles.get(0).getDisplayName();
                            }
                        })
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                if(!TextUtils.isEmpty(s)){
                                    setTitle(s);
                                }else{
                                    // showDegradeTitle only writes when name is empty, so a known
                                    // conversation name stays in place.
                                    showDegradeTitle(name);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                MessageLog.e(TAG,throwable.toString());
                                showDegradeTitle(name);
                            }
                        }));
            }
        }
    }

    private void setTitle(String text) {
        if (mHeaderInterface != null && !TextUtils.isEmpty(text)) {
            DynamicViewVO dynamicViewVO = new DynamicViewVO();
            dynamicViewVO.attr = new Attr();
            dynamicViewVO.attr.viewType = "text";
            dynamicViewVO.attr.viewValue = text;
            // The profile callback has no observeOn, so the header update is posted to the UI
            // thread explicitly.
            mContext.runOnUiThread(() -> mHeaderInterface.setTitle(dynamicViewVO));
        }
    }

    private void showDegradeTitle(String displayName) {
        if(TextUtils.isEmpty(displayName)){
            // Example: an empty name with entity type "U" shows the first text; any other type,
            // null included, shows the second.
            if("U".equals(mEntityType)){
                setTitle("会话");//设置默认title
            }else{
                setTitle("群聊");
            }
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
