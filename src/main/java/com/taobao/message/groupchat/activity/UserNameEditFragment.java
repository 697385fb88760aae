/*
 * Lets the user edit a group chat name or their own nickname in a group, then returns the accepted
 * name to the calling activity and broadcasts it. When the view is created, parseIntent reads the
 * title, hint, default name, conversation id and type, and a business code from the activity's
 * data URI. initView then fills the field from those values, and showEditKeyboard focuses it and
 * opens the keyboard. A text watcher cuts input beyond 16 trimmed characters as it is typed. The
 * save menu item validates the text, reports each outcome to the optional listener, and on success
 * sets the activity result, posts an EventBus event and finishes the activity.
 */
package com.taobao.message.groupchat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.listener.UserNameEditEventListener;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.EventBusHelper;
import com.taobao.message.kit.util.Pinyin;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.HashMap;
import java.util.Map;

public class UserNameEditFragment extends Fragment {
    /**
     * Query parameter names read from the activity's data URI by parseIntent.
     */
    public static final String KEY_TITLE_NAME = "key_title_name";
    public static final String KEY_EDITTEXT_HINT = "key_edittext_hint";
    public static final String KEY_DEFAULT_NAME = "key_default_name";

    private final String TAG = "UserNameEditFragment";
    /**
     * Action bar title, replaced by the URI's key_title_name value only when that value is
     * non-empty.
     */
    private String title = "群聊名称";
    private String mDefaultName = "";
    private String mHint;
    private String mCvsId;
    private String mCvsType;
    /**
     * Event type sent back and posted on save. It stays null when componentBiz is missing or
     * unrecognised.
     */
    private String mType;

    private EditText mEditText;
    private TIconFontTextView mCloseView;

    /**
     * 名称最多16个字，最少2个字
     */
    private static int MIN_WORDS_NAME = 2;
    private static int MAX_WORDS_NAME = 16;

    /**
     * Optional; when null, the save handler reports no validation events.
     */
    private UserNameEditEventListener mEventListener;

    // 取消键盘
    private boolean cancelKeyboard() {
        // Returns whether the keyboard was actually hidden. Any exception, such as a null activity
        // during teardown, is swallowed and gives false.
        try {
            boolean result = false;
            View view = getActivity().getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                result = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            return result;
        } catch (Exception e) {
        }
        return false;
    }

