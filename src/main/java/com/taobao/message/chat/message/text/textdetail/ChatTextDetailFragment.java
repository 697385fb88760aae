/*
 * Shows a message's full text and closes the host activity on a tap. newInstance packs four
 * strings into the arguments, and onCreate reads them back and builds a ChatTextDetailPresenter
 * from the identifier and biz type. onViewCreated then either hands the content to that presenter
 * for display or finishes the activity when the content is empty. A click on the text and a
 * touch-down reaching the root view both close the page.
 */
package com.taobao.message.chat.message.text.textdetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.R;
import com.taobao.message.uikit.view.PatchedTextView;

/**
 * 文本详情页面
 *
 */
public class ChatTextDetailFragment extends Fragment implements View.OnClickListener,View.OnTouchListener{

    private static final String TAG = "ChatTextDetailFragment";

    public static final String ARG_DETAIL_CONTENT = "key_text_detail_content";
    public static final String ARG_DETAIL_PAGE_NAME = "key_text_detail_pagename";

    private PatchedTextView textView;

    public static final String ARG_IDENTIFIER = "key_identifier";
    public static final String ARG_BIZ_TYPE = "key_biz_type";

    private String mDetailContent;
    private String mDetailPageName;
    private String mIdentifier;
    private String mBizType;

    private ChatTextDetailPresenter chatTextDetailPresenter;

    /**
     * The argument keys are the same constants the activity reads from its intent, so each extra
     * maps to one argument. Null values are stored as null.
     */
    public static ChatTextDetailFragment newInstance(String identifier,
                                                     String bizType,
                                                     String textDetailContent,
                                                     String pageName){
        ChatTextDetailFragment fragment = new ChatTextDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DETAIL_CONTENT,textDetailContent);
        args.putString(ARG_DETAIL_PAGE_NAME,pageName);
        args.putString(ARG_IDENTIFIER,identifier);
        args.putString(ARG_BIZ_TYPE,bizType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // getActivity() is null once the fragment is detached, so a late click does nothing
        // instead of failing.
        if(null != getActivity()){
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the four fields and the presenter stay null. onViewCreated then sees
        // empty content and finishes before the presenter would be used.
        if(null != getArguments()){
            mDetailContent = getArguments().getString(ARG_DETAIL_CONTENT);
            mDetailPageName = getArguments().getString(ARG_DETAIL_PAGE_NAME);
            mIdentifier = getArguments().getString(ARG_IDENTIFIER);
            mBizType = getArguments().getString(ARG_BIZ_TYPE);
            chatTextDetailPresenter = new ChatTextDetailPresenter(this, mIdentifier, mBizType);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_chat_text_detail,container,false);
        textView = (PatchedTextView) view.findViewById(R.id.mp_chat_text_detail_tv);
        // The root view closes the page on any touch-down it receives, while the text view closes
        // it through onClick, so a tap on either side ends the page.
        view.setOnTouchListener(this);
        textView.setOnClickListener(this);
        return  view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN closes the page and is consumed by returning true. Move, up and other
        // actions return false and are left to other handlers.
        if (event.getAction() != MotionEvent.ACTION_DOWN){
            return false;
        }
        getActivity().finish();
        return true;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // TextUtils.isEmpty is true for both null and "", so a missing content extra also closes
        // the page at once.
        if(TextUtils.isEmpty(mDetailContent)){
            getActivity().finish();
        }else {
            chatTextDetailPresenter.showText(textView,mDetailContent);
        }
    }
}
