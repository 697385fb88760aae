/*
 * Lets the user edit one name of 2 to 16 characters and returns it to the caller. onViewCreated
 * reads the title, hint, default text and conversation target from the data URI of the hosting
 * activity's intent. It then fills the toolbar and the input box, requests focus and opens the
 * soft keyboard. While the user types, a text watcher cuts input that runs past the limit. The
 * Save menu item validates the text and reports each failure to an optional
 * UserNameEditEventListener and a toast. On success it sets the activity result, posts an event
 * through EventBusHelper and finishes the activity.
 */
package com.taobao.message.group.fragment;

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

import com.taobao.message.group.listener.UserNameEditEventListener;
import com.taobao.message.kit.util.Pinyin;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.util.EventBusHelper;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.HashMap;
import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

/**
 * 群组名字编辑界面
 */
public class UserNameEditFragment extends Fragment{
    private final String TAG = UserNameEditFragment.class.getSimpleName();
    /**
     * These are the query-parameter names that parseIntent reads from the intent's data URI. They
     * give the toolbar title, the input hint and the prefilled name.
     */
    public static final String KEY_TITLE_NAME = "key_title_name";
    public static final String KEY_EDITTEXT_HINT = "key_edittext_hint";
    public static final String KEY_DEFAULT_NAME = "key_default_name";
    private EditText mEditText;
    private TIconFontTextView mCloseView;
    /**
     * The upper bound is shared by the typing watcher, the initial cursor clamp and the Save
     * check; MIN_WORDS_NAME is only checked on Save.
     */
    private static int MAX_WORDS_NAME = 16; //名字最长字符
    private static int MIN_WORDS_NAME = 2; //名字最短字符
    private String mDefaultName = "";
    private String mHint;
    /**
     * This default title is used when the URI carries no non-empty key_title_name.
     */
    private String title = "群聊名称";

    private String mCvsType;
    private String mCvsId;
    /**
     * It stays null unless componentBiz is groupUserName or groupName; it is used both as a result
     * extra and as the name of the posted event.
     */
    private String mType;//保存后发送的事件类型
    /**
     * The listener is optional; every call to it below is null-guarded, so the fragment works
     * without one.
     */
    private UserNameEditEventListener mEventListener;

    public UserNameEditFragment() {
    }

    public void setUserNameEditEventListener(UserNameEditEventListener listener) {
        this.mEventListener = listener;
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This enables onCreateOptionsMenu, which adds the Save item; without it the name cannot
        // be submitted.
        setHasOptionsMenu(true);

        // This must run first, because the toolbar title set next and initView both read the
        // fields it fills.
        parseIntent();
        //init toolbar
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        initView(view);

        // This runs after initView, so mEditText is already bound and holds the default text when
        // focus is requested.
        showEditKeyboard(view);
    }

