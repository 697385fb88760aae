/*
 * Shows the conversation title in the chat header. On mount it injects the profile service and
 * then waits for the header's remote interface from the common layer; only after that arrives does
 * refreshTitle pick a title. A String displayName in the view map wins. Otherwise the conversation
 * name is shown at once and, for non-group conversations, may be replaced by the profile's display
 * name. Fallback text is used when both names are empty. Every title goes through setTitle, and
 * subscriptions are kept in mDisposables.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.message.ui.layer.ChatLayer;

import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 显示用户昵称
 */
@ExportExtension
public class ConversationTitleFeature extends ChatBizFeature {

    private final static String TAG = "ConversationTitleFeature";

    public final static String NAME = "extension.message.chat.conversationTitle";

    /**
     * Filled by InjectHelper.inject through the generated binder; it may stay null, and then the
     * profile lookup is skipped.
     */
    @RxService(dataSource = "im_cc")
    public RxProfileService mProfileService;

    /**
     * Null until the transactor delivers it; setTitle drops titles until then.
     */
    private HeaderContract.Interface mHeaderInterface;

    @Override
    public void componentWillMount(@NonNull ChatLayer chatLayer) {
        super.componentWillMount(chatLayer);
        // Injection must come before refreshTitle can run, so that mProfileService is already set.
        InjectHelper.inject(this, mIdentity);
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager)
                .a(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // refreshTitle runs only after the header interface is stored, so no title
                        // is computed before the header can take it.
                        LayerTransactor transactor = (LayerTransactor) o;
                        mHeaderInterface = (HeaderContract.Interface) transactor.getRemoteInterface(HeaderContract.Interface.class);
                        refreshTitle();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        // A failure is only logged, and this feature sets no title.
                        MessageLog.e(TAG, ((Throwable) throwable).toString());
                    }
                }));

    }

    private void refreshTitle() {
        if (mConversation == null) {
            return;
        }
        // Only a String value counts; any other type falls through to the conversation name.
        if (mConversation.getViewMap().get("displayName") instanceof String) {
            setTitle((String) mConversation.getViewMap().get("displayName"));
            return;
        }
        // convName is shown immediately and may later be replaced by the profile name.
        final String convName = mConversation.getConvContent().getConvName();
        if (!TextUtils.isEmpty(convName)) {
            setTitle(convName);
        }

        // Group ("G") conversations, or a missing service, skip the profile lookup and only get
        // the fallback check.
        if (mProfileService != null && !"G".equals(mEntityType)) {
            ProfileParam profileParam = new ProfileParam(mTarget);
            profileParam.setBizType(String.valueOf(mBizType));
            Disposable disposable = mProfileService.listProfile(Collections.singletonList(profileParam), FetchStrategy.REMOTE_WHILE_LACK_LOCAL)
                    .c(new Function<Result<List<Profile>>, String>() {
                        @Override
                        public String apply(Result<List<Profile>> listResult) throws Exception {
                            // Takes the display name of the first profile in the result.
                            return listResult.getData().get(0).getDisplayName();
                        }
                    }).a(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // An empty profile name keeps convName, or shows the fallback text
                            // when convName is also empty.
                            if (!TextUtils.isEmpty(s)) {
                                setTitle(s);
                            } else {
                                showDegradeTitle(convName);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MessageLog.e(TAG, throwable.toString());
                            showDegradeTitle(convName);
                        }
                    });
            mDisposables.add(disposable);
        } else {
            showDegradeTitle(convName);
            return;
        }
    }

    /**
     * Acts only when title is empty, so a non-empty convName already shown stays. For example, a
     * "G" conversation with an empty name gets "群聊", and a "U" one gets "会话".
     */
    private void showDegradeTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            if ("U".equals(mEntityType)) {
                setTitle("会话");
            } else {
                setTitle("群聊");
            }
        }
    }

    private void setTitle(String title) {
        // Empty titles are dropped, so the current header title is never blanked.
        if (mHeaderInterface == null || TextUtils.isEmpty(title)) {
            return;
        }

        // The VO is built before the Runnable so the UI-thread task only applies a finished value.
        final DynamicViewVO vo = new DynamicViewVO();
        vo.attr = new Attr();
        vo.attr.viewType = "text";
        vo.attr.viewValue = title;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHeaderInterface.setTitle(vo);
            }
        });
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
