/*
 * Keeps a group chat's header title in step with the group's name and member count, and applies a
 * group background that is valid only within a time window. On mount, injection fills
 * mRxGroupService, a remote transactor supplies the header interface, and a listener refreshes the
 * title when a group update names this chat's target. For entity type "G" the group is fetched
 * once: its title is set, and so is its background when extInfo has one. A failed fetch falls back
 * to the conversation's title. The listener is removed on unmount, and a title produced while the
 * header interface is still null is not shown.
 */
package com.taobao.message.chatbiz.feature.cc;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chatbiz.ChatUtil;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.group.model.GroupVO;
import com.taobao.message.group.model.GroupVOConvert;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.service.rx.service.RxGroupService;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundComponent;

import java.util.Collections;
import java.util.List;

import io.reactivex.functions.Consumer;

@ExportExtension
public class GroupTitleFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.groupTitle";
    private static final String TAG = "GroupTitleFeature";

    /**
     * Last known group; null until a fetch or a matching update fills it.
     */
    private GroupVO mGroup;
    private EventListener mGroupMemberListener;
    /**
     * Filled by InjectHelper.inject through the generated binder with data source im_cc; it may be
     * null, and each use checks for that.
     */
    @RxService(dataSource = "im_cc")
    public RxGroupService mRxGroupService;
    /**
     * extInfo key whose value is a JSON string carrying start, end, url and rbUrl.
     */
    private static final String KEY_GROUP_BACKGROUND = "amp_background";//群背景字段



    private HeaderContract.Interface mHeaderInterface;

    @Override
    public void componentWillMount(@NonNull ChatLayer layer) {
        super.componentWillMount(layer);
        // Injection must run before the null checks on mRxGroupService below.
        InjectHelper.inject(GroupTitleFeature.this, mIdentity);
        // The header interface arrives in a callback; until then setTitle and setGroupTitle write
        // nothing.
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager)
                .a(new Consumer<LayerTransactor>() {
                    @Override
                    public void accept(LayerTransactor transactor) {
                        mHeaderInterface = transactor.getRemoteInterface(HeaderContract.Interface.class);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        MessageLog.e(TAG, throwable.toString());
                    }
                }));
        mGroupMemberListener = new EventListener() {
            @Override
            public void onEvent(Event event) {
                // Only group update events are handled. The content is cast to a list of Group,
                // and each entry whose target id equals this chat's target rewrites mGroup and the
                // title, so when there are duplicates the last match wins.
                if ("group_update_event_type".equals(event.type)) {
                    List<Group> object = (List<Group>) event.content;
                    if (object != null && !object.isEmpty()) {
                        for (Group group : object) {
                            if (group != null && TextUtils.equals(group.getTargetId(), mTarget.getTargetId())) {
                                mGroup = GroupVOConvert.modelToVO(group);
                                setGroupTitle(mGroup);
                            }
                        }
                    }
                }
            }
        };
        if (mRxGroupService != null) {
            mRxGroupService.addEventListener(mGroupMemberListener);
        }
        // Only group chats fetch; for any other entity type no title is set here.
        if(TextUtils.equals("G", mEntityType)){
            // Without a service, setGroupTitle gets the current mGroup, which does nothing while
            // it is null.
            if (mGroup != null || mRxGroupService == null) {
                setGroupTitle(mGroup);
            } else {
                // Requests just this chat's target with REMOTE_WHILE_LACK_LOCAL.
                mDisposables.add(mRxGroupService.listGroupWithTargets(Collections.singletonList(Target.obtain(mTarget.getTargetId())), FetchStrategy.REMOTE_WHILE_LACK_LOCAL)
                        .a(MainThreadScheduler.create())
                        .a(new Consumer<Result<List<Group>>>() {
                            @Override
                            public void accept(Result<List<Group>> result) {
                                // Any result that is not exactly one group is ignored, so an empty
                                // or multi-group result leaves the title unchanged.
                                if (result != null && result.getData() != null && result.getData().size() == 1) {
                                    mGroup = GroupVOConvert.modelToVO(result.getData().get(0));
                                    setGroupTitle(mGroup);
                                    //拉取群背景
                                    if (mGroup != null && mGroup.extInfo != null && mGroup.extInfo.containsKey(KEY_GROUP_BACKGROUND)) {
                                        // fastjson parses the stored string into the object that
                                        // setGroupBackground reads.
                                        setGroupBackground(JSON.parseObject(mGroup.extInfo.get(KEY_GROUP_BACKGROUND)));
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // On fetch error the title comes from the conversation instead;
                                // setTitle skips it if it is empty.
                                setTitle(ChatUtil.getTitleFromConversation(mConversation, mEntityType));
                            }
                        }));
            }
        }

    }
    /**
     * 设置群背景
     * @param json background
     */
    private void setGroupBackground(JSONObject json) {
        if (json != null) {
            // getLongValue yields 0 for a missing key, so a missing end empties the window. Both
            // bounds are strict: with start 100 and end 200, a time of 150 applies the background,
            // while 100 or 200 does not.
            long start = json.getLongValue("start");
            long end = json.getLongValue("end");
            String url = json.getString("url");
            String rbUrl = json.getString("rbUrl");
            long currentTimeStamp = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
            if (start < currentTimeStamp && end > currentTimeStamp) {
                // mComponent is cast to ChatLayer to find the background component by class; url
                // and rbUrl, either possibly null, go to setBackground with null as the third
                // argument.
                mDisposables.add(((ChatLayer) mComponent).observeComponentByClass(MPChatBackgroundComponent.class)
                        .a(new Consumer<MPChatBackgroundComponent>() {
                            @Override
                            public void accept(MPChatBackgroundComponent backgroundComponent) {
                                backgroundComponent.setBackground(url, rbUrl, null);
                            }
                        }, new Consumer<Object>() {
                            @Override
                            public void accept(Object o) {
                                MessageLog.e(TAG, o.toString());
                            }
                        }));
            }
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if (mRxGroupService != null) {
            // Removes the same listener instance that was added on mount.
            mRxGroupService.removeEventListener(mGroupMemberListener);
        }
    }

    private void setTitle(String headerTitle) {
        // Both an empty title and a missing header interface skip the write; otherwise the header
        // is set on the UI thread.
        if (mHeaderInterface != null && !TextUtils.isEmpty(headerTitle)) {
            DynamicViewVO vo = new DynamicViewVO();
            vo.attr = new Attr();
            vo.attr.viewType = "text";
            vo.attr.viewValue = headerTitle;
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    mHeaderInterface.setTitle(vo);
                }
            });
        }
    }

    private void setGroupTitle(GroupVO vo) {
        if (vo != null) {
            DynamicViewVO vo1 = new DynamicViewVO();
            vo1.attr = new Attr();
            vo1.attr.viewType = "text";
            // The member count is appended only for a non-empty list: a group named Team with 5
            // members shows "Team (5)", and with no members just "Team".
            if (vo.members != null && vo.members.size() > 0) {
                vo1.attr.viewValue = vo.displayName + " (" + vo.members.size() + ")";
            } else {
                vo1.attr.viewValue = vo.displayName;
            }
            if (mHeaderInterface != null) {
                // Skips the write when mContext is null or the activity is finishing.
                if (mContext != null && !mContext.isFinishing()) {
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            mHeaderInterface.setTitle(vo1);
                        }
                    });
                }
            }
        }
    }


    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
