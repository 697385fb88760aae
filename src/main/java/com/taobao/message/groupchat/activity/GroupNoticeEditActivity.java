/*
 * Shows a group's announcement and lets users with certain roles edit and save it. The launch Uri
 * supplies the group id, role code and last editor id. onCreate then loads the editor's member
 * record and, while mGroup is null, the group record. Each result is posted to the main thread and
 * redraws the page through showGroupNotice, which always ends in view mode. The options menu
 * toggles between view and edit mode. Saving checks the length, sends changed text through
 * groupServiceFacade.updateGroup, and on success returns the text to the caller; on failure it
 * reopens edit mode with the old baseline restored.
 */
package com.taobao.message.groupchat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.component.noticeedit.GroupNoticeParser;
import com.taobao.message.groupchat.data.GroupBizDatasource;
import com.taobao.message.groupchat.model.GroupMemberVO;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.groupchat.model.GroupVOConvert;
import com.taobao.message.groupchat.util.GroupAccountUtil;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uikit.drawable.TextDrawable;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群公告编辑页面
 */
public class GroupNoticeEditActivity extends MessageBaseActivity {

    private static final String TAG = "GroupNoticeEditActivity";
    private String mGroupId;                    //群ID
    private TUrlImageView mHeaderIcon;          //公告最后编辑人头像
    private TextView mTitleView;                //公告最后编辑人名称
    private TextView mTimeView;                 //公告最后编辑时间
    private RelativeLayout mHeaderLayout;       //公告最后编辑用户信息
    private RelativeLayout mBottomLayout;       //底部信息部分
    private EditText mEditText;                 //公告编辑部分
    private TextView mBottomView;               //底部信息显示的textView
    private GroupNoticeParser groupNoticeParser;
    /**
     * Decides both the menu title and what a menu click does; only changedViewMode and
     * changedEditMode assign it.
     */
    private boolean isInEditMode = false;       //是否处于编辑状态
    /**
     * Raw groupRole query value, compared against the literal codes "1", "2" and "4"; when it is
     * empty the edit menu item is never added.
     */
    private String mOwnerIdentify;              //群身份
    private GroupVO mGroup;                     //群信息
    private String mEditUserId;                 //最后编辑人的账号ID
    private GroupMemberVO mEditUser;            //最后编辑人的信息
    /**
     * Baseline used to tell whether the text changed; set from the loaded notice, overwritten with
     * submitted text before the update result arrives, and restored if the update fails.
     */
    private String textOrign = "";              //原先群公告的内容
    /**
     * Bound to the main looper so that data callbacks, which may arrive on other threads, post
     * every UI change here.
     */
    private Handler safeHandler = new Handler(Looper.getMainLooper());
    private IGroupServiceFacade groupServiceFacade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first because mGroupId, mOwnerIdentify and mEditUserId are read by the data
        // requests below.
        parseIntent();
        setContentView(R.layout.activity_group_notice_edit);
        this.groupServiceFacade = MsgSdkAPI.getInstance().getDataService(getIdentifier(), "im_cc").getGroupService();
        mHeaderLayout = (RelativeLayout) findViewById(R.id.group_notice_edit_header_rl);
        mHeaderIcon = (TUrlImageView) findViewById(R.id.group_notice_header_icon);
        mTitleView = (TextView) findViewById(R.id.group_notice_header_title);
        mTimeView = (TextView)findViewById(R.id.group_notice_header_time);
        mBottomLayout = (RelativeLayout)findViewById(R.id.group_notice_bottom);
        mEditText = (EditText) findViewById(R.id.group_notice_edittext);
        mBottomView = (TextView)findViewById(R.id.group_bottom_tx);
        // The field starts read-only; showHideSoft(true) turns focus and cursor back on when edit
        // mode is entered.
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.setCursorVisible(false);
        // The parser keeps the EditText and is run on its text each time the page returns to view
        // mode.
        groupNoticeParser = new GroupNoticeParser(GroupNoticeEditActivity.this, mEditText);
        // 获取最后编辑人信息
        if (!TextUtils.isEmpty(mEditUserId)) {
            // The single editor id is wrapped as a one-element target list; only the first
            // returned member is used.
            GroupBizDatasource.mergeDatasourceGroupMembers(mGroupId, Arrays.asList(GroupAccountUtil.accountIdToTarget(mEditUserId)), "im_cc", new DataCallback<List<GroupMemberVO>>() {
                @Override
                public void onData(List<GroupMemberVO> groupMemberVOS) {
                    // A null or empty result leaves mEditUser null, so the editor header stays
                    // hidden.
                    if (groupMemberVOS != null && !groupMemberVOS.isEmpty()) {
                        mEditUser = groupMemberVOS.get(0);
                        safeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showGroupNotice();
                            }
                        });
                    }
                }

