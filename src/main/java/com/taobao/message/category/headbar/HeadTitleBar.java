/*
 * A Taobao message-center title bar view that lays out a return button, left and middle titles, a
 * main icon, an add icon, search entries and two unread badges. Its layout can be inflated ahead
 * of time: preloadSet fills a shared static queue with inflated layouts, and each new instance
 * takes one from the queue or inflates its own. Clicks and badge updates are turned into named
 * BubbleEvents and handed to the single Listener set through setEventListener. The badge views sit
 * behind ViewStubs and are inflated only when a non-zero count first arrives.
 */
package com.taobao.message.category.headbar;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.chat.component.category.view.INeedEventListener;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;
import com.taobao.message.util.ConfigCenterManager;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.immersive.TBInsetFrameLayout;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import message.taobao.com.biz_tb_logic.R;

public class HeadTitleBar extends TBInsetFrameLayout implements IHeadTitleBar , INeedEventListener{

    private static final String TAG = "HeadTitleBar";
    /**
     * Base duration in milliseconds for the second-icon tip animation; the rotation runs for one
     * sixth of it.
     */
    private static final long TIPS_ANI_DURATION = 3000;
    private TIconFontTextView mReturnView;
    private TextView mTitleView;
    private TextView mMidTitleView;
    private TIconFontTextView mMainIcon;
    private TIconFontTextView mAddView;
    private View secondArea;
    private View mSearchEntryView;
    private TextView mSearchHint;
    private TIconFontTextView mSearchIconMini;
    private TIconFontTextView mSearchIconfont;
    private View rootView;
    private Listener mListener;
    public TextView unReadView4Main;
    private TUrlImageView tipIcon4Sec;
    private TextView unReadView4Sec;
    /**
     * Last count passed to updateMainIconNum, sent along with main-icon click events.
     */
    private int mNum4Main;
    private AnimationSet animation4SecIcon;
    private boolean mDisableSearch = false;
    /**
     * Shared by all instances: filled asynchronously by preloadOne and drained by initView, so it
     * uses a concurrent queue.
     */
    private static Queue<View> mPreloadQueue;

    /**
     * Registered with the application at most once, on the first preloadSet call where it is still
     * null.
     */
    private static ComponentCallbacks configCallback;