    private void parseIntent() {
        // Without a data URI every field keeps its initial value: the default title, a null hint,
        // an empty default name, and a null target and type.
        if(getActivity().getIntent().getData() != null){
            Uri uri = getActivity().getIntent().getData();
            String mTitleStr = uri.getQueryParameter(KEY_TITLE_NAME);
            // Only a non-empty title replaces the default. The hint and default name are assigned
            // even when absent and then become null, which initView tolerates through
            // TextUtils.isEmpty.
            if (!TextUtils.isEmpty(mTitleStr)) {
                title = mTitleStr;
            }
            mHint = uri.getQueryParameter(KEY_EDITTEXT_HINT);
            mDefaultName = uri.getQueryParameter(KEY_DEFAULT_NAME);
            String componentBiz = uri.getQueryParameter("componentBiz");//识别是哪一种组件
            mCvsType = uri.getQueryParameter("cvsTargetType");//cvsTargetType
            mCvsId = uri.getQueryParameter("cvsTargetId");//cvsTargetId


            // This maps the component kind to an event name; any other value leaves mType null.
            if(!TextUtils.isEmpty(componentBiz)){
                if(componentBiz.equals("groupUserName")){
                    mType = "notify.event.group.update.myPetName";
                }else if(componentBiz.equals("groupName")){
                    mType = "notify.event.group.update.displayName";
                }
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_group_name_edit, container, false);
    }

    private void initView(View view) {
        mEditText = (EditText) view.findViewById(R.id.msg_group_name_edit);
        mCloseView = (TIconFontTextView) view.findViewById(R.id.msg_group_name_close);
        if (!TextUtils.isEmpty(mHint)) {
            mEditText.setHint(mHint);
        }
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空当前内容
                mEditText.setText(null);
                //关闭按钮隐藏
                mCloseView.setVisibility(View.INVISIBLE);
            }
        });

        //判断传入的字符串是否为空
        if (!TextUtils.isEmpty(mDefaultName)) {
            mEditText.setText(mDefaultName.trim());
            // The watcher is attached only after this setText, so an overlong default is not cut.
            // For example, a 20-character default stays whole and the cursor is placed at 16.
            int selectionInt = mDefaultName.trim().length() > MAX_WORDS_NAME ? MAX_WORDS_NAME : mDefaultName.trim().length();
            mEditText.setSelection(selectionInt);
            //关闭按钮显隐
            mCloseView.setVisibility(View.VISIBLE);
        } else {
            mEditText.setText(null);
            //关闭按钮显隐
            mCloseView.setVisibility(View.INVISIBLE);
        }


        //以下是输入框状态监听
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The close button shows exactly while the box has text, so it also hides when the
                // close click empties the box.
                if (s.length() < 1) {
                    mCloseView.setVisibility(View.INVISIBLE);
                } else {
                    mCloseView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This caps the trimmed length at MAX_WORDS_NAME by deleting from the end. For
                // example, 17 characters with no surrounding spaces give editStart 16+17-17=16,
                // and delete(16,17) drops the final character wherever the new one was typed.
                // Changing the Editable here fires the watchers again, which then find the text
                // within the limit.
                int selectionStart = s.length();
                int editStart = 0;
                int editEnd = s.toString().trim().length();
                if (editEnd > MAX_WORDS_NAME) {
                    editStart = MAX_WORDS_NAME + selectionStart - editEnd;
                    s.delete(editStart, selectionStart);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });


    }



    /**
     * 弹出软键盘
     */
    private void showEditKeyboard(View view) {
        // This lookup is a fallback for when initView has not bound the field yet.
        if(mEditText == null){
            mEditText = (EditText) view.findViewById(R.id.msg_group_name_edit);
        }
        mEditText.setCursorVisible(true);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        // The Handler binds to the calling thread's looper, here the UI thread, and the toggle
        // runs 100 ms later, after requestFocus.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown;
                // HIDE_NOT_ALWAYS is the hide flag passed.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }, 100);
    }



    /**
     * 添加保存按钮
     *
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // The item is added with no id or order and is always shown as an action button in the
        // toolbar.
        MenuItem saveItem = menu.add("保存");
        MenuItemCompat.setShowAsAction(saveItem,MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                //保存的是一个字符串
                //1)合法性检查
                //2)Toast提示

                if(mEventListener != null){
                    // Code 3 is reported on every click before any check, so a failed save reports
                    // 3 followed by 2, 1 or 4, while an empty name reports only 3.
                    mEventListener.onEvent(Event.obtain("","UserNameEditEvent",3));
                }

                // The checks below count chars of the untrimmed text, whereas the watcher measures
                // the trimmed text; for example, " ab" has length 3 here.
                String mInputNameStr = mEditText.getText().toString();
                if(mInputNameStr.length() == 0){
                    TBToast.a(getActivity(),"名称不能为空").a();
                    return true;
                }if(mInputNameStr.length() < MIN_WORDS_NAME){
                    if(mEventListener != null){
                        mEventListener.onEvent(Event.obtain("","UserNameEditEvent",2));
                    }
                    TBToast.a(getActivity(),"名称太短，长度在2-16个字符以内").a();
                    return true;
                }if(mInputNameStr.length() > MAX_WORDS_NAME){
                    if(mEventListener != null){
                        mEventListener.onEvent(Event.obtain("","UserNameEditEvent",1));
                    }
                    TBToast.a(getActivity(),"名称太长，长度在2-16个字符以内").a();
                    return true;
                }

                //判断是否符合命名规则
                if(!isValidName(mInputNameStr)){
                    if(mEventListener != null){
                        mEventListener.onEvent(Event.obtain("","UserNameEditEvent",4));
                    }
                    TBToast.a(getActivity(),"不能使用特殊字符哦").a();
                    return true;
                }


                // The return value is not used, so the save continues whether or not the keyboard
                // was hidden.
                cancelKeyboard();

                //返回群名称
                Intent reIntent = new Intent();
                reIntent.putExtra("key_return_name", mInputNameStr);
                reIntent.putExtra("key_return_cvs_id", mCvsId);
                reIntent.putExtra("key_return_cvs_type", mCvsType);
                reIntent.putExtra("key_return_type", mType);
                // The result is set before finish so the calling activity receives the four extras
                // with RESULT_OK; mCvsId, mCvsType and mType may be null.
                getActivity().setResult(Activity.RESULT_OK, reIntent);
                //通过EventBus发送修改事件
                Map event = new HashMap();
                event.put("eventName", mType);
                event.put("cvsTargetId", mCvsId);
                event.put("cvsTargetType", mCvsType);
                event.put("data", mInputNameStr);
                // The same data is posted again as a map for EventBus subscribers, in addition to
                // the activity result, with mType passed as both of the first two arguments.
                EventBusHelper.getEventBusInstance().post(Event.obtain(mType,mType,event));

                getActivity().finish();
                // Returning true marks the click as handled on every path, including each
                // validation failure.
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Hides the soft keyboard for the activity's window. It returns false when the decor view does
     * not exist yet or when an exception is thrown, which is swallowed.
     */
    private boolean cancelKeyboard(){
        try{
            //关闭输入法
            View view = getActivity().getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                return inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }catch(Exception e){

        }

        return false;
    }

    /**
     * 判断名字是否合法
     *
     * @param name
     * @return
     */
    private static boolean isValidName(String name) {
        // Null or empty input is rejected here, although the Save handler has already refused
        // empty text.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        char arr[] = name.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            char ch = arr[i];
            // A character passes if any of the three Pinyin checks accepts it or if it is -, _,
            // the ASCII comma or 、; the first failing character rejects the whole name.
            if (!Pinyin.isChiness(ch)
                    && !Pinyin.isNumeric(ch)
                    && !Pinyin.isLetter(ch)
                    && !String.valueOf(ch).equals("-")
                    && !String.valueOf(ch).equals("_")
                    && !String.valueOf(ch).equals(",")
                    && !String.valueOf(ch).equals("、")) {
                return false;
            }
        }
        return true;
    }
}
