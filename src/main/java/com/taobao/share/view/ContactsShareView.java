/*
 * A share entry that shows either a row of recent contacts followed by a "more" item, or a
 * fallback get-contacts view. init inflates the layout and tags the view with its share target.
 * setData finds the child views, shows the fallback and starts RecentContactsTask. That task
 * checks the login, loads members off the main thread and then picks the list or the fallback.
 * Every click path ends in goContacts, which records the source in ShareTypeTracker and passes the
 * tag and a share type to the listener. setData must be called first, because the task's result
 * handler uses the views it assigns.
 */
package com.taobao.share.view;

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
import com.taobao.share.business.ShareTargetItem;
import com.taobao.share.copy.ClipUrlWatcherControl;
import com.taobao.statistic.TBS;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.tao.contacts.R;
import com.taobao.tao.contacts.share.control.ContactsShareController;
import com.taobao.tao.log.TLog;
import com.ut.share.business.ShareTargetType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 联系人分享入口
 */
public class ContactsShareView extends LinearLayout {

    /**
     * 存放联系人信息
     */
    private List<RecentMember> mRecentMember;
    /**
     * 显示联系人的RecyclerView
     */
    private RecyclerView mRecentSV;
    /**
     * 获取联系人的View
     */
    private LinearLayout mGetContacts;

    /**
     * Caps both the number of members requested and the number of rows built.
     */
    private static int MAX_RECENT_NUM = 5;
    private Context mContext;

    public ContactsShareView(Context context) {
        super(context);
        init(context);
    }