                @Override
                public void onError(String s, String s1, Object o) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
        if (mGroup == null) {
            // 如果没有群信息就去获取信息
            if (!TextUtils.isEmpty(mGroupId)) {
                List<Target> targetList = Arrays.asList(Target.obtain(mGroupId));
                // Only a result of exactly one group is accepted; any other size leaves mGroup
                // null, so no notice text is shown and no edit item appears.
                groupServiceFacade.listGroupWithGroupIds(targetList, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Group>>() {
                    @Override
                    public void onData(List<Group> groups) {
                        if (groups != null && groups.size() == 1) {
                            mGroup = GroupVOConvert.modelToVO(groups.get(0));
                            safeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The menu was built while mGroup was still null and had no
                                    // edit item, so it must be rebuilt now that the group is
                                    // known.
                                    invalidateOptionsMenu();
                                    showGroupNotice();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String s, String s1, Object o) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }else {
            showGroupNotice();
        }
    }

    @Override
    protected void onReady() {

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every invalidate; clearing first stops each mode switch from
        // appending another item.
        if(menu != null) {
            menu.clear();
        }
        // 群信息为空，不显示编辑按钮
        if (mGroup == null) {
            return super.onPrepareOptionsMenu(menu);
        }else {
            if(!TextUtils.isEmpty(mOwnerIdentify)) {
                // 判断能否显示编辑按钮
                boolean showEditMenu = false;
                // Edit rule: for type "V", roles "4" or "2" may edit; otherwise exactly one linked
                // group forbids editing, else roles "1" or "2" may edit. Example: non-V group with
                // null linkGroups and role "2" shows the item; the same role with one linked group
                // does not.
                if("V".equals(mGroup.groupType)) {
                    if(mOwnerIdentify.equals("4") || mOwnerIdentify.equals("2")) {
                        showEditMenu = true;
                    }
                }else {
                    List<Target> linkGroups = mGroup.linkGroups;
                    if(linkGroups != null && linkGroups.size() == 1) {
                        showEditMenu = false;
                    }else {
                        if(mOwnerIdentify.equals("1") || mOwnerIdentify.equals("2")) {
                            showEditMenu = true;
                        }
                    }
                }
                String editTitle = "编辑";
                if(isInEditMode) {
                    editTitle = "完成";
                }
                if(showEditMenu) {
                    MenuItem menuItem = menu.add(editTitle);
                    //设置menuitem始终显示在actionbar上
                    MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if(isInEditMode) {
                                // Empty text, fewer than 5 chars or more than 300 chars is
                                // rejected and the page stays in edit mode; "abcd" (4) fails,
                                // "abcde" (5) passes, and 301 chars fail. Length counts UTF-16
                                // chars.
                                final String content = mEditText.getText().toString();
                                // 内容是否合法校验
                                if(TextUtils.isEmpty(content)) {
                                    TBToast.a(GroupNoticeEditActivity.this, "内容不能为空", 0L).h();
                                    return false;
                                }
                                if (content.length() < 5) {
                                    TBToast.a(GroupNoticeEditActivity.this, "不能少于5个字哦", 0L).h();
                                    return false;
                                }
                                if (content.length() > 300) {
                                    TBToast.a(GroupNoticeEditActivity.this, "不能超过三百个字哦", 0L).h();
                                    return false;
                                }
                                // 更新群公告
                                if(!content.equals(textOrign)) {
                                    // Captured here because textOrign is overwritten below, before
                                    // the callback can run.
                                    final String previous = textOrign;
                                    Map<String, Object> map = new HashMap<>();
                                    // The same text is sent under both the "notice" and
                                    // "content.notice" keys.
                                    map.put("notice", content);
                                    map.put("content.notice",content);
                                    groupServiceFacade.updateGroup(Target.obtain(mGroup.targetId), map, new DataCallback<Group>() {
                                        @Override
                                        public void onData(Group group) {
                                            safeHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // On success the caller receives the new text as the
                                                    // "notice" extra with RESULT_OK, and the page
                                                    // closes.
                                                    Intent intent = new Intent();
                                                    intent.putExtra("notice", content);
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(String s, String s1, Object o) {
                                            safeHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // On failure the baseline goes back to the
                                                    // pre-submit text and edit mode reopens with the
                                                    // typed text still in the field, so the user can
                                                    // retry.
                                                    textOrign = previous;
                                                    TBToast.a(GroupNoticeEditActivity.this, "群公告更新失败", 0L).h();
                                                    changedEditMode();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                                }
                                // Runs right away, not after the update result, so the page shows
                                // the new text in view mode while the request is in flight.
                                textOrign = content;
                                changedViewMode();
                            }else {
                                changedEditMode();
                            }
                            return false;
                        }
                    });
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 切换成查看模式
     */
    private void changedViewMode() {
        // Builds the back indicator from an icon-font glyph at size 24; if the font asset fails to
        // load, the stack trace is printed and the typeface stays null.
        TextDrawable textDrawable = new TextDrawable(GroupNoticeEditActivity.this);
        textDrawable.setText(getString(R.string.uik_icon_back_android_light));
        textDrawable.setTextSize(24);
        Typeface iconFont = null;
        try {
            iconFont = Typeface.createFromAsset(Env.getApplication().getAssets(), "uik_iconfont.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        textDrawable.setTypeface(iconFont);
        // The support action bar is preferred; the framework action bar is only a fallback, and it
        // hides the home icon.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("群公告");
            getSupportActionBar().setHomeAsUpIndicator(textDrawable);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }else if(getActionBar() != null){
            getActionBar().setTitle("群公告");
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setHomeAsUpIndicator(textDrawable);
        }
        // Rebuilds the menu so its title and click action follow the mode.
        supportInvalidateOptionsMenu();
        isInEditMode = false;
        showHideSoft(false);
        // The header is only re-shown when editor info has loaded; showGroupNotice hides it
        // otherwise.
        if(mEditUser != null) {
            mHeaderLayout.setVisibility(View.VISIBLE);
        }
        // Passes the current field text to the parser for view-mode display.
        groupNoticeParser.parseGroupNotice(mEditText.getText().toString());
        // Drops focusability again after edit mode enabled it through showHideSoft.
        mEditText.setFocusable(false);
    }

    /**
     * 切换成编辑模式
     */
    private void changedEditMode() {
        // Only the support action bar gets the edit title and indicator; with the framework bar,
        // its view-mode title stays.
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle("编辑群公告");
            TextDrawable textDrawable = new TextDrawable(GroupNoticeEditActivity.this);
            textDrawable.setText(getString(R.string.uik_icon_back_android_light));
            textDrawable.setTextSize(24);
            Typeface iconFont = null;
            try {
                iconFont = Typeface.createFromAsset(Env.getApplication().getAssets(), "uik_iconfont.ttf");
            } catch (Exception e) {
            }
            textDrawable.setTypeface(iconFont);
            getSupportActionBar().setHomeAsUpIndicator(textDrawable);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        supportInvalidateOptionsMenu();
        isInEditMode = true;
        mEditText.setEnabled(true);
        // Setting the text back and moving the selection to its end puts the cursor after the last
        // char: "hello" gives 5, empty text gives 0.
        String content = mEditText.getText().toString();
        mEditText.setText(content);
        mEditText.setSelection(TextUtils.isEmpty(content) ? 0 : content.length());
        showHideSoft(true);
        // The editor header is hidden for the whole edit session.
        mHeaderLayout.setVisibility(View.GONE);
    }

    /**
     * 时间戳转成固定格式
     */
    public static String formatTime(String time) {

        // Empty or null input gives "". Otherwise the text must be a decimal millisecond count, or
        // Long.parseLong throws NumberFormatException. The result uses the device's default time
        // zone, with three spaces between date and time.
        if(TextUtils.isEmpty(time)) {
            return  "";
        }else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd   HH:mm");
            String d = format.format(new Date(Long.parseLong(time)));
            return d;
        }
    }

    /**
     * 解析intent参数
     */
    private void parseIntent() {
        // Every value comes from the launch Uri's query string; a missing parameter leaves its
        // field null.
        if(getIntent() != null && getIntent().getData() != null) {
            Uri intentData = getIntent().getData();
            mGroupId = intentData.getQueryParameter("targetId");
            mOwnerIdentify = intentData.getQueryParameter("groupRole");
            mEditUserId = intentData.getQueryParameter("edittor");
            // When no targetId is given, the group id is derived from the ccode parameter instead,
            // with the fixed argument "3".
            if(TextUtils.isEmpty(mGroupId)) {
                String ccode = intentData.getQueryParameter("ccode");
                if(!TextUtils.isEmpty(ccode)) {
                    mGroupId = AmpUtil.getGroupIdFromOldGroupCcode(ccode, "3");
                }
            }
        }
    }

    private void showGroupNotice() {
        if(mGroup != null) {
            // Bottom hint rule: type "V" hides it. With exactly one linked group it is shown, with
            // one of two texts chosen by whether the role is "4" or "2". Otherwise it is hidden
            // for roles "4" and "2" and shown for the rest.
            if("V".equals(mGroup.groupType)) {
                mBottomLayout.setVisibility(View.GONE);
            }else {
                List<Target> linkGroups = mGroup.linkGroups;
                if(linkGroups != null && linkGroups.size() == 1) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(mOwnerIdentify) && (mOwnerIdentify.equals("4") || mOwnerIdentify.equals("2"))) {
                        mBottomView.setText("请在群管理页中编辑群公告");
                    }else {
                        mBottomView.setText("仅群主和超级管理员可编辑");
                    }
                }else {
                    if(!TextUtils.isEmpty(mOwnerIdentify) && (mOwnerIdentify.equals("4") || mOwnerIdentify.equals("2"))) {
                        mBottomLayout.setVisibility(View.GONE);
                    }else {
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The loaded notice fills both the field and the change-detection baseline.
            mEditText.setText(mGroup.content.getNotice());
            textOrign = mGroup.content.getNotice();
            // A listener with empty bodies is attached on each call with a loaded group, and this
            // method can run once per data callback.
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        // The header needs mEditUser; its time comes from the group's extInfo "notice_mod_time"
        // entry, and is only set once the group has loaded.
        if(mEditUser == null) {
            mHeaderLayout.setVisibility(View.GONE);
        }else {
            UiUtils.setImageUrl(mHeaderIcon, mEditUser.avatarURL, R.drawable.alimp_default_avatar, R.drawable.alimp_default_avatar);
            mTitleView.setText(mEditUser.nickName);
            if(mGroup != null) {
                Map<String ,String> extMap = mGroup.extInfo;
                if(extMap != null) {
                    if(mTimeView != null) {
                        mTimeView.setText(formatTime(extMap.get("notice_mod_time")));
                    }
                }
            }
        }
        // Every redraw, from either callback, leaves the page in view mode, which also rebuilds
        // the menu.
        changedViewMode();
    }

    /**
     * 显示或隐藏软件盘
     */
    private void showHideSoft(boolean show) {
        // The input method service is looked up through the EditText's context on each call.
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(show) {
            // Showing makes the field focusable and visible-cursored before requesting focus,
            // because showSoftInput targets the focused view.
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.setCursorVisible(true);
            mEditText.requestFocus();
            imm.showSoftInput(mEditText, 0);
        }else {
            mEditText.setCursorVisible(false);
            mEditText.clearFocus();
            // Hiding uses the decor view's window token, so the keyboard closes whatever view has
            // focus in this window.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
