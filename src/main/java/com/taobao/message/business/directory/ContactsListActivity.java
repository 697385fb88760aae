/*
 * Hosts the contacts list screen. It inflates the layout, titles the action bar and puts a
 * ContactsListFragment into the router container, unless a fragment is already there, as after
 * recreation. Each resume reapplies festival action-bar styling and reports the analytics page
 * name. Activity results go to the held fragment, and the screen declares that it needs a Taobao
 * login.
 */
package com.taobao.message.business.directory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.taobao.TBActionBar;

import com.taobao.android.festival.FestivalMgr;
import com.taobao.message.activity.MessageBaseActivity;
import com.ut.mini.UTAnalytics;

import message.taobao.com.biz_tb_logic.R;

public class ContactsListActivity extends MessageBaseActivity {
    private static final String TAG = "msgcenter:ContactsListActivity";

    /**
     * Page name that onResume reports to the analytics tracker for this screen.
     */
    public static final String UT_PAGE_TAG = "Page_ContactsList";
    public static final String UT_BUTTON_TAO_FRIENDS = "TaoFriends";
    public static final String UT_BUTTON_SHOP_GUIDE = "ShopGuide";
    public static final String UT_BUTTON_GROUP_TALK = "GroupTalk";
    public static final String UT_BUTTON_TAO_SMALL = "TaoSmall";
    public static final String UT_BUTTON_MY_FOCUS = "MyFocus";
    public static final String UT_BUTTON_PHONE_CONTACTS = "MyPhoneContacts";

    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_list);
        getSupportActionBar().setTitle("通讯录");
        // Looking for an existing fragment first means a fragment the system restored is reused
        // rather than covered by a second copy.
        mFragment = getSupportFragmentManager().findFragmentById(R.id.contacts_list_router_container);
        if (mFragment == null) {
            mFragment = new ContactsListFragment();
            // commitAllowingStateLoss keeps the add from throwing if state was already saved; on
            // recreation the restored fragment is reused instead.
            getSupportFragmentManager().beginTransaction().add(R.id.contacts_list_router_container, mFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both calls are made on every resume, not only in onCreate, so the styling and page name
        // return each time the screen comes back to the foreground.
        FestivalMgr.getInstance().setBgUI4Actionbar(this, TBActionBar.ActionBarStyle.NORMAL);
		UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, UT_PAGE_TAG);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go straight to the fragment kept from onCreate, and super is not called.
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isTaoLoginRequired() {
        return true;
    }
}
