/*
 * Builds and renders the add-friend banner. createView inflates a 40dp row inside a FrameLayout
 * root that starts hidden, and wires the action and close buttons to dispatch bubble events.
 * render then applies each state from the presenter, setting visibility, button text, button width
 * and title.
 */
package com.taobao.message.chatbiz.taofriend;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import message.taobao.com.biz_tb_logic.R;

public class ViewAddFriend extends BaseReactView<ContractAddFriend.State> {
    /**
     * These event names are the contract with PresenterAddFriend.handleEvent. Renaming one here
     * without changing the switch there leaves the click unhandled.
     */
    public static final String ON_BANNER_ADD_ACCEPT="event.message.chat.addFriend.banner.accept";
    public static final String ON_BANNER_CLOSE="event.message.chat.addFriend.banner.cancel";
    private OpenContext mOpenContext;
    private ViewGroup mRootView;
    private TextView mTitleView;
    private Button mSendBtn;

    @Override
    protected View createView(@NonNull OpenContext openContext, @NonNull ViewGroup viewGroup) {
        mOpenContext = openContext;
        mRootView = new FrameLayout(mOpenContext.getContext());
        ViewGroup contentView = (ViewGroup)LayoutInflater.from(mOpenContext.getContext()).inflate(R.layout.layout_add_friend, null);
        mTitleView = (TextView)contentView.findViewById(R.id.add_friend_title);
        mSendBtn = (Button)contentView.findViewById(R.id.add_friend_send_btn);
        TIconFontTextView closeView = (TIconFontTextView)contentView.findViewById(R.id.add_friend_close);
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BubbleEvent event = new BubbleEvent(ON_BANNER_ADD_ACCEPT);
                dispatch(event);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BubbleEvent event = new BubbleEvent(ON_BANNER_CLOSE);
                dispatch(event);
            }
        });
        // Content height is fixed at 40dp converted to pixels. The root stays GONE until render
        // receives a "normal" state.
        mRootView.addView(contentView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(40.0F)));
        mRootView.setVisibility(View.GONE);
        return mRootView;
    }

    @Override
    protected void render(View view, @NonNull ContractAddFriend.State state) {
        // Any state string other than "normal", including null, hides the banner, because equals
        // is called on the literal.
        if("normal".equals(state.state)){
            mRootView.setVisibility(View.VISIBLE);
        }else{
            mRootView.setVisibility(View.GONE);
        }
        mSendBtn.setText(state.sendText);
        // 调整sendBtn的宽度
        ViewGroup.LayoutParams lp = mSendBtn.getLayoutParams();
        // sendWidthPlus true gives 78dp and false gives 45dp, sized for the long add label or the
        // short reply label.
        lp.width = DisplayUtil.dip2px(state.sendWidthPlus?78.0F:45.0F);
        mSendBtn.setLayoutParams(lp);
        mTitleView.setText(state.content);
    }
}
