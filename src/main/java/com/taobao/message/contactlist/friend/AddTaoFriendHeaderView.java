/*
 * Header that reflects how many friends the user has, rebuilt on each setTaoFriends call. Under
 * five friends it inflates a layout with a progress view and a message giving the number still
 * needed. At five or more it inflates another layout with the total highlighted. It then walks the
 * new tree for every TUrlImageView, fills them in order with friend photos and hides the rest, and
 * finally swaps the layout in as its only child.
 */
package com.taobao.message.contactlist.friend;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tao.msgcenter.friend.FriendMember;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class AddTaoFriendHeaderView extends FrameLayout {

    public AddTaoFriendHeaderView(Context context) {
        super(context);
    }

    public AddTaoFriendHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddTaoFriendHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTaoFriends(List<FriendMember> taoFriends) {
        // A null list is treated as zero friends.
        int count = taoFriends == null ? 0 : taoFriends.size();
        View view = null;
        if (count < 5) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.contact_tao_friend_5_less, null);
            final AddTaoFriendProgressView progressView = (AddTaoFriendProgressView) view.findViewById(R.id.tao_friend_progress);
            progressView.setProgress(count);

            TextView countView = (TextView) view.findViewById(R.id.tao_friend_count);
            // The message carries 5 - count; for 2 friends it shows 3.
            String message = "还差" + (5 - count) + "个好友，请先添加好友";
            countView.setText(message);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.contact_tao_friend_5_more, null);
            TextView countView = (TextView) view.findViewById(R.id.tao_friend_count);
            String strCount = String.valueOf(count);
            // The span starts after the prefix so only the digits are colored; for 12 friends
            // start is 5 and end is 7.
            int start = "目前您共有".length();
            int end = start + strCount.length();
            String message = "目前您共有" + strCount + "个淘友";
            Spannable span = new SpannableString(message);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5500")), start,
                    end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            countView.setText(span);
        }

        List<TUrlImageView> urlImageViews = new ArrayList<TUrlImageView>();
        // The raw List cast lets the typed list pass the generic parameter.
        findViews(view, TUrlImageView.class, (List)urlImageViews);
        if (!urlImageViews.isEmpty()) {
            int size = urlImageViews.size();

            for (int i = 0; i < size; i++) {
                TUrlImageView imageView = urlImageViews.get(i);
                // Image views are filled in depth-first tree order; views past count are hidden,
                // and friends beyond the number of image views get no image.
                if (i < count) {
                    FriendMember contactItem = taoFriends.get(i);
                    imageView.setImageUrl(contactItem.getPhoto());
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }

            }
        }

        // Clearing first keeps repeated calls from stacking layouts.
        this.removeAllViews();
        this.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        requestLayout();
    }

    /**
     * Depth-first search; once a view matches, its own children are not searched.
     */
    private  <T> void findViews(View view, Class<T> viewClazz, List<T> viewList) {
        if (viewClazz.isInstance(view)) {
            viewList.add((T)view);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();

            for (int i = 0; i < childCount; i++) {
                findViews(viewGroup.getChildAt(i), viewClazz, viewList);
            }
        }
    }
}
