/*
 * Lets the user pick a contact from a list, using the forwarding list screen as its base. It hands
 * the member list from the launching Intent to a GroupAtController. When the user taps a row that
 * holds a MsgCenterForwardingDataObject, it returns that row's ForwardingData to the caller as an
 * OK result and closes. initController must run before initData, because initData writes into the
 * controller that initController creates.
 */
package com.taobao.message.groupchat.groupat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.message.chat.component.forward.BaseController;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.chat.component.forward.MsgCenterForwardingDataObject;
import com.taobao.message.chat.page.foward.ForwardActivity;

import java.util.List;

public class GroupAtActivity extends ForwardActivity {
    /**
     * Intent extra key under which the caller passes a serializable list of
     * MessageBoxShareContact.
     */
    public static final String GROUP_MEMBER_LIST = "groupMemberList";
    /**
     * Code the controller passes to its forward-data listener once a non-empty member list is
     * loaded.
     */
    public final static int GROUP_MEMBER_FORWARD = 1;
    private GroupAtController mController;
    
    @Override
    protected BaseController initController() {
        mController = new GroupAtController();
        return mController;
    }
    
    @Override
    protected void initData(Intent intent) {
        // A missing extra gives null, which the controller turns into an empty list and a failure
        // report.
        mController.setGroupListData((List<MessageBoxShareContact>) getIntent().getSerializableExtra(GROUP_MEMBER_LIST));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("选择提醒的人");
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        super.onItemClick(adapterView, view, i, l);
        MsgCenterForwardingDataObject msgCenterItemDataObject = null;
        // Title rows and any other non-forwarding items leave the object null, so the tap returns
        // early and the screen stays open.
        if (adapterView.getAdapter().getItem(i) instanceof MsgCenterForwardingDataObject) {
            msgCenterItemDataObject = (MsgCenterForwardingDataObject) adapterView.getAdapter().getItem(i);
        }
        ForwardingData data = msgCenterItemDataObject == null ? null : msgCenterItemDataObject
                .getForwardingData();
        if (data == null) {
            return;
        }
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // GroupAtFeature reads the result under this same key in onReceive.
        b.putParcelable("msg_return_share_profile_card", data);
        intent.putExtras(b);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
        
    }
}
