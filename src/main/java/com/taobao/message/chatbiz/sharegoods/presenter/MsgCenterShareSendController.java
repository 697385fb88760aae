/*
 * Bottom bar for a share picker: it keeps the goods or shops the user has picked in a map keyed by
 * their id, shows one thumbnail per pick in a horizontally scrolling row, and keeps a "count /
 * max" label in step. addShareCard enforces the cap and rejects duplicates, logs a tracking event,
 * inflates a thumbnail tagged with the id, stores the item, marks it checked and tells the
 * listener. Tapping a thumbnail or calling removeShareCard undoes each of these through
 * removeViewFormScrollView. The send button passes the whole map to the listener, or shows a toast
 * when nothing is picked. Messages handled in handleMessage play the slide-in and slide-out
 * animations that initAnimation builds.
 */
package com.taobao.message.chatbiz.sharegoods.presenter;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.base.Versions;
import com.taobao.message.chatbiz.sharegoods.listener.SendLayoutChangeDetectorListener;
import com.taobao.message.chatbiz.sharegoods.model.ShareCheckDataObject;
import com.taobao.message.chatbiz.sharegoods.model.ShareGoodsDataObject;
import com.taobao.message.chatbiz.sharegoods.model.ShareShopDataObject;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

public class MsgCenterShareSendController extends LinearLayout implements Handler.Callback{

    private static final String TAG = "MsgCenterShareSendControl";

    /**
     * Picked items keyed by goods id or shop id. The same string is set as the thumbnail's view
     * tag, which is how a thumbnail is found again on tap or removal. getSelectedItem hands out
     * this live map, not a copy.
     */
    private Map<String, ShareCheckDataObject> mSelectedItems;
    /**
     * Only chooses the empty-selection toast: SEND_TYPE_GOOD gets the goods text, and every other
     * value, including the default 0, gets the shop text.
     */
    private int sendType;
    public static final int SEND_TYPE_SHOP = 1;
    public static final int SEND_TYPE_GOOD = 2;

    public static final int MSG_ANIMATION_INIT = 1;
    public static final int MSG_ANIMATION_SHOW = 2;
    public static final int MSG_ANIMATION_HIDE = 3;

    private TextView mCountTv;
    private Button mSendBtn;
    private TextView mTotalTv;
    private LinearLayout mLogosLL;
    private HorizontalScrollView mLogosSV;

    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    private SendLayoutChangeDetectorListener mLayoutChangeDetectorListener;

    /**
     * Upper bound on picks. addShareCard refuses a new item once the map already holds this many;
     * with the default 4, the fifth pick is refused.
     */
    private int maxItems = 4;

    /**
     * Set by addShareCard and cleared by the show animation's end callback, which then scrolls the
     * row to its last thumbnail.
     */
    private boolean isNeedScrollerToEnd = false;

    public MsgCenterShareSendController(Context context) {
        super(context);
        init(context, null);
    }

    public MsgCenterShareSendController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MsgCenterShareSendController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setLayoutChangeListener(SendLayoutChangeDetectorListener layoutChangeDetectorListener) {
        this.mLayoutChangeDetectorListener = layoutChangeDetectorListener;
    }

    public void setSendType(int type) {
        this.sendType = type;
    }

    /**
     * Only moves the cap and its label. Picks already held are kept, so lowering the cap below the
     * current count just blocks further adds until enough are removed.
     */
    public void setMaxItems(int max) {
        this.maxItems = max;
        mTotalTv.setText(" " + maxItems);
    }

    /**
     * Each entry goes through addShareCard in list order and is appended at the end, so the cap
     * and duplicate rules apply and each entry past the cap is dropped with a toast. A null or
     * empty list changes nothing.
     */
    public void setSelectedItem(List<ShareCheckDataObject> selectedItem) {
        if(selectedItem == null || selectedItem.size() == 0) {
            return;
        }

        for (final ShareCheckDataObject item : selectedItem) {
            addShareCard(item, false);
        }
    }

    public Map<String, ShareCheckDataObject> getSelectedItem() {
        return mSelectedItems;
    }

