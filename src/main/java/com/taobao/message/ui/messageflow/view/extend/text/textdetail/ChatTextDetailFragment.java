/*
 * Displays one text in a full-screen view and closes its activity on a tap. newInstance stores
 * content, page name, identifier and biz type in the arguments, and onCreate reads them back and
 * builds a ChatTextDetailPresenter with this fragment as its click listener. onViewCreated then
 * hands the text view and content to the presenter. A click on the text or on one of its link
 * spans, or a finger-down on the root view, finishes the activity.
 */
package com.taobao.message.ui.messageflow.view.extend.text.textdetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.uikit.view.PatchedTextView;

import message.taobao.com.message_ui.R;

public class ChatTextDetailFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    public static final String ARG_DETAIL_CONTENT = "key_text_detail_content";
    public static final String ARG_DETAIL_PAGE_NAME = "key_text_detail_pagename";
    public static final String ARG_IDENTIFIER = "key_identifier";
    public static final String ARG_BIZ_TYPE = "key_biz_type";
    private static final String TAG = "ChatTextDetailFragment";

    private String mDetailContent;
    private String mDetailPageName;
    private String mIdentifier;
    private String mBizType;
    private PatchedTextView textView;

    private ChatTextDetailPresenter chatTextDetailPresenter;

    /**
     * The values travel in the arguments Bundle rather than in fields because arguments survive
     * fragment recreation.
     */
    public static ChatTextDetailFragment newInstance(String identifier,String bizType,String detailContent,String detailPageName) {
        ChatTextDetailFragment fragment = new ChatTextDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DETAIL_CONTENT, detailContent);
        args.putString(ARG_DETAIL_PAGE_NAME, detailPageName);
        args.putString(ARG_IDENTIFIER, identifier);
        args.putString(ARG_BIZ_TYPE, bizType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDetailContent = getArguments().getString(ARG_DETAIL_CONTENT);
            mDetailPageName = getArguments().getString(ARG_DETAIL_PAGE_NAME);
            mIdentifier = getArguments().getString(ARG_IDENTIFIER);
            mBizType = getArguments().getString(ARG_BIZ_TYPE);
            // The presenter is built only when arguments exist; without them mDetailContent also
            // stays null, so onViewCreated takes the finish branch and never touches the null
            // presenter.
            chatTextDetailPresenter = new ChatTextDetailPresenter(this, mIdentifier, mBizType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chat_text_detail, container, false);
        textView = (PatchedTextView) view.findViewById(R.id.mp_chat_text_detail_tv);
        // The root's touch listener catches presses outside the text, and the text view's click
        // listener catches taps on it.
        view.setOnTouchListener(this);
        textView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing to show, so the screen closes instead of staying blank.
        if(TextUtils.isEmpty(mDetailContent)){
            getActivity().finish();
        } else {
            chatTextDetailPresenter.showText(textView, mDetailContent);
        }
    }

    @Override
    public void onClick(View v) {
        // Guards against a click arriving while the fragment is not attached to an activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Closes on the first finger-down rather than on release; all other actions are left
        // unconsumed.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        getActivity().finish();
        return true;
    }

}
