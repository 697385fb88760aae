/*
 * Shows a group confirmation screen, reached with a serialized Group in the "group" intent extra,
 * and joins the current user to that group when the confirm button is pressed. onCreate reads the
 * intent into mGroup, mCreatorUserID and mCodeKey, takes mIdentifier from the base activity, and
 * fills in the avatar, name and member count. A click picks one of three join paths. The first
 * runs a verification step and then joins through the SDK. The second sends a QR-code join request
 * when a code key is present. The third joins through the SDK directly. Each success ends in
 * jumpToChat, and each failure in showMainToast. Both post to the main looper, so they run on the
 * UI thread whichever thread the callback uses.
 */
package com.taobao.message.groupchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.groupchat.R;
import com.taobao.message.group.control.GlobalBuyEnterGroupBusiness;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.groupchat.model.GroupVOConvert;
import com.taobao.message.group_adapter.remote_model.GroupUserDTO;
import com.taobao.message.groupchat.mtop.ingroupbyqrcode.MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeRequest;
import com.taobao.message.groupchat.mtop.ingroupbyqrcode.MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponse;
import com.taobao.message.groupchat.util.GroupAccountUtil;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.mini.UTAnalytics;

import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class GroupCodeConfirmActivity extends MessageBaseActivity {

    public static String TAG = "GroupCodeConfirmActivity";

    private TUrlImageView mGroupHead;
    private TextView      mGroupName;
    private TextView      mGroupCount;
    private Button        mConfirmBtn;

    /**
     * View model built in onCreate. Every join path and the chat navigation read targetId and
     * bizType from it.
     */
    private GroupVO       mGroup;

    /**
     * Raw user id of the inviter. It is turned into an account id with type "3" before it is sent
     * as the invitor.
     */
    private String        mCreatorUserID;

    /**
     * Code key from the intent. When it is empty or the literal text "null", the plain SDK join is
     * used instead of the code request.
     */
    private String        mCodeKey;

    /**
     * Account identifier from getIdentifier(). It selects both the account and the SDK data
     * service used for joining.
     */
    private String        mIdentifier;


    /**
     * Builds a navigation intent for the fixed chat page and passes the target id, target type and
     * biz type as extras. It then finishes this activity, so Back from the chat does not return to
     * the confirm screen.
     */
    private void enterChat(String targetId, String targetType, String bizType, String groupName) {
        String url = "http://im.example/n/im/dynamic/chat.html";
        Intent intent = Nav.a(this).a(url);
        intent.putExtra("targetId", targetId);
        intent.putExtra("targetType", targetType);
        intent.putExtra("bizType", bizType);
        startActivity(intent);
        finish();
    }

    /**
     * Joins through the QR-code request. The DTO carries the current user's account id (user id
     * plus type "3"), the group entity id and check-in type "1", and is sent as a JSON string. The
     * access key and secret both come from Env under "im_cc".
     */
    private void joinGroupWithCode() {
        MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeRequest request = new MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeRequest();
        GroupUserDTO groupUserDTO = new GroupUserDTO();
        groupUserDTO.setAccountId(GroupAccountUtil.userIdAndTypeToAccountId(String.valueOf(AccountContainer.getInstance().getAccount(mIdentifier).getUserId()), "3"));
        groupUserDTO.setGroupEntityId(mGroup.targetId);
        groupUserDTO.setCheckInType("1");
        request.setAccessKey(Env.getMtopAccessKey("im_cc"));
        request.setAccessSecret(Env.getMtopAccessToken("im_cc"));
        request.setGroupUserDTO(JSON.toJSONString(groupUserDTO));
        request.setQrcodeKey(mCodeKey);
        request.setInvitorId(GroupAccountUtil.userIdAndTypeToAccountId(mCreatorUserID, "3"));
        CMRemoteBusiness.build(this, request, Env.getTTID()).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Success requires the string "true" in data.success. A null response or null data
                // falls through to the generic failure toast.
                MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponse response = (MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponse) baseOutDo;
                if (response != null
                        && response.getData() != null
                        && "true".equals(response.getData().getSuccess())) {
                    jumpToChat();
                }else if (response != null
                        && response.getData() != null
                        && response.getData().getActionCode() != null
                        && response.getData().getActionCode().startsWith("DIS_")) {
                    showMainToast(response.getData().getActionInfo());
                }else {
                    showMainToast("加群失败");
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Same "DIS_" rule on the error path. Here the MtopResponse's retMsg is shown when
                // retCode starts with that prefix.
                if(!TextUtils.isEmpty(mtopResponse.getRetCode()) && mtopResponse.getRetCode().startsWith("DIS_")){
                    showMainToast(mtopResponse.getRetMsg());
                }else{
                    showMainToast("加群失败");
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // System errors always get the fixed failure text, whatever the response holds.
                showMainToast("加群失败");
            }
        }).startRequest(MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponse.class);
    }

    /**
     * Joins without a code through the SDK's group member service. The group target is
     * mGroup.targetId and the user target is type "3" with the current user id; the third argument
     * is passed as null.
     */
    private void joinGroupWithNothing() {
        MsgSdkAPI.getInstance().getDataService(mIdentifier, "im_cc")
                .getGroupMemberService()
                .joinGroup(Target.obtain(mGroup.targetId),
                        Target.obtain("3", AccountContainer.getUserId(mIdentifier)),
                        null,
                        new DataCallback<Boolean>() {
                            @Override
                            public void onData(Boolean joined) {
                                // Only Boolean.TRUE leads to the chat page. Both null and false
                                // show the same failure toast.
                                if (joined == null) {
                                    showMainToast("加群失败");
                                } else if (Boolean.TRUE.equals(joined)) {
                                    jumpToChat();
                                } else {
                                    showMainToast("加群失败");
                                }
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(String code, String message, Object data) {
                                // SDK errors show the SDK's own message text.
                                showMainToast(message);
                            }
                        });
    }

    private void jumpToChat() {
        // Posting to the main looper makes the navigation in enterChat run on the UI thread. It
        // also runs later, after the callback has returned. The target type passed on is "-1".
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                enterChat(mGroup.targetId, "-1", mGroup.bizType, mGroup.displayName);
            }
        });
    }

    /**
     * Same main-looper posting as jumpToChat, so callbacks on any thread can show a toast.
     */
    private void showMainToast(String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                TBToast.a(GroupCodeConfirmActivity.this, message, 0L).h();
            }
        });
    }

    @Override
    protected void onReady() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any click, because both join paths look up the account by this
        // identifier.
        mIdentifier = getIdentifier();
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "MyQRCode");
        setContentView(R.layout.activity_group_code_confirm);
        getSupportActionBar().setTitle("群二维码名片");
        // The "group" extra must hold a serializable Group. The converted VO supplies the avatar,
        // name and member list shown below.
        mGroup = GroupVOConvert.modelToVO((Group) getIntent().getSerializableExtra("group"));
        mCreatorUserID = getIntent().getStringExtra("creatorUserID");
        mCodeKey = getIntent().getStringExtra("codeKey");
        mGroupHead = findViewById(R.id.group_head);
        mGroupName = findViewById(R.id.group_name);
        mGroupCount = findViewById(R.id.group_count);
        mConfirmBtn = findViewById(R.id.confirm_btn);
        mGroupHead.setImageUrl(mGroup.avatarURL);
        mGroupName.setText(mGroup.displayName);
        // The count comes from the member list size. A group with 12 members shows "（共 12 人）".
        mGroupCount.setText("（共 " + mGroup.members.size() + " 人）");
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verification takes priority over the code key: when it applies, the code request
                // is never sent, even if a code key is present.
                if(GlobalBuyEnterGroupBusiness.isVerifyWhenEnterGroup(mGroup)){
                    // The old group code is derived from targetId via AmpUtil, and the current
                    // user id is passed along with it.
                    GlobalBuyEnterGroupBusiness.VerifyWhenEnter(AmpUtil.getOldGroupCcodeFromGroupId(mGroup.targetId),
                            AccountContainer.getUserId(mIdentifier), new DataCallback<Set<String>>() {
                                @Override
                                public void onData(Set<String> data) {
                                    // The returned set is not read here; any data result simply
                                    // proceeds to the plain SDK join.
                                    joinGroupWithNothing();
                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onError(String code, String message, final Object data) {
                                    // On a verification error, a dialog shows the error message.
                                    // The error data is cast to String, and whether it is empty
                                    // decides which of two labels one button gets.
                                    TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(GroupCodeConfirmActivity.this);
                                    builder.a(message);
                                    builder.c(TextUtils.isEmpty((String)data) ? "确定" : "帮助");
                                    builder.b(TBButtonType.NORMAL);
                                    builder.b("取消");
                                    builder.a(TBButtonType.NORMAL);
                                    builder.b(new TBMaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                                            // The button callback navigates only when the data
                                            // string is non-empty; otherwise it does nothing.
                                            if (!TextUtils.isEmpty((String)data)) {
                                                Nav.a(GroupCodeConfirmActivity.this).b((String) data);
                                            }
                                        }
                                    });
                                    builder.a().show();
                                }
                            });
                }else if(!TextUtils.isEmpty(mCodeKey) && !mCodeKey.equals("null")){
                    joinGroupWithCode();
                }else {
                    joinGroupWithNothing();
                }
            }
        });
    }

    /**
     * Only delegates to the base class; the activity has nothing of its own to release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