    private void initView(View view) {

        mEditText = (EditText) view.findViewById(R.id.msg_group_name_edit);
        mCloseView = (TIconFontTextView) view.findViewById(R.id.msg_group_name_close);
        if (!TextUtils.isEmpty(mHint)) {
            mEditText.setHint(mHint);
        }
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText(null);
                mCloseView.setVisibility(View.INVISIBLE);

            }
        });//设置清除按钮点击事件
        // The cursor goes to the end of the trimmed default name, but at most to position 16: "
        // abc  " is shown as "abc" with the cursor at 3.
        int selection = MAX_WORDS_NAME;
        if (!TextUtils.isEmpty(mDefaultName)) {
            mEditText.setText(mDefaultName.trim());
            // The watcher is added only after this setText, so a default name longer than 16 is
            // shown in full, with the cursor placed at 16.
            if(mDefaultName.trim().length()>MAX_WORDS_NAME){
                selection = MAX_WORDS_NAME;
            }else{
                selection = mDefaultName.trim().length();
            }
            mEditText.setSelection(selection);
            mCloseView.setVisibility(View.VISIBLE);
        } else {
            mEditText.setText(null);
            mCloseView.setVisibility(View.INVISIBLE);
        }
        // Keeps the clear button in step with the text and enforces the 16-character limit while
        // typing.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < 1) {
                    mCloseView.setVisibility(View.INVISIBLE);
                } else {
                    mCloseView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int total = s.length(); // 总长度，包括首尾空白
                int trueSize = s.toString().trim().length(); // 去掉首尾空白后的长度
                // Measures the limit on trimmed text but cuts from the end: for 17 plain letters,
                // total and trueSize are both 17, delete(16, 17) runs, and 16 letters remain.
                if (trueSize > MAX_WORDS_NAME) {
                    // 删除超过的部分
                    s.delete(total + MAX_WORDS_NAME - trueSize, total);
                }
            }
        });//监听文本的改变事件
    }

    /**
     * 检测输入的名称是否是有效字符
     *
     * @param name 输入的名称
     * @return true表示有效，false表示无效
     */
    private static boolean isValidName(final String name) {
        // Null and "" are both rejected before the character loop.
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        boolean result = false;
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Each character must be Chinese, a digit, a letter, or one of - _ , 、, as judged by
            // the Pinyin helpers. A single other character, a space included, ends the loop with
            // false.
            if (Pinyin.isChiness(c) || Pinyin.isNumeric(c) || Pinyin.isLetter(c)
                    || String.valueOf(c).equals("-") || String.valueOf(c).equals("_")
                    || String.valueOf(c).equals(",") || String.valueOf(c).equals("、")) {
                result = true;
            } else {
                return false;
            }
        }
        return result;
    }

    private void parseIntent() {
        // Without data in the intent, every default stays: the fixed title, an empty default name
        // and a null hint, ids and type.
        if (getActivity().getIntent().getData() != null){
            Uri uri = getActivity().getIntent().getData();
            String name = uri.getQueryParameter(KEY_TITLE_NAME);
            if (!TextUtils.isEmpty(name)) {
                title = name;
            }
            mHint = uri.getQueryParameter(KEY_EDITTEXT_HINT);
            // May be null when the parameter is absent; initView checks with TextUtils.isEmpty
            // before trimming.
            mDefaultName = uri.getQueryParameter(KEY_DEFAULT_NAME);

            String biz = uri.getQueryParameter("componentBiz");
            mCvsType = uri.getQueryParameter("cvsTargetType");
            mCvsId = uri.getQueryParameter("cvsTargetId");
            // Maps componentBiz "groupUserName" to the nickname-update event type and "groupName"
            // to the display-name-update event type.
            if (!TextUtils.isEmpty(biz)) {
                if (biz.equals("groupUserName")) {
                    mType = "notify.event.group.update.myPetName";
                } else if (biz.equals("groupName")) {
                    mType = "notify.event.group.update.displayName";
                }
            }
        }
    }

    private void showEditKeyboard(View view) {
        // Finds the field itself when called before initView has set mEditText.
        if (mEditText == null){
            mEditText = (EditText) view.findViewById(R.id.msg_group_name_edit);
        }
        mEditText.setCursorVisible(true);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        Handler handler = new Handler();
        // The keyboard is toggled 100 ms later, on the thread that created the Handler, after the
        // focus request above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, 100);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // onCreateOptionsMenu only runs because onViewCreated calls setHasOptionsMenu(true).
        MenuItem item = menu.add("保存");
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (mEventListener != null) {
                    // Code 3 is reported on every save click, before any check; 2 means too short,
                    // 1 too long and 4 invalid characters. An empty name sends only the 3.
                    mEventListener.onEvent(Event.obtain("", "UserNameEditEvent", Integer.valueOf(3)));
                }
                // The length checks use the untrimmed text, so leading and trailing spaces count
                // toward the 2–16 range, and isValidName then rejects them.
                final String name = mEditText.getText().toString();
                if (name.length() == 0) {

                    TBToast.a(UserNameEditFragment.this.getActivity(), "名称不能为空").h();
                    return true;
                }
                if (name.length() < MIN_WORDS_NAME) {
                    if (mEventListener != null) {
                        mEventListener.onEvent(Event.obtain("", "UserNameEditEvent", Integer.valueOf(2)));
                    }
                    TBToast.a(UserNameEditFragment.this.getActivity(), "名称太短，长度在2-16个字符以内").h();
                    return true;
                }
                if (name.length() > MAX_WORDS_NAME) {
                    if (mEventListener != null) {
                        mEventListener.onEvent(Event.obtain("", "UserNameEditEvent", Integer.valueOf(1)));
                    }
                    TBToast.a(UserNameEditFragment.this.getActivity(), "名称太长，长度在2-16个字符以内").h();
                    return true;
                }
                if (!isValidName(name)) {
                    if (mEventListener != null) {
                        mEventListener.onEvent(Event.obtain("", "UserNameEditEvent", Integer.valueOf(4)));
                    }
                    TBToast.a(UserNameEditFragment.this.getActivity(), "不能使用特殊字符哦").h();
                    return true;
                }
                // Reached only when all four checks pass; each failure returns true after a toast
                // and leaves the screen open.
                cancelKeyboard();
                Intent intent = new Intent();
                intent.putExtra("key_return_name", name);
                intent.putExtra("key_return_cvs_id", mCvsId);
                intent.putExtra("key_return_cvs_type", mCvsType);
                intent.putExtra("key_return_type", mType);
                // The caller receives the name with the conversation id, type and event type under
                // key_return_* extras.
                getActivity().setResult(Activity.RESULT_OK, intent);
                Map<String, Object> body = new HashMap<>();
                body.put("eventName", mType);
                body.put("cvsTargetId", mCvsId);
                body.put("cvsTargetType", mCvsType);
                body.put("data", name);
                // mType serves as both the event type and the name, and the body repeats it with
                // the conversation target and the new name in "data".
                EventBusHelper.getEventBusInstance().post(Event.obtain(mType, mType, body));
                getActivity().finish();
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.activity_group_name_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // parseIntent must run before the title is set and before initView, because both read the
        // fields it fills.
        setHasOptionsMenu(true);
        parseIntent();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView(view);
        // Runs after initView so the field already holds the default text when focus is requested.
        showEditKeyboard(view);
    }

    public void setUserNameEditEventListener(UserNameEditEventListener listener) {
        // Usually set before the user taps save; passing null turns the event reports off.
        mEventListener = listener;
    }
}