    /**
     * Must run before instances are built for them to reuse a preloaded layout; otherwise each
     * constructor inflates its own. Every call queues two more asynchronous inflations.
     */
    public static void preloadSet(final Context context){
        if(null == mPreloadQueue){
            mPreloadQueue = new ConcurrentLinkedQueue<View>();
        }
        if(null == configCallback) {
            configCallback = new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    // Layouts inflated under the previous configuration are dropped so that no
                    // instance picks them up after the change.
                    MessageLog.d(TAG, "onConfigurationChanged clear preloadQueue");
                    mPreloadQueue.clear();
                }

                @Override
                public void onLowMemory() {

                }
            };
            Env.getApplication().registerComponentCallbacks(configCallback);
        }

        MsgAsyncLayoutInflater inflaterTmp = new MsgAsyncLayoutInflater(context);
        preloadOne(inflaterTmp,2);
        preloadOne(inflaterTmp,7);
    }

    /**
     * The callback adds each inflated view to mPreloadQueue, so preloadSet must have created the
     * queue before this is called.
     */
    public static void preloadOne(MsgAsyncLayoutInflater msgAsyncLayoutInflater, int priority){
        msgAsyncLayoutInflater.inflate(R.layout.msgcenter_head_titlebar, null, 2, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                if (view != null) {
                    // The view was inflated without a parent, so it gets full-size layout params
                    // here for when initView adds it.
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mPreloadQueue.offer(view);
                }
            }
        });
    }

    public HeadTitleBar(@NonNull Context context) {
        this(context, null);
    }

    public HeadTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Gets rootView from the preload queue or a fresh inflation, binds the child views and click
     * handlers, applies the search switch, and builds the tip animation for the second icon.
     */
    private void initView() {
        //total layout
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // reuse a preloaded layout when one is ready
            if(null != mPreloadQueue) {
                View preView = mPreloadQueue.poll();
                if(null != preView){
                    rootView = preView;
                    // A preloaded view was inflated with no parent, so it has to be attached here
                    // by hand.
                    addView(rootView);
                }
            }
            if(null == rootView) {
                // With attachToRoot true, inflate returns this bar itself, so in this case
                // rootView is the HeadTitleBar and not the inflated child.
                rootView = inflater.inflate(R.layout.msgcenter_head_titlebar, this, true);
            }
            // title bar
            mReturnView = (TIconFontTextView) rootView.findViewById(R.id.return_icon);
            mReturnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bar's context must be an Activity; any other context makes this cast
                    // throw when the return icon is tapped.
                    Activity activity = (Activity) getContext();
                    activity.finish();
                }
            });

            mTitleView = (TextView) rootView.findViewById(R.id.left_title);
            mMidTitleView = (TextView) rootView.findViewById(R.id.mid_title);

            mMainIcon = (TIconFontTextView) rootView.findViewById(R.id.main_icon);
            mSearchIconMini = (TIconFontTextView) rootView.findViewById(R.id.search_icon_mini);
            secondArea = rootView.findViewById(R.id.second_icon_area);
            tipIcon4Sec = (TUrlImageView) secondArea.findViewById(R.id.tip_icon);
            mAddView = (TIconFontTextView) rootView.findViewById(R.id.add_icon);

            mMainIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != mListener){
                        BubbleEvent<TIconFontTextView> bubbleEvent = new BubbleEvent<TIconFontTextView>("event.message.head.mainicon.click");
                        // Carries the count set by the last updateMainIconNum call, or 0 if none
                        // has been set.
                        bubbleEvent.intArg0 = mNum4Main;
                        mListener.onEvent(bubbleEvent);
                    }
                }
            });

            mAddView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != mListener){
                        BubbleEvent<TIconFontTextView> bubbleEvent = new BubbleEvent<TIconFontTextView>("event.message.head.secicon.click");
                        bubbleEvent.object = mAddView;
                        mListener.onEvent(bubbleEvent);
                    }
                }
            });
            mSearchEntryView = rootView.findViewById(R.id.search_entry);
            mSearchEntryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != mListener){
                        BubbleEvent<TIconFontTextView> bubbleEvent = new BubbleEvent<TIconFontTextView>("event.message.head.search.click");
                        mListener.onEvent(bubbleEvent);
                    }
                }
            });

            mSearchIconMini.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != mListener){
                        BubbleEvent<TIconFontTextView> bubbleEvent = new BubbleEvent<TIconFontTextView>("event.message.head.search.click");
                        mListener.onEvent(bubbleEvent);
                    }
                }
            });
            mSearchHint = (TextView) rootView.findViewById(R.id.hint_text);
            mSearchIconfont = (TIconFontTextView) rootView.findViewById(R.id.search_iconfont);

            // Search is switched off only when the config value equals "1", ignoring case. When
            // that happens, the two setters below keep both search views hidden whatever
            // visibility callers ask for.
            mDisableSearch = "1".equalsIgnoreCase(ConfigCenterManager.getContainerConfig("disableSearch","1"));
            if(mDisableSearch){
                mSearchEntryView.setVisibility(GONE);
                mSearchIconMini.setVisibility(GONE);
            }
        }

        // Scale goes from 0.9 to 1.1 over 3000 ms. Rotation swings between -60 and 60 degrees
        // around the icon centre, 500 ms per pass, reversing. A repeat count of 6 gives 7 passes,
        // 3500 ms in total. Passing false to AnimationSet lets each animation keep its own
        // interpolator.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f,1.1f,0.9f,1.1f);
        RotateAnimation rotateAnimation = new RotateAnimation(-60, 60, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(TIPS_ANI_DURATION);
        rotateAnimation.setDuration(TIPS_ANI_DURATION / 6);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(6);
        animation4SecIcon = new AnimationSet(false);
        animation4SecIcon.addAnimation(scaleAnimation);
        animation4SecIcon.addAnimation(rotateAnimation);
    }

    public boolean isShowSearch(){
        return !mDisableSearch;
    }

    @Override
    public void setSearchViewVisbility(int visbility) {
        if(mDisableSearch){
            visbility = GONE;
        }
        mSearchEntryView.setVisibility(visbility);
    }

    @Override
    public void setSearchMiniViewVisbility(int visbility) {
        if(mDisableSearch){
            visbility = GONE;
        }
        mSearchIconMini.setVisibility(visbility);
    }

    @Override
    public void setReturnViewVisibility(int visibility) {
        mReturnView.setVisibility(visibility);
        // The title's params are cast to RelativeLayout.LayoutParams, so the title must sit
        // directly inside a RelativeLayout.
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams)mTitleView.getLayoutParams();
        // When the return icon is shown the title sits flush against it; when it is GONE the title
        // gets a 12.5 dp left margin. INVISIBLE leaves the margin as it was.
        if(View.VISIBLE == visibility){
            leftParams.leftMargin = 0;
        }else if(View.GONE == visibility){
            leftParams.leftMargin = DisplayUtil.dip2px(12.5f);
        }
        mTitleView.setLayoutParams(leftParams);
    }

    @Override
    public void setLeftVisibility(final int visibility) {
        mTitleView.setVisibility(visibility);
    }

    @Override
    public void setRightVisibility(int visibility) {
        mAddView.setVisibility(visibility);
    }

    @Override
    public void setEventListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void updateMainTitle(String mainTitle) {
        mTitleView.setText(mainTitle);
    }

    @Override
    public void updateTitle(String title) {
        mMidTitleView.setText(title);
    }

    @Override
    public void updateMainIconNum(final int num) {
        // The badge stub is inflated the first time a non-zero count arrives, and never again. A 0
        // sent before that does not touch any badge view.
        if(null == unReadView4Main && num != 0){
            ((ViewStub)(rootView.findViewById(R.id.main_icon_viewstub))).inflate();
            View mainIconArea = rootView.findViewById(R.id.main_icon_area);
            unReadView4Main = (TextView) mainIconArea.findViewById(R.id.msgcenter_router_new_count);
            unReadIcon4Main = (ImageView) mainIconArea.findViewById(R.id.msgcenter_router_new_icon);
        }
        if(null != unReadView4Main){
            processIconNum(unReadView4Main,unReadIcon4Main,num);
        }
        // The count is stored and the expose event is sent every time, whether or not a badge view
        // exists yet.
        mNum4Main = num;
        if(null != mListener){
            BubbleEvent<TIconFontTextView> bubbleEvent = new BubbleEvent<TIconFontTextView>("event.message.head.mainicon.expose");
            bubbleEvent.intArg0 = num;
            mListener.onEvent(bubbleEvent);
        }

    }

    public int getNum4Main(){
        return mNum4Main;
    }

    public ImageView unReadIcon4Main;
    private ImageView unReadIcon4Sec;
    @Override
    public void updateSecondIcon(final int num,final String iconUrl) {
        // Inflated lazily in the same way as the main badge, on the first non-zero count.
        if(null == unReadView4Sec && num != 0){
            ((ViewStub)(rootView.findViewById(R.id.tip_icon_viewstub))).inflate();
            unReadView4Sec = (TextView) secondArea.findViewById(R.id.msgcenter_router_new_count);
            unReadIcon4Sec = (ImageView) secondArea.findViewById(R.id.msgcenter_router_new_icon);
        }
        if(null != unReadView4Sec){
            processIconNum(unReadView4Sec,unReadIcon4Sec,num);
        }
        // An empty URL hides the tip icon at once. Otherwise the icon is shown, animated after
        // 2000 ms and hidden at 5000 ms, so only 3000 ms of the 3500 ms rotation is seen. Each
        // call posts its own pair of delayed runnables.
        if(TextUtils.isEmpty(iconUrl)){
            tipIcon4Sec.setVisibility(GONE);
        }else {
            tipIcon4Sec.setVisibility(VISIBLE);
            ItemViewObject.setIconOrImg(tipIcon4Sec, iconUrl, -1, 24);
            tipIcon4Sec.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipIcon4Sec.startAnimation(animation4SecIcon);
                }
            },2000);
            tipIcon4Sec.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipIcon4Sec.setVisibility(GONE);
                }
            },5000);
        }
    }

    /**
     * Positive counts show a number, capped as text: 5 shows "5" and 12 shows "9+". Negative
     * counts show only the dot icon, and zero hides both.
     */
    public static void processIconNum(TextView unReadView, ImageView unReadIcon, int num){
        if(num > 0){
            unReadIcon.setVisibility(GONE);
            unReadView.setVisibility(VISIBLE);
            if(num <= 9){
                unReadView.setText(String.valueOf(num));
            }else {
                unReadView.setText("9+");
            }
        }else if(num < 0){
            unReadView.setVisibility(GONE);
            unReadIcon.setVisibility(VISIBLE);
        }else {
            unReadView.setVisibility(GONE);
            unReadIcon.setVisibility(GONE);
        }
    }

    @Override
    public void setForegroundColor(int color) {
        mTitleView.setTextColor(color);
        mMidTitleView.setTextColor(color);
        mMainIcon.setTextColor(color);
        mAddView.setTextColor(color);
        mReturnView.setTextColor(color);
        // The search icon and hint are null-checked here, but the other views are used without
        // checks.
        if(null != mSearchIconfont){
            mSearchIconfont.setTextColor(color);
        }
        if(null != mSearchHint){
            mSearchHint.setTextColor(color);
        }
    }
}
