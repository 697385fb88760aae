/*
 * Shows a horizontal row of recent contacts to share to, or a single entry button when there are
 * none. setData stores the listener and context, shows the button and starts a background task.
 * The task looks up recent members only when a user id is present, then on the main thread either
 * fills the row or wires the button. Tapping a contact or the trailing "more" item goes through
 * goContacts, which sends the contact-share action with the member's fields or with null.
 * mRecentMember is written on the background thread and read later on the main thread.
 */
package com.taobao.tao.share.sharepanelOld;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.contacts.data.member.RecentMember;
import com.taobao.share.copy.ClipUrlWatcherControl;
import com.taobao.share.view.ContactsShareView;
import com.taobao.statistic.TBS;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.tao.contacts.R;
import com.taobao.tao.contacts.share.control.ContactsShareController;
import com.taobao.tao.log.TLog;
import com.taobao.tao.share.sharepanelOld.item.ShareContactsItemAdapter;
import com.ut.share.business.ShareTargetType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class TBShareFriendView extends LinearLayout {

    /**
     * Caps both the members requested and the items shown; static and non-final, so one value is
     * shared by all instances.
     */
    private static int MAX_RECENT_NUM = 14;
    private TBShareViewListener mListener;
    private List<RecentMember> mRecentMember;
    private LinearLayout mGetContacts;
    private RecyclerView mRecentSV;
    private Context mContext;

    private ContactsShareView.OnContactsShareViewListener mShareViewListener;

    public TBShareFriendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TBShareFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TBShareFriendView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only inflates; child views are looked up in setData, so setData must be called before the
     * task or any click uses them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.contacts_share_entrance, this);
    }

    public void setData(TBShareViewListener listener, Context context) {
        mListener = listener;
        mContext = context;
        mRecentSV = (RecyclerView)findViewById(R.id.recent_contacts_sv);
        mGetContacts = (LinearLayout)findViewById(R.id.get_contacts);
        findViewById(R.id.contacts_icon).setBackgroundColor(getResources().getColor(R.color.white_color));
        mRecentSV.setVisibility(GONE);
        mGetContacts.setVisibility(VISIBLE);
        // Each call starts a new task; the button stays visible until it finishes.
        new RecentContactsTask().execute();
    }

    /**
     * Runs on the background thread. The Activity is the stored context if it is one, else the
     * currently resumed activity held by the clipboard watcher, which may still be null. Returns
     * true only for a non-empty list; an empty list is stored as null.
     */
    private boolean getRecentContacts() {
        Activity activity = null;
        if (mContext instanceof Activity) {
            activity = (Activity)mContext;
        }
        if (activity == null) {
            WeakReference<Activity> resumeActivity = ClipUrlWatcherControl.getInstance().getResumeActivity();
            if (resumeActivity != null) {
                activity = resumeActivity.get();
            }
        }
        TLog.logi("ContactsShareView", "getRecentContacts activity is:" + activity);
        mRecentMember = new ContactsShareController(mContext).getRecentMembers(activity, MAX_RECENT_NUM);
        boolean hasList = false;
        if (mRecentMember == null || mRecentMember.size() == 0) {
            TLog.logi("ContactsShareView", "no recent member");
            hasList = false;
            mRecentMember = null;
        } else {
            hasList = true;
            TLog.logi("ContactsShareView", "has " + mRecentMember.size() + " recent member");
        }
        return hasList;
    }

    /**
     * Runs only after getRecentContacts returned true, so mRecentMember is non-null. One item per
     * member up to MAX_RECENT_NUM, then a "more contacts" item; moreIndex is the loop's end value,
     * so with 3 members items 0-2 are contacts and item 3 is "more".
     */
    private void addMemberView() {
        List<ShareContactsItemAdapter.ContactInfo> contactsInfoList = new ArrayList<>();
        int index = 0;
        for (index = 0; index < MAX_RECENT_NUM && index < mRecentMember.size(); index++) {
            RecentMember member = mRecentMember.get(index);
            // A missing head URL is replaced in the member itself, so goContacts sends the default
            // avatar too.
            if (TextUtils.isEmpty(member.getHeadUrl())) {
                //默认淘宝头像
                member.setHeadUrl("http://gtms03.alicdn.com/tps/i3/TB1ET85IVXXXXaXapXXEBEd5pXX-225-225.png");
            }
            contactsInfoList.add(new ShareContactsItemAdapter.ContactInfo(member.getName(), member.getHeadUrl(), member.getShareChannel()));
        }
        //更多人可选icon
        contactsInfoList.add(new ShareContactsItemAdapter.ContactInfo("更多联系人", "", 0));
        // The trailing item carries an empty URL and channel 0.
        final int moreIndex = index;
        ShareContactsItemAdapter.OnItemClickListener listener = new ShareContactsItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                // Item positions below moreIndex match mRecentMember positions because items were
                // added in list order.
                if (index < moreIndex) {
                    RecentMember member = mRecentMember.get(index);

                    goContacts(member);
                } else if (index == moreIndex) {
                    TBS.Ext.commitEvent("Page_Extend", 19999, "MoreContacts");
                    goContacts(null);
                }
            }
        };
        mRecentSV.removeAllViews();
        final LinearLayoutManager topListManager = new LinearLayoutManager(mContext.getApplicationContext());
        topListManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecentSV.setLayoutManager(topListManager);
        ShareContactsItemAdapter contactsAdapter = new ShareContactsItemAdapter(mContext.getApplicationContext(), contactsInfoList);
        mRecentSV.setAdapter(contactsAdapter);
        contactsAdapter.setOnItemClickListener(listener);
    }

    /**
     * null opens the general contact-share path with no data. A member is flattened into a string
     * map: time stamp, type and record count become strings, and the friend flag becomes "true" or
     * "false".
     */
    private void goContacts(RecentMember member) {
        if (member == null) {
            mListener.doAction(ShareTargetType.Share2Contact.getValue(), null);
        } else {
            HashMap<String, String> objectMap = new HashMap<>();
            objectMap.put("name", member.getName());
            objectMap.put("userId", member.getUserId());
            objectMap.put("headUrl", member.getHeadUrl());
            objectMap.put("timeStamp", String.valueOf(member.getTimeStamp()));
            objectMap.put("phone", member.getPhone());

            objectMap.put("taoFlag", member.getTaoFlag());
            objectMap.put("taoFriendName", member.getTaoFriendName());
            if (member.isTaoFriend()) {
                objectMap.put("taoFriend", "true");
            } else {
                objectMap.put("taoFriend", "false");
            }
            objectMap.put("type", String.valueOf(member.getType()));
            objectMap.put("ccode", member.getCcode());
            objectMap.put("recordNum", String.valueOf(member.getRecordNum()));
            mListener.doAction(ShareTargetType.Share2Contact.getValue(), objectMap);
        }
    }

    /**
     * doInBackground runs off the main thread and onPostExecute on it; views are touched only in
     * onPostExecute.
     */
    private class RecentContactsTask extends AsyncTask<Void, Void, Boolean> {
        protected Boolean doInBackground(Void... params) {
            // An empty user id means no lookup, so the result is false and the entry button is
            // shown.
            String status = ShareBizAdapter.getInstance().getLogin().getUserId();
            if (TextUtils.isEmpty(status)) {
                return false;
            } else {
                return getRecentContacts();
            }

        }
        protected void onPostExecute(Boolean hasRecent) {
            if (hasRecent) {
                mRecentSV.setVisibility(VISIBLE);
                mGetContacts.setVisibility(GONE);
                addMemberView();
            } else {
                mRecentSV.setVisibility(GONE);
                mGetContacts.setVisibility(VISIBLE);
                findViewById(R.id.contacts_icon).setBackgroundColor(getResources().getColor(R.color.white_color));
                // With no recent list, the button logs a NoContacts event and then opens the
                // general contact-share path.
                mGetContacts.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Properties props = new Properties();
                        props.put("Type", "NoContacts");
                        TBS.Ext.commitEvent("ShareTypes", props);

                        goContacts(null);
                    }
                });
            }
        }
    }
}
