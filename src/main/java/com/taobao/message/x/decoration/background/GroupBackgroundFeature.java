/*
 * Shows a time-limited custom background in group chats. On mount it injects services and, for
 * group conversations only, fetches the current group through the group service. It reads the
 * group's "amp_background" extension entry as JSON, and if the current time falls inside that
 * entry's window, it waits for the chat background component and passes it the image URLs. Both
 * subscriptions go into mDisposables, so they live only as long as the feature.
 */
package com.taobao.message.x.decoration.background;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.rx.service.RxGroupService;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.Collections;

@ExportExtension
public class GroupBackgroundFeature extends ChatBizFeature {

    private static final String TAG = "GroupBackgroundFeature";
    private static final String KEY_GROUP_BACKGROUND = "amp_background";

    @RxService(dataSource = "im_cc")
    public RxGroupService mRxGroupService;

    @NonNull
    @Override
    public String getName() {
        return "extension.message.chat.groupBackground";
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup group) {
        super.componentWillMount(group);
        // Must run before mRxGroupService is read below, since that field is filled by this
        // injection.
        InjectHelper.injectService(this, mIdentity);
        // Only entity type "G" fetches anything; other conversations never get a background from
        // here.
        if (TextUtils.equals("G", mEntityType)) {
            // REMOTE_WHILE_INVALID_LOCAL lets the service decide between the local copy and a
            // remote fetch; fetch errors are swallowed by the empty error handler.
            mDisposables.add(mRxGroupService.listGroupWithTargets(Collections.singletonList(Target.obtain(mTarget.getTargetId())), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL)
            .observeOn(MainThreadScheduler.create())
            .subscribe(groups -> {
                // The result must hold exactly one non-null group whose extension info contains
                // the key; any other result leaves the background unchanged.
                if (groups != null && groups.size() == 1 && groups.get(0) != null && groups.get(0).getExtInfo() != null &&
                    groups.get(0).getExtInfo().containsKey(KEY_GROUP_BACKGROUND)) {
                    // The extension value is read as a JSON string and parsed into an object
                    // holding start, end, url and rbUrl.
                    JSONObject serverConfig = JSON.parseObject((String)groups.get(0).getExtInfo().get(KEY_GROUP_BACKGROUND));
                    setGroupBackground(serverConfig);
                }
            }, __ -> {}));
        }
    }

    private void setGroupBackground(JSONObject serverData) {
        if (serverData != null) {
            // getLongValue gives 0 for a missing field, so a config without "end" never passes the
            // time check.
            long start = serverData.getLongValue("start");
            long end = serverData.getLongValue("end");
            String picUrl = serverData.getString("url");
            String rbPicUrl = serverData.getString("rbUrl");
            long currentTs = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
            // Both bounds are exclusive. With start=1000 and end=2000, a time of 1500 shows the
            // background, while 1000 or 2000 does not.
            if (start < currentTs && end > currentTs) {
                // Subscribes by component name and keeps only emissions that implement the
                // background contract; errors are logged instead of propagated.
                mDisposables.add(mComponent.observeComponentByName("MPChatBackgroundComponent").ofType(MPChatBackgroundContract.Interface.class)
                .subscribe(mpChatBackgroundInterface -> {
                    // Sets the main URL and the rbUrl variant, with null for the third argument.
                    mpChatBackgroundInterface.setBackground(picUrl, rbPicUrl, null);
                }, throwable -> {
                    MessageLog.e(TAG, throwable.toString());
                }));
            }
        }
    }

}