    public ContactsShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContactsShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.contacts_share_entrance, this);
        // goContacts reads this tag back as the target passed to the share listener.
        setTag(new ShareTargetItem("contacts", ShareTargetType.Share2Contact, 0));
    }

    public void setData(Context context) {
        mContext = context;
        mRecentSV = (RecyclerView) findViewById(R.id.recent_contacts_sv);
        mGetContacts = (LinearLayout) findViewById(R.id.get_contacts);
        //设置背景
        findViewById(R.id.contacts_icon).setBackgroundColor(getResources().getColor(R.color.white_color));
        mRecentSV.setVisibility(GONE);
        mGetContacts.setVisibility(VISIBLE);
        // doInBackground runs off the main thread; onPostExecute then applies the result on the
        // main thread.
        new RecentContactsTask().execute();
    }

    /**
     * Runs on the background thread. The activity comes from mContext if that is one, otherwise
     * from the weak reference held by ClipUrlWatcherControl, and may still be null when passed on.
     */
    private boolean getRecentContacts() {
        Activity activity = null;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        if (activity == null) {
            WeakReference<Activity> ref = ClipUrlWatcherControl.getInstance().getActivityRef();
            if (ref != null) {
                activity = ref.get();
            }
        }

        TLog.logi("ContactsShareView", "getRecentContacts activity is:" + activity);

        ContactsShareController controller = new ContactsShareController(mContext);
        mRecentMember = controller.getRecentMembers(activity, MAX_RECENT_NUM);
        boolean ret = true;
        // An empty list is turned into null, so mRecentMember is non-null only when true is
        // returned, which addMemberView depends on.
        if (mRecentMember != null && mRecentMember.size() != 0) {
            TLog.logi("ContactsShareView", "has " + mRecentMember.size() + " recent member");
        } else {
            TLog.logi("ContactsShareView", "no recent member");
            mRecentMember = null;
            ret = false;
        }
        return ret;
    }

    private void addMemberView() {
        List<ShareContactsItemRecyclerViewHorizontalAdapter.ContactItem> itemlist = new ArrayList<>();
        int i = 0;
        // i stops at the smaller of the cap and the list size. For 3 members, i ends at 3 and the
        // "more" item becomes index 3.
        for (; i < MAX_RECENT_NUM && i < mRecentMember.size(); i++) {
            RecentMember member = mRecentMember.get(i);
            if (TextUtils.isEmpty(member.getHeadUrl())) {
                // Members without an avatar get a default URL written back onto the member object.
                member.setHeadUrl("http://images.example/avatar/default-225-225.png");
            }
            itemlist.add(new ShareContactsItemRecyclerViewHorizontalAdapter.ContactItem(member.getName(), member.getHeadUrl()));
        }
        final int moreIndex = i;
        itemlist.add(new ShareContactsItemRecyclerViewHorizontalAdapter.ContactItem("更多联系人", ""));

        ShareContactsItemRecyclerViewHorizontalAdapter.OnItemClickListener mClickListener = new ShareContactsItemRecyclerViewHorizontalAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Items were added in list order, so a position below moreIndex is also the
                // member's index in mRecentMember.
                if (position < moreIndex) {
                    RecentMember member = mRecentMember.get(position);
                    Properties properties = new Properties();
                    properties.put("Type", "RecentlyContacts");
                    TBS.Ext.commitEvent("ShareTypes", properties);
                    goContacts(member);
                } else if (position == moreIndex) {
                    Properties properties = new Properties();
                    properties.put("Type", "Contacts-More");
                    TBS.Ext.commitEvent("ShareTypes", properties);
                    goContacts(null);
                }
            }
        };

        mRecentSV.removeAllViews();
        LinearLayoutManager manager = new LinearLayoutManager(mContext.getApplicationContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecentSV.setLayoutManager(manager);
        ShareContactsItemRecyclerViewHorizontalAdapter mAdapter = new ShareContactsItemRecyclerViewHorizontalAdapter(mContext.getApplicationContext(), itemlist);
        mRecentSV.setAdapter(mAdapter);
        // The adapter reads the listener when rows are bound, so setting it after setAdapter still
        // reaches rows bound later.
        mAdapter.setOnItemClickListener(mClickListener);
    }

    /**
     * The share type is 0 when there is no member, 1 when the member's flag is exactly "true" and
     * 2 otherwise. reset is called before the source and member are set.
     */
    private void goContacts(RecentMember member) {
        ShareTypeTracker tracker = ShareTypeTracker.getInstance();
        tracker.reset();
        int shareType = 0;
        if (member == null) {
            tracker.setSource(ShareTypeTracker.NO_MEMBER);
        } else {
            tracker.setSource(ShareTypeTracker.WITH_MEMBER);
            tracker.setMember(member);

            // 按联系人的淘宝标记区分分享类型
            boolean flag = "true".equals(member.getTaoFlag());
            shareType = flag ? 1 : 2;
        }

        if (mShareViewListener != null) {
            mShareViewListener.onShare((ShareTargetItem) getTag(), shareType);
        }
    }

    /**
     * 分享监听
     */
    private OnContactsShareViewListener mShareViewListener;

    public void setOnContactsShareViewListener(OnContactsShareViewListener listener) {
        mShareViewListener = listener;
    }

    /**
     * 联系人分享view监听
     */
    public interface OnContactsShareViewListener {
        /**
         * 分享点击
         */
        void onShare(ShareTargetItem target, int shareType);
    }

    public class RecentContactsTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // With no logged-in user id, the lookup is skipped and the fallback view is shown.
            if (TextUtils.isEmpty(ShareBizAdapter.getInstance().getLogin().getUserId())) {
                return false;
            }
            return getRecentContacts();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            applyResult(success);
        }

        /**
         * true shows the contacts row. false keeps the fallback and makes it open contacts with no
         * member.
         */
        protected void applyResult(Boolean success) {

            if (success) {
                mRecentSV.setVisibility(VISIBLE);
                mGetContacts.setVisibility(GONE);
                addMemberView();
            } else {
                mRecentSV.setVisibility(GONE);
                mGetContacts.setVisibility(VISIBLE);
                findViewById(R.id.contacts_icon).setBackgroundColor(getResources().getColor(R.color.white_color));
                mGetContacts.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Properties properties = new Properties();
                        properties.put("Type", "Contacts");
                        TBS.Ext.commitEvent("ShareTypes", properties);
                        goContacts(null);
                    }
                });
            }
        }
    }
}