    /**
     * The map is created before the send listener is set, because that listener reads it, and
     * before the labels are first filled.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.msgcenter_share_send_layout, this);

        mSelectedItems = new HashMap<String, ShareCheckDataObject>();

        mLogosLL = (LinearLayout) findViewById(R.id.msgcenter_share_send_ll_logos);
        mLogosSV = (HorizontalScrollView) findViewById(R.id.msgcenter_share_send_logos);

        mSendBtn = (Button) findViewById(R.id.msgcenter_share_send_submit);
        mCountTv = (TextView) findViewById(R.id.msgcenter_share_send_count);
        mTotalTv = (TextView) findViewById(R.id.msgcenter_share_send_count_total);

        mSendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap that follows too closely is ignored, so one send is not fired
                // twice.
                if (UiUtils.isFastDoubleClick()) {
                    return;
                }
                if (mSelectedItems.size() == 0) {
                    if (sendType == SEND_TYPE_GOOD) {
                        TBToast.a(Globals.a(), "请至少选择1个宝贝").a();
                    } else {
                        TBToast.a(Globals.a(), "请至少选择1个店铺 ").a();
                    }
                } else {
                    if (mLayoutChangeDetectorListener != null) {
                        mLayoutChangeDetectorListener.onItemSend(mSelectedItems);
                    }
                }
            }
        });

        // The inflated thumbnail row must come with a LayoutTransition, since
        // getLayoutTransition() is dereferenced here. After each add or remove animation ends, the
        // row scrolls to its right end. smoothScrollTo clamps to the largest possible scroll, so
        // passing the full content width reaches the last thumbnail.
        mLogosLL.getLayoutTransition().setDuration(200);
        mLogosLL.getLayoutTransition().addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                if(Versions.a()){
                    LocalLog.d(TAG, "animation start and transition is:" + transitionType);
                }
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                if(Versions.a()){
                    LocalLog.d(TAG, "animation end and transition is:" + transitionType);
                }
                mLogosSV.smoothScrollTo(mLogosLL.getMeasuredWidth(), 0);
            }
        });

        // With the default cap, the labels start as "0 /" and " 4".
        mCountTv.setText(mSelectedItems.size() + " /");
        mTotalTv.setText(" " + maxItems);

    }

    /**
     * Steps run in this order: cap check, null check, duplicate check, tracking, view creation,
     * map insert, label, scroll, checked flag and listener. Because the cap test comes first, a
     * null item at the cap returns silently, as neither type matches.
     */
    public synchronized void addShareCard(final ShareCheckDataObject item, boolean addFirst) {
        /**
         * 超出上限时提示，否则将宝贝或店铺添加到已选区
         */

        if(mSelectedItems.size() > maxItems -1) {
            if(item instanceof ShareGoodsDataObject) {
                TBToast.a(Globals.a(), "最多选择" + maxItems + "个宝贝").a();
                TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareItem",CT.Button,"SelectItemUpToLimit");
            } else if(item instanceof ShareShopDataObject) {
                TBToast.a(Globals.a(), "最多选择" + maxItems + "个店铺").a();
                TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareShop",CT.Button,"SelectShopUpToLimit");
            }

            return;
        }

        if(item == null) {
            return;
        }

        // An id already in the map means this item is already picked, so it is not added twice and
        // no tracking event is logged.
        if(item instanceof ShareGoodsDataObject) {
            if(((ShareGoodsDataObject)item).getGoods() != null && mSelectedItems.containsKey(((ShareGoodsDataObject)item).getGoods().getId())) {
                return;
            }
        } else if(item instanceof ShareShopDataObject) {
            if(((ShareShopDataObject)item).getShop() != null && mSelectedItems.containsKey(((ShareShopDataObject)item).getShop().getId())) {
                return;
            }
        }

        if(item instanceof ShareGoodsDataObject) {

            // Source id 0, 1 or 2 picks which tracking event is logged. Any other value logs none,
            // but the item is still added.
            switch (((ShareGoodsDataObject)item).getGoods().getSourceID()) {
                case 0:
                    TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareItem",CT.Button,"SelectFavoriteItem");
                    break;
                case 1:
                    TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareItem",CT.Button,"SelectShoppingCarItem");
                    break;
                case 2:
                    TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareItem",CT.Button,"SelectBuyedItem");
                    break;
            }
        } else if(item instanceof ShareShopDataObject) {
            TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareShop",CT.Button,"SelectShop");
        }

        // Inflated with no parent, so the thumbnail's layout params come from lp when it is added
        // below.
        final View logoView = LayoutInflater.from(getContext()).inflate(R.layout.msgcenter_share_head_layout, null);
        TUrlImageView logoImage = (TUrlImageView) logoView.findViewById(R.id.msgcenter_share_select_logo);
        logoImage.setStrategyConfig(ImageTool.imageStrategyConfig);
        if(item instanceof ShareGoodsDataObject) {
            logoImage.asyncSetImageUrl(((ShareGoodsDataObject)item).getGoods().getPicUrl());
            // The tag must equal the map key used at the put below, because the tap handler and
            // removeViewFormScrollView both find the entry through it.
            logoView.setTag(((ShareGoodsDataObject)item).getGoods().getId());
        } else if(item instanceof ShareShopDataObject) {
            logoImage.asyncSetImageUrl(((ShareShopDataObject)item).getShop().getPicUrl());
            logoView.setTag(((ShareShopDataObject)item).getShop().getId());
        }
        logoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the item up by tag at tap time instead of capturing it. Tapping a
                // thumbnail whose pick is already gone does nothing, and removal acts on the
                // instance stored in the map.
                ShareCheckDataObject object = mSelectedItems.get(logoView.getTag());
                if(object != null) {
                    removeShareCard(object);
                }
            }
        });

        if(item instanceof ShareGoodsDataObject) {
            mSelectedItems.put(((ShareGoodsDataObject)item).getGoods().getId(), item);
        } else if(item instanceof ShareShopDataObject) {
            mSelectedItems.put(((ShareShopDataObject)item).getShop().getId(), item);
        }

        mCountTv.setText(mSelectedItems.size() + " /");

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // addFirst puts the thumbnail at index 0; otherwise it goes after the existing ones.
        if (addFirst) {
            mLogosLL.addView(logoView, 0, lp);
        } else {
            mLogosLL.addView(logoView, lp);
        }

        // Deferred with post so the scroll runs after the new child has been laid out and
        // getMeasuredWidth includes it.
        mLogosSV.post(new Runnable() {
            @Override
            public void run() {
                if(Versions.a()){
                    LocalLog.d(TAG, "logos scrollView width = " + mLogosLL.getMeasuredWidth() + " logo width is " + logoView.getWidth());
                }
                mLogosSV.smoothScrollTo(mLogosLL.getMeasuredWidth(), 0);
            }
        });

        // Marking the item checked before notifying lets the listener read the new state, e.g. to
        // tick the matching row in the list.
        item.setChecked(true);

        if(mLayoutChangeDetectorListener != null) {
            mLayoutChangeDetectorListener.onItemCheckChanged(item);
        }


        // After a goods or shop put the map is non-empty, so this branch runs. The flag makes the
        // next show animation end with a scroll to the last thumbnail.
        if(mSelectedItems.size() > 0) {
            isNeedScrollerToEnd = true;
            showAll();
        }
    }

    /**
     * The cancel tracking event is logged before the membership check, so it is logged even for an
     * item that is not picked. Removal uses the instance stored in the map for that id, which may
     * be a different object than the argument, and it is that stored instance that is unchecked
     * and reported. When the last pick goes, hideAll is called.
     */
    public synchronized void removeShareCard(ShareCheckDataObject item) {
        if(item == null) {
            return;
        }

        if(item instanceof ShareGoodsDataObject) {
            switch (((ShareGoodsDataObject)item).getGoods().getSourceID()) {
                case 0:
                    TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareItem",CT.Button,"CancelSelectFavoriteItem");
                    break;
                case 1:
                    TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareItem",CT.Button,"CancelSelectShoppingCarItem");
                    break;
                case 2:
                    TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareItem",CT.Button,"CancelSelectBuyedItem");
                    break;
            }
        } else if(item instanceof ShareShopDataObject) {
            TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareShop",CT.Button,"CancelShop");
        }

        if(item instanceof ShareGoodsDataObject) {
            if(mSelectedItems.containsKey(((ShareGoodsDataObject)item).getGoods().getId())) {
                removeViewFormScrollView(mSelectedItems.get(((ShareGoodsDataObject)item).getGoods().getId()));
            }
        } else if(item instanceof ShareShopDataObject) {
            if(mSelectedItems.containsKey(((ShareShopDataObject)item).getShop().getId())) {
                removeViewFormScrollView(mSelectedItems.get(((ShareShopDataObject)item).getShop().getId()));
            }
        }

        if(mSelectedItems == null || mSelectedItems.size() <= 0) {
            hideAll();
        }
    }

    /**
     * Undoes addShareCard for one stored item: drops it from the map, updates the count label,
     * clears its checked flag and notifies the listener. It then removes the thumbnail whose tag
     * equals the item's id; if no such thumbnail exists, the map change still stands.
     */
    private void removeViewFormScrollView(ShareCheckDataObject item) {
        if(item == null) {
            return;
        }
        if(item instanceof ShareGoodsDataObject) {
            mSelectedItems.remove(((ShareGoodsDataObject)item).getGoods().getId());
        } else if(item instanceof ShareShopDataObject) {
            mSelectedItems.remove(((ShareShopDataObject)item).getShop().getId());
        }

        mCountTv.setText(mSelectedItems.size() + " /");

        item.setChecked(false);
        if(mLayoutChangeDetectorListener != null) {
            mLayoutChangeDetectorListener.onItemCheckChanged(item);
        }

        String key = null;
        if(item instanceof ShareShopDataObject) {
            key = ((ShareShopDataObject)item).getShop().getId();
        } else if(item instanceof ShareGoodsDataObject) {
            key = ((ShareGoodsDataObject)item).getGoods().getId();
        }
        if (key != null) {
            View view = mLogosLL.findViewWithTag(key);
            if (view != null) {
                mLogosLL.removeView(view);
            }
        }
    }

    /**
     * Show slides this view up from one parent height below (Y from 1.0 to 0.0 of the parent) into
     * place, and hide does the reverse. Both last 500 ms with a decelerate factor of 2.
     */
    private void initAnimation() {
        showAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        showAnimation.setInterpolator(new DecelerateInterpolator(2.f));
        showAnimation.setDuration(500);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start so the slide-in can be seen even if an earlier hide
                // left the view GONE.
                MsgCenterShareSendController.this.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only runs after a card was added. The scroll waits for the slide-in to finish
                // and is posted so it runs after layout.
                if(isNeedScrollerToEnd) {

                    mLogosSV.post(new Runnable() {
                        @Override
                        public void run() {
                            if (Versions.a()) {
                                LocalLog.d(TAG, "logos scrollView width = " + mLogosLL.getMeasuredWidth());
                            }
                            mLogosSV.smoothScrollTo(mLogosLL.getMeasuredWidth(), 0);
                        }
                    });

                    isNeedScrollerToEnd = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        hideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
        hideAnimation.setInterpolator(new DecelerateInterpolator(2.f));
        hideAnimation.setDuration(500);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set to GONE at the end so the view stops taking space and touches once it has
                // slid out, because a view Animation moves only the drawing, not the view's real
                // position.
                MsgCenterShareSendController.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void hideAll() {
    }

    public void showAll() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // MSG_ANIMATION_INIT and unknown codes do nothing.
        switch (msg.what) {
            case MSG_ANIMATION_INIT:
                break;
            case MSG_ANIMATION_SHOW:
                startAnimation(showAnimation);
                break;
            case MSG_ANIMATION_HIDE:
                startAnimation(hideAnimation);
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
