/*
 * Shows one chat message's media full screen, either an image/video detail fragment or a goods
 * fragment, with an overlay on top: a sender title bar, a like/comment action bar, a danmaku
 * layer, a goods tab and a comment input with an expression panel. onCreate builds an
 * InteractiveDetailDomain from the intent extras or the data URI, and that domain drives the
 * screen by calling back through the listener methods. Each callback returns early once the
 * activity is finishing and does its view work through runOnUiThread. The fragments report taps,
 * drags and video state through handleEvent, which asks the domain to show or hide the overlay.
 * The input component is created lazily. Its events, and those of the lazily built expression
 * component, pass through one shared EventProcessor that turns them into expression edits and
 * comment sends.
 */
package com.taobao.message.chat.interactive;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.chat.component.expression.ExpressionComponent;
import com.taobao.message.chat.component.expression.base.ExpressionVO;
import com.taobao.message.chat.interactive.api.IInteractivGoodsFragment;
import com.taobao.message.chat.interactive.data.InteractiveDetailDomain;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.uibiz.mediaviewer.R;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailControlListener;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.message.uibiz.mediaviewer.imagedetail.ImageDetailFragment;
import com.taobao.message.uikit.media.expression.ExpressionSpanBuilder;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.statistic.CT;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;

public class InteractiveDetailActivity extends FragmentActivity implements IImageDetailControlListener, IInteractiveDetailControlListener, IGoodsControlListener {

    /**
     * Used only as the tag of the error log written when onCreate fails.
     */
    private final static String TAG = ">>>>>>InteractiveDetailHelper";

    /**
     * Assigned once in initData and left null when neither the extras nor the URI carry a message
     * code, which is why most handlers check it first.
     */
    private InteractiveDetailDomain mDomain;
    /**
     * Hosts the input and expression components through assembleComponent. It is created in
     * onCreate before initView so that later lazy assembly always has a container.
     */
    private DynamicContainer mContainer;

    /**
     * Created at most once by assembleFragment, and only for message types other than 111.
     */
    private ImageDetailFragment mImageDetailFragment;

    private View mActionView;
    private TextView mLikeCountView;
    private TUrlImageView mNoLikeBtn;
    private TUrlImageView mLikeBtn;
    private TextView mCommentView;
    private ImageView mCommentBtn;
    /**
     * Loaded from an animation resource in initView. It loops on the unliked button while that
     * button is shown and is cleared on destroy.
     */
    private ScaleAnimation mNoLikedAnimation;
    /**
     * Built on the first tap of the liked button and reused for every later tap.
     */
    private Animation mRotateAnimation;
    /**
     * One-shot frame animation of nine frames at 80 ms each, 720 ms in all. refreshLiked starts it
     * and stops it again 800 ms later.
     */
    private AnimationDrawable mLikedAnimation;
    /**
     * Uptime in ms of the last accepted like tap. It starts at 0, so the first tap always passes
     * the 1000 ms throttle once uptime is past one second.
     */
    private long mClikeLikeTime;
    private FrameLayout mDanmakuContainer;
    private FrameLayout mInputContainer;
    /**
     * Stays null until initInputContainer runs, either on a comment-button tap or when the action
     * bar is set up with comments enabled.
     */
    private InputContract.IInput chatInputOpenComponent;
    /**
     * Built only the first time the emotion tool asks for the expression panel.
     */
    private ExpressionContract.IExpression expressionComponent;
    /**
     * Created once and shared by the input and expression components, so events from both end up
     * in the same handler.
     */
    private EventProcessor eventProcessor;
    private View mTitleView;
    private PhenixOptions mSenderAvatarPhenixOptions;
    private TUrlImageView mSenderAvatarView;
    private TextView mSenderNickView;
    private TextView mSendTimeView;
    private View moreMedia;
    private View mGoodsTab;
    private TextView mGoodsHint;
    private View mSingleGoodView;
    private View mMultiGoodView;
    private TUrlImageView mSingleGoodPic;
    private TextView mSingleGoodTitle;
    private TextView mSingleGoodPrice;
    private View mMultiGoodHint1;
    private TUrlImageView mMultiGoodPic1;
    private TextView mMultiGoodPrice1;
    private View mMultiGoodHint2;
    private TUrlImageView mMultiGoodPic2;
    private TextView mMultiGoodPrice2;
    private View mMultiGoodHint3;
    private TUrlImageView mMultiGoodPic3;
    private TextView mMultiGoodPrice3;
    private ImageView mGoodsBtn;
    /**
     * Added at most once, only for message type 111, and obtained from the domain's service rather
     * than constructed here.
     */
    private Fragment mGoodsFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window format and the no-title feature must both be set before setContentView,
        // because Android rejects requestWindowFeature once content has been added.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_interactive_detail_layout);

        mContainer = new DynamicContainer(this, TaoIdentifierProvider.getIdentifier());

        // Any throwable during view binding or domain creation is logged and the activity finishes
        // rather than staying half built.
        try {
            initView();
            initData(getIntent());
        } catch (Throwable throwable) {
            MessageLog.e(TAG, ">>>>InteractiveDetail create error >>>>>> " + throwable.getMessage());
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the page view for analytics with its spm value on every resume, and onPause
        // leaves the page again so each visible period is counted.
        UTWrapper.record4PageWithSPM(this, "Page_ChatInteract_Detail", null, "12971259", null);
        if (mDomain != null) {
            // The domain is resumed, paused and destroyed in step with the activity lifecycle, and
            // only when it exists.
            mDomain.resumeInteractiveDetail();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTWrapper.leavePage(this);
        if (mDomain != null) {
            mDomain.pauseInteractiveDetail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mDomain != null) {
            mDomain.destroyInteractiveDetail();
        }

        // The animation is detached from the button before the reference is dropped, so the view
        // does not keep running it.
        if (mNoLikedAnimation != null) {
            mNoLikeBtn.clearAnimation();
            mNoLikedAnimation = null;
        }

        if (mLikedAnimation != null) {
            mLikedAnimation.stop();
            mLikedAnimation = null;
        }
        if (chatInputOpenComponent != null) {
            // Unmounts the input component only if initInputContainer ever built it.
            chatInputOpenComponent.componentWillUnmount();
        }
    }

    /**
     * Handles taps by view id. Each branch is independent, and ids that match no branch are
     * ignored.
     */
    public void click(View v) {
        int id = v.getId();
        // A tap on the input container while it is open closes it: the view is hidden, the typed
        // text is discarded and the panel and keyboard are dismissed.
        if (id == R.id.input_container) {
            if (mInputContainer.getVisibility() == View.VISIBLE) {
                mInputContainer.setVisibility(View.GONE);
                chatInputOpenComponent.cleanInputText();
                chatInputOpenComponent.hideContentAndSoftInput();
            }
        } else if (id == R.id.rl_back_btn) {
            finish();
        } else if (id == R.id.more_media_history) {
            // Builds the history page URI from the domain's target type, target id, biz type and
            // conversation id as query parameters, then opens it and records the click.
            Uri.Builder uriBuilder = Uri.parse("https://tb.cn/n/im/dynamic/pictureHistory.html").buildUpon()
                    .appendQueryParameter("targetType", mDomain.getTarget().getTargetType())
                    .appendQueryParameter("targetId", mDomain.getTarget().getTargetId())
                    .appendQueryParameter("bizType", String.valueOf(mDomain.getBizType()))
                    .appendQueryParameter("conversationId", mDomain.getCcode());
            Nav.a(this).b(uriBuilder.build());
            recordClickHistory();
        } else if (id == R.id.iv_goods_btn) {
            if (mDomain != null) {
                // Opens the domain's goods URL with the application context, and only when the URL
                // is non-empty.
                String url = mDomain.getGoodsUrl();
                if (!TextUtils.isEmpty(url)) {
                    Nav.a(Env.getApplication()).b(url);
                }
            }
        } else if (id == R.id.iv_comment_btn) {
            // The input is built on first use, and each tap then shows the container and raises
            // the keyboard.
            if (chatInputOpenComponent == null) {
                initInputContainer();
            }
            mInputContainer.setVisibility(View.VISIBLE);
            chatInputOpenComponent.showSoftInput();
        } else if (id == R.id.iv_no_like_btn) {
            // The unliked button can be INVISIBLE (its initial state) or GONE, and taps on it
            // count only while it is fully visible.
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }

            if (mDomain != null && !mDomain.isLiked()) {
                // The click is recorded before the throttle checks, so taps that are dropped below
                // are still counted.
                UTWrapper.recordClick("Page_ChatInteract_Detail", CT.Button, "ChatInteractDetail_Like", null, null);

                // Taps within one second of the last accepted like are dropped. For example, with
                // the last accepted tap at 4500 ms, a tap at 5000 gives 500 < 1000 and is ignored,
                // while a tap at 5600 goes through.
                if (SystemClock.uptimeMillis() - mClikeLikeTime < 1000) {
                    return;
                }
                // A tap is also ignored while the liked frame animation is still playing.
                if (mLikedAnimation.isRunning()) {
                    return;
                }
                // The time is stored only for accepted taps, so the one-second window always
                // starts from the last like that reached the domain.
                mClikeLikeTime = SystemClock.uptimeMillis();
                mDomain.onLiked();
            }
        } else if (id == R.id.iv_like_btn) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }

            // An already-liked button only wiggles when tapped; there is no unlike path here.
            if (mDomain != null && mDomain.isLiked()) {
                if (mRotateAnimation == null) {
                    // Rotates about the view's centre toward 10 degrees. CycleInterpolator(4)
                    // swings it back and forth four times within each 300 ms run, and the single
                    // repeat makes 600 ms in all.
                    mRotateAnimation = new RotateAnimation(0f, 10f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation.setInterpolator(new CycleInterpolator(4f));
                    mRotateAnimation.setRepeatCount(1);
                    mRotateAnimation.setDuration(300);
                }
                mLikeBtn.startAnimation(mRotateAnimation);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Acts on the release of BACK only. If the input is open, it closes the input and consumes
        // the event so the key does not reach the default back handling.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (mInputContainer != null && mInputContainer.getVisibility() == View.VISIBLE) {
                mInputContainer.setVisibility(View.GONE);
                chatInputOpenComponent.cleanInputText();
                chatInputOpenComponent.hideContentAndSoftInput();
                return true;
            }
        }

        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass sees the key first. For BACK with the input still open, the input is
        // closed and false is returned instead of the superclass result.
        boolean handler = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mInputContainer != null && mInputContainer.getVisibility() == View.VISIBLE) {
                mInputContainer.setVisibility(View.GONE);
                chatInputOpenComponent.cleanInputText();
                chatInputOpenComponent.hideContentAndSoftInput();
                return false;
            }
        }
        return handler;
    }

    @Override
    public void handleEvent(BubbleEvent<?> event) {
        // A single touch on the goods fragment first closes an open input and stops there; only a
        // touch made with the input already closed toggles the overlay.
        if (TextUtils.equals(GoodsContract.Event.EVENT_GOODS_SINGLE_TOUCH, event.name)) {
            if (this.mInputContainer.getVisibility() == View.VISIBLE) {
                if (mInputContainer != null && mInputContainer.getVisibility() == View.VISIBLE) {
                    mInputContainer.setVisibility(View.GONE);
                    chatInputOpenComponent.cleanInputText();
                    chatInputOpenComponent.hideContentAndSoftInput();
                }
                return;
            }
            if (mDomain != null) {
                // The danmaku container's visibility serves as the overlay state, because the show
                // and hide calls always set the title, the action bar and the danmaku layer
                // together.
                if (mDanmakuContainer.getVisibility() != View.VISIBLE) {
                    mDomain.showInteractiveDetailView();
                } else {
                    mDomain.hidInteractiveDetailView();
                }
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_DRAGGING_MESSAGE, event.name)) {
            if (mDomain != null) {
                // Dragging the media hides the overlay so that it does not move with or cover the
                // dragged content.
                mDomain.hidInteractiveDetailView();
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_IMAGE_LAYOUT_SCALE_BEGIN, event.name)) {
            // Hides the overlay when a scale gesture starts, and only if the overlay is currently
            // showing.
            if (mDomain != null && mDanmakuContainer.getVisibility() == View.VISIBLE) {
                mDomain.hidInteractiveDetailView();
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_VIDEO_START, event.name)) {
            // nothing to do when a video starts
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_VIDEO_PAUSE, event.name)) {
            if (mDomain != null) {
                // A paused video and a visible media controller both hide the overlay, and the
                // controller hiding shows it again, so the controller and the overlay do not
                // appear together.
                mDomain.hidInteractiveDetailView();
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_VIDEO_MEDIA_CONTROLLER_SHOW, event.name)) {
            if (mDomain != null) {
                mDomain.hidInteractiveDetailView();
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_VIDEO_MEDIA_CONTROLLER_HIDE, event.name)) {
            if (mDomain != null) {
                mDomain.showInteractiveDetailView();
            }
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_IMAGE_LAYOUT_SINGLE_TOUCH, event.name)) {
            // A single touch on the image toggles the overlay, using the same visibility test as
            // the goods touch above.
            if (mDomain != null) {
                if (mDanmakuContainer.getVisibility() != View.VISIBLE) {
                    mDomain.showInteractiveDetailView();
                } else {
                    mDomain.hidInteractiveDetailView();
                }
            }
        }
    }

    @Override
    public void handleInitInteractiveDetail() {
        // The domain may call this from another thread after the activity has begun finishing, so
        // the work is skipped then and otherwise posted to the UI thread.
        if (isFinishing()) {
            return;
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                assembleFragment();
            }
        });
    }

    /**
     * Chooses the fragment by the domain's message type. The null checks make repeated calls add
     * nothing, and commitAllowingStateLoss lets the commit proceed even after the activity state
     * has been saved.
     */
    private void assembleFragment() {
        if (mDomain != null) {
            // message type 111 shows the goods fragment
            if (111 == mDomain.getMsgType()) {
                if (mGoodsFragment == null) {
                    mGoodsFragment = mDomain.getLikeCommentDanmakuService().getInteractivGoodsFragment();
                    // The goods fragment receives the same argument bundle as the image fragment
                    // and has this activity registered as its goods control listener.
                    mGoodsFragment.setArguments(mDomain.getBundle());
                    ((IInteractivGoodsFragment)mGoodsFragment).setGoodsControlListener(this);
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mGoodsFragment)
                            .commitAllowingStateLoss();
                }
                // The media-history link is hidden for type 111 messages.
                moreMedia.setVisibility(View.GONE);
            } else {
                if (mImageDetailFragment == null) {
                    mImageDetailFragment = new ImageDetailFragment();
                    // Registers this activity for image-detail changes, which arrive in
                    // handleMessageChange and handleEvent.
                    mImageDetailFragment.setImageDetailChangeListener(this);
                    mImageDetailFragment.setArguments(mDomain.getBundle());
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mImageDetailFragment)
                            .commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void handleInteractiveDetailTitle(final InteractiveDetailDomain domain) {
        if (isFinishing()) {
            return;
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The circular-crop options for the avatar are built once and kept on the view, so
                // later title updates only change the URL.
                if (mSenderAvatarPhenixOptions == null) {
                    mSenderAvatarPhenixOptions = new PhenixOptions();
                    mSenderAvatarPhenixOptions.a(new BitmapProcessor[]{new CropCircleBitmapProcessor(73.0f, Color.WHITE)});
                    mSenderAvatarView.setPhenixOptions(mSenderAvatarPhenixOptions);
                }

                mSenderAvatarView.setImageUrl(domain.getSenderAvatar());
                mSenderNickView.setText(domain.getSenderNick());
                mSendTimeView.setText(domain.getSendTime());
                // The title bar becomes visible only after the avatar, nick and send time have
                // been filled in from the domain.
                mTitleView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void handleInteractiveDetailDanmaku(final InteractiveDetailDomain domain) {
        if (isFinishing()) {
            return;
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The domain draws its danmaku into the container with this activity as context,
                // and the container is then shown.
                domain.handleInteractiveDetailDanmaku(InteractiveDetailActivity.this, mDanmakuContainer);
                mDanmakuContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void handleInteractiveDetailAction(final InteractiveDetailDomain domain, final boolean needLickCommentDanmaku) {
        if (isFinishing()) {
            return;
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The goods button is shown only for message type 111, whichever branch below is
                // taken.
                mGoodsBtn.setVisibility(111 == domain.getMsgType() ? View.VISIBLE : View.GONE);
                // With star and comment views switched off, both like buttons and the comment
                // button are hidden, and the method returns before the action bar is made visible.
                if (!MessageVO2StarViewHelper.isStarAndCommViewShow()) {
                    mLikeBtn.setVisibility(View.INVISIBLE);
                    mNoLikeBtn.setVisibility(View.GONE);
                    mCommentBtn.setVisibility(View.GONE);
                    return;
                }

                // When needLickCommentDanmaku is false, all like and comment setup is skipped, but
                // the action bar is still shown at the end.
                if (needLickCommentDanmaku) {
                    mCommentBtn.setVisibility(View.VISIBLE);
                    // The comment count label is shown only when the total is positive, so a total
                    // of 0 hides it.
                    mCommentView.setVisibility(domain.getCommentTotal() > 0 ? View.VISIBLE : View.GONE);
                    mCommentView.setText(String.valueOf(domain.getCommentTotal()));
                    // When comments are on but stars are off, the like buttons are hidden and the
                    // method returns, which also skips input setup and showing the action bar.
                    if (!MessageVO2StarViewHelper.isStarViewShow()) {
                        mLikeBtn.setVisibility(View.INVISIBLE);
                        mNoLikeBtn.setVisibility(View.GONE);
                        return;
                    } else {
                        // A liked message shows the static last frame and hides the unliked
                        // button. An unliked one runs the pulse on the unliked button and puts the
                        // frame animation back on the hidden liked button so refreshLiked can play
                        // it.
                        if (mDomain.isLiked()) {
                            mLikeBtn.setImageDrawable(getResources().getDrawable(R.drawable.interactivite_like_anim_9));
                            mLikeBtn.setVisibility(View.VISIBLE);
                            if (mNoLikedAnimation != null) {
                                mNoLikeBtn.clearAnimation();
                            }
                            mNoLikeBtn.setVisibility(View.GONE);
                        } else {
                            mNoLikeBtn.setImageUrl(SchemeInfo.a(R.drawable.interactivite_no_like));
                            mNoLikeBtn.setVisibility(View.VISIBLE);
                            mNoLikeBtn.startAnimation(mNoLikedAnimation);

                            mLikeBtn.setImageDrawable(mLikedAnimation);
                            mLikeBtn.setVisibility(View.INVISIBLE);
                        }

                        mLikeCountView.setVisibility(domain.getLikeTotal() > 0 ? View.VISIBLE : View.GONE);
                        mLikeCountView.setText(String.valueOf(domain.getLikeTotal()));
                    }

                    // The input is built here so that the delayed opening below always has a
                    // component to show.
                    if (chatInputOpenComponent == null) {
                        initInputContainer();
                    }
                    // On a comment entry with no comments yet, the input opens once after 500 ms.
                    // The flag is cleared first so that later action refreshes do not open it
                    // again.
                    if (domain.isCommEnter() && domain.getCommentTotal() <= 0) {
                        domain.setCommEnter(false);
                        UIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may have started finishing during the 500 ms delay,
                                // so the input is touched only if it has not.
                                if (!isFinishing()) {
                                    mInputContainer.setVisibility(View.VISIBLE);
                                    chatInputOpenComponent.showSoftInput();
                                }
                            }
                        }, 500);
                    }

                }
                mActionView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void refreshLiked(final InteractiveDetailDomain domain) {
        if (isFinishing()) {
            return;
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when the like total is 0. Otherwise it plays the liked frames and
                // always updates the count label.
                if (domain.getLikeTotal() > 0) {
                    if (mLikedAnimation != null) {
                        mNoLikeBtn.setVisibility(View.GONE);
                        mNoLikeBtn.clearAnimation();
                        mLikeBtn.setVisibility(View.VISIBLE);
                        mLikedAnimation.start();

                        // Waits 800 ms, which is past the 720 ms of frames, then stops the
                        // animation and either pins the last liked frame or, if the domain now
                        // reports not liked, returns to the pulsing unliked button.
                        UIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    if (mLikedAnimation != null) {
                                        mLikedAnimation.stop();
                                    }

                                    if (mDomain.isLiked()) {
                                        mLikeBtn.setImageDrawable(getResources().getDrawable(R.drawable.interactivite_like_anim_9));
                                    } else {
                                        mLikeBtn.setVisibility(View.INVISIBLE);
                                        mNoLikeBtn.setVisibility(View.VISIBLE);
                                        mNoLikeBtn.startAnimation(mNoLikedAnimation);
                                    }
                                }
                            }
                        }, 800);
                    }

                    mLikeCountView.setVisibility(View.VISIBLE);
                    mLikeCountView.setText(String.valueOf(domain.getLikeTotal()));
                }
            }
        });
    }

    @Override
    public void refreshComment(final InteractiveDetailDomain domain) {
        if (isFinishing()) {
            return;
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs after a comment is sent: it closes the input and discards its text, and
                // updates the count only for a positive total, leaving a 0 total unchanged.
                mInputContainer.setVisibility(View.GONE);
                chatInputOpenComponent.cleanInputText();
                chatInputOpenComponent.hideContentAndSoftInput();
                if (domain.getCommentTotal() > 0) {
                    mCommentView.setText(String.valueOf(domain.getCommentTotal()));
                    mCommentView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hidInteractiveDetailView() {
        if (isFinishing()) {
            return;
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the title, the action bar and the danmaku layer together. The goods tab is
                // not touched here.
                mTitleView.setVisibility(View.GONE);
                mActionView.setVisibility(View.GONE);
                mDanmakuContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showInteractiveDetailView() {
        if (isFinishing()) {
            return;
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the same three views that the hide call above clears, and leaves the goods
                // tab as it is.
                mTitleView.setVisibility(View.VISIBLE);
                mActionView.setVisibility(View.VISIBLE);
                mDanmakuContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showInteractiveGoodsView(final InteractiveDetailDomain domain) {
        if (isFinishing()) {
            return;
        }
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty goods list hides the tab. Lists of one, two or three items get a
                // layout, and longer lists show the tab without any branch below filling cards.
                if (domain.getGoods() != null && domain.getGoods().size() > 0) {
                    mGoodsTab.setVisibility(View.VISIBLE);
                    // The hint text is set only for message types 102 and 105; any other type
                    // keeps the hint's current text.
                    if (domain.getMsgType() == 102) {
                        mGoodsHint.setText("图片中的宝贝");
                    } else if (domain.getMsgType() == 105) {
                        mGoodsHint.setText("视频中的宝贝");
                    }

                    // The exposure is recorded once per call, before the cards are filled, with
                    // the goods count as a property.
                    recordExposeGoods();
                    if (domain.getGoods().size() == 1) {
                        final Goods goods = domain.getGoods().get(0);
                        mSingleGoodView.setVisibility(View.VISIBLE);
                        mSingleGoodView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Builds the item page URL from the goods id. Every click handler
                                // here records its 1-based slot number, so this one sends "1".
                                String url = "http://item.taobao.com/item.htm?id="+ goods.id;
                                Nav.a(InteractiveDetailActivity.this).b(Uri.parse(url));
                                recordClickGood("1");
                            }
                        });
                        mMultiGoodView.setVisibility(View.GONE);
                        mSingleGoodPic.setImageUrl(goods.pic_url);
                        mSingleGoodTitle.setText(goods.title);
                        mSingleGoodPrice.setText(goods.price);
                    } else if (domain.getGoods().size() == 2) {
                        // With two goods, slots 1 and 2 take the list items in order and the slot
                        // 3 hint and picture are hidden.
                        final Goods goods1 = domain.getGoods().get(0);
                        final Goods goods2 = domain.getGoods().get(1);
                        mSingleGoodView.setVisibility(View.GONE);
                        mMultiGoodView.setVisibility(View.VISIBLE);
                        mMultiGoodHint1.setVisibility(View.VISIBLE);

                        mMultiGoodPic1.setVisibility(View.VISIBLE);
                        mMultiGoodPic1.setImageUrl(goods1.pic_url);
                        mMultiGoodPrice1.setText(goods1.price);

                        mMultiGoodHint2.setVisibility(View.VISIBLE);

                        mMultiGoodPic2.setVisibility(View.VISIBLE);
                        mMultiGoodPic2.setImageUrl(goods2.pic_url);

                        // Click listeners are replaced on each call, so a slot always opens the
                        // item currently shown in it.
                        mMultiGoodPic1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String url = "http://item.taobao.com/item.htm?id="+ goods1.id;
                                Nav.a(InteractiveDetailActivity.this).b(Uri.parse(url));
                                recordClickGood("1");
                            }
                        });
                        mMultiGoodPic2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String url = "http://item.taobao.com/item.htm?id="+ goods2.id;
                                Nav.a(InteractiveDetailActivity.this).b(Uri.parse(url));
                                recordClickGood("2");
                            }
                        });

                        mMultiGoodPrice2.setText(goods2.price);

                        mMultiGoodHint3.setVisibility(View.GONE);
                        mMultiGoodPic3.setVisibility(View.GONE);

                    } else if (domain.getGoods().size() == 3) {
                        // With three goods, slots 1 to 3 take the list items in list order, and
                        // each slot has its own price, picture and click handler.
                        final Goods goods3 = domain.getGoods().get(0);
                        final Goods goods4 = domain.getGoods().get(1);
                        final Goods goods5 = domain.getGoods().get(2);
                        mSingleGoodView.setVisibility(View.GONE);
                        mMultiGoodView.setVisibility(View.VISIBLE);

                        mMultiGoodHint1.setVisibility(View.VISIBLE);
                        mMultiGoodPic1.setVisibility(View.VISIBLE);
                        mMultiGoodPic1.setImageUrl(goods3.pic_url);
                        mMultiGoodPrice1.setText(goods3.price);

                        mMultiGoodHint2.setVisibility(View.VISIBLE);
                        mMultiGoodPic2.setVisibility(View.VISIBLE);
                        mMultiGoodPic2.setImageUrl(goods4.pic_url);
                        mMultiGoodPrice2.setText(goods4.price);

                        mMultiGoodHint3.setVisibility(View.VISIBLE);
                        mMultiGoodPic3.setVisibility(View.VISIBLE);
                        mMultiGoodPic3.setImageUrl(goods5.pic_url);
                        mMultiGoodPrice3.setText(goods5.price);

                        mMultiGoodPic1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String url = "http://item.taobao.com/item.htm?id="+ goods3.id;
                                Nav.a(InteractiveDetailActivity.this).b(Uri.parse(url));
                                recordClickGood("1");
                            }
                        });
                        mMultiGoodPic2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String url = "http://item.taobao.com/item.htm?id="+ goods4.id;
                                Nav.a(InteractiveDetailActivity.this).b(Uri.parse(url));
                                recordClickGood("2");
                            }
                        });
                        mMultiGoodPic3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String url = "http://item.taobao.com/item.htm?id="+ goods5.id;
                                Nav.a(InteractiveDetailActivity.this).b(Uri.parse(url));
                                recordClickGood("3");
                            }
                        });
                    }

                } else {
                    mGoodsTab.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void hideInteractiveGoodsView(final InteractiveDetailDomain domain) {
        if (isFinishing()) {
            return;
        }
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides only the goods tab; the rest of the overlay is left as it is.
                mGoodsTab.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showInteractiveLikeCommentDanmakuView(InteractiveDetailDomain domain) {
        if (isFinishing()) {
            return;
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forces every overlay control visible, whatever the counts or the liked state.
                mTitleView.setVisibility(View.VISIBLE);
                mActionView.setVisibility(View.VISIBLE);
                mGoodsBtn.setVisibility(View.VISIBLE);
                mLikeCountView.setVisibility(View.VISIBLE);
                mLikeBtn.setVisibility(View.VISIBLE);
                mNoLikeBtn.setVisibility(View.VISIBLE);
                mCommentView.setVisibility(View.VISIBLE);
                mCommentBtn.setVisibility(View.VISIBLE);
                mDanmakuContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideInteractiveLikeCommentDanmakuView(final InteractiveDetailDomain domain) {
        if (isFinishing()) {
            return;
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The title and action bar stay visible while their inner controls and the danmaku
                // layer become INVISIBLE, so the layout keeps their space.
                mTitleView.setVisibility(View.VISIBLE);
                mActionView.setVisibility(View.VISIBLE);
                mGoodsBtn.setVisibility(View.INVISIBLE);
                mLikeCountView.setVisibility(View.INVISIBLE);
                mLikeBtn.setVisibility(View.INVISIBLE);
                mNoLikeBtn.setVisibility(View.INVISIBLE);
                mCommentView.setVisibility(View.INVISIBLE);
                mCommentBtn.setVisibility(View.INVISIBLE);
                mDanmakuContainer.setVisibility(View.INVISIBLE);
            }
        });
    }

     @Override
    public void handleMessageChange(Message message) {
        // Called when the image fragment moves to another message. The swipe is recorded with the
        // domain's biz type before anything else.
        HashMap<String, String> properties = new HashMap<String, String>(4);
        properties.put("bizType", String.valueOf(mDomain.getBizType()));
        UTWrapper.recordClick(this, CT.Button, "SwiftPic_Click", null, properties);

        // An open input is closed and cleared so that text typed for the previous message is not
        // carried over.
        if (mInputContainer.getVisibility() == View.VISIBLE) {
            mInputContainer.setVisibility(View.GONE);
            chatInputOpenComponent.cleanInputText();
            chatInputOpenComponent.hideContentAndSoftInput();
        }
        if (mLikedAnimation != null) {
            mLikedAnimation.stop();
        }

        if (mDomain != null) {
            // The overlay is hidden before the danmaku refresh and the reload for the new message,
            // so content of the old message is not shown during the reload, and the goods tab is
            // hidden until it is rebuilt.
            mDomain.hidInteractiveDetailView();
            mDomain.refreshDanmaku();
            mDomain.refreshInteractiveDetail(message);
            mDomain.hideInteractiveGoodsView();
        }
    }

    private void initView() {
        // Both media containers are sized to the full screen width and the screen height minus the
        // status bar. For example, a 1920 px screen with a 72 px status bar gives 1848 px.
        int height = DisplayUtil.getScreenHeight() - DisplayUtil.getStatusBarHeight(Env.getApplication());
        int width = DisplayUtil.getScreenWidth();

        View mContentContainer = findViewById(R.id.content_container);
        if (mContentContainer != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentContainer.getLayoutParams();
            params.height = height;
            params.width = width;
            mContentContainer.setLayoutParams(params);
        }

        View mFragmentContainer = findViewById(R.id.fragment_container);
        if (mFragmentContainer != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFragmentContainer.getLayoutParams();
            params.height = height;
            params.width = width;
            mFragmentContainer.setLayoutParams(params);
        }

        mDanmakuContainer = (FrameLayout) findViewById(R.id.danmaku_container);
        mInputContainer = (FrameLayout) findViewById(R.id.input_container);

        mTitleView = findViewById(R.id.rl_interactive_title);
        mSenderAvatarView = (TUrlImageView) findViewById(R.id.iv_sender_avatar);
        mSenderNickView = (TextView) findViewById(R.id.tv_sender_nick);
        mSendTimeView = (TextView) findViewById(R.id.tv_send_time);

        mActionView = findViewById(R.id.rl_interactive_action);
        mGoodsBtn = (ImageView) findViewById(R.id.iv_goods_btn);
        mLikeCountView = (TextView) findViewById(R.id.tv_like_count);
        mLikeBtn = (TUrlImageView) findViewById(R.id.iv_like_btn);
        mNoLikeBtn = (TUrlImageView) findViewById(R.id.iv_no_like_btn);
        mCommentView = (TextView) findViewById(R.id.tv_comment_count);
        mCommentBtn = (ImageView) findViewById(R.id.iv_comment_btn);
        mGoodsTab = findViewById(R.id.goods_tab);
        mGoodsHint = (TextView) findViewById(R.id.goods_hint);
        mSingleGoodView = findViewById(R.id.single_good);
        mMultiGoodView = findViewById(R.id.multi_goods);

        mSingleGoodPic = (TUrlImageView) findViewById(R.id.single_good_pic);
        mSingleGoodTitle = (TextView) findViewById(R.id.single_good_title);
        mSingleGoodPrice = (TextView) findViewById(R.id.single_good_price);

        mMultiGoodHint1 = findViewById(R.id.good_hint_1);
        mMultiGoodPic1 = (TUrlImageView) findViewById(R.id.good_pic_1);
        mMultiGoodPrice1 = (TextView) findViewById(R.id.good_price_1);

        mMultiGoodHint2 = findViewById(R.id.good_hint_2);
        mMultiGoodPic2 = (TUrlImageView) findViewById(R.id.good_pic_2);
        mMultiGoodPrice2 = (TextView) findViewById(R.id.good_price_2);


        mMultiGoodHint3 = findViewById(R.id.good_hint_3);
        mMultiGoodPic3 = (TUrlImageView) findViewById(R.id.good_pic_3);
        mMultiGoodPrice3 = (TextView) findViewById(R.id.good_price_3);

        moreMedia = findViewById(R.id.more_media_history);
        // Both animations are built only when still null, so a repeated initView does not reload
        // them.
        if (mNoLikedAnimation == null) {
            mNoLikedAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.interactivite_no_like_anim);
        }
        if (mLikedAnimation == null) {
            mLikedAnimation = new AnimationDrawable();
            mLikedAnimation.setOneShot(true);
            // Looks up the drawables interactivite_like_anim_1 to _9 by name and shows each for 80
            // ms. Frame 9 is also the static image used elsewhere for the liked state.
            for (int i = 1; i < 10; i++) {
                int resId = getResources().getIdentifier("interactivite_like_anim_" + i,
                        "drawable", getPackageName());
                Drawable drawable = getResources().getDrawable(resId);

                mLikedAnimation.addFrame(drawable, 80);
            }
        }
        mLikeBtn.setImageDrawable(mLikedAnimation);
        // Every control starts INVISIBLE, and the domain callbacks reveal them once data arrives.
        mGoodsBtn.setVisibility(View.INVISIBLE);
        mLikeCountView.setVisibility(View.INVISIBLE);
        mLikeBtn.setVisibility(View.INVISIBLE);
        mNoLikeBtn.setVisibility(View.INVISIBLE);
        mCommentView.setVisibility(View.INVISIBLE);
        mCommentBtn.setVisibility(View.INVISIBLE);
        mDanmakuContainer.setVisibility(View.INVISIBLE);
    }

    private void initData(final Intent intent) {
        // Extras are read first and the URI second. When both carry a message code, the domain
        // built from the URI replaces the one built from the extras.
        if (intent != null) {
            paramsFromIntent(intent);
            paramsFromUrl(intent);
        }
    }

    private void paramsFromIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A domain is built from the extras only when the message-code key holds a
                // serializable value.
                if (bundle.getSerializable("MESSAGE_PARAM_MESSAGE_CODE") == null) {
                    return;
                }
                mDomain = new InteractiveDetailDomain(this, bundle, this);
            }
        }
    }

    private void paramsFromUrl(Intent intent) {
        if (intent != null && intent.getData() != null) {
            Uri uri = Uri.parse(intent.getData().toString());
            String messageCode = uri.getQueryParameter("messageCode");
            // A URI without a non-empty messageCode query parameter leaves the domain unchanged.
            if (TextUtils.isEmpty(messageCode)) {
                return;
            }
            mDomain = new InteractiveDetailDomain(this, uri, this);
        }
    }
    private void initInputContainer() {
        // Creates the input component, assembles it into the container and moves its view into
        // mInputContainer. The view is first detached from any current parent, because Android
        // lets a view have only one parent.
        chatInputOpenComponent = new InputComponent();
        InputContract.Props props = new InputContract.Props();
        mContainer.assembleComponent(chatInputOpenComponent, props);
        final View uiView = chatInputOpenComponent.getUIView();
        if(uiView != null && uiView.getParent() instanceof ViewGroup) {
            ((ViewGroup) uiView.getParent()).removeView(uiView);
        }
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Keeps the input pinned to the bottom of its container at full width.
        p.gravity = Gravity.BOTTOM;
        uiView.setLayoutParams(p);
        mInputContainer.addView(uiView);

        // The emotion tool passes the emoji string first and the keyboard string second, both as
        // its title and as its icon.
        ChatInputItemVO emotionItem = new ChatInputItemVO(2, "emotion", IChatInputView.ChatInputPosition.RIGHTIN);
        //未选中状态下的标题及图标
        int id = getStringIdByName("emoji_light");
        int keyboardID = getStringIdByName("keyboard_light");
        emotionItem.setTitle(Env.getApplication().getString(id), Env.getApplication().getString(keyboardID));
        emotionItem.setIconUrl(Env.getApplication().getString(id), Env.getApplication().getString(keyboardID));
        chatInputOpenComponent.addChatInputTool(emotionItem);

        String sendText = getResources().getString(R.string.alimp_chat_input_item_send);
        // The send tool is placed at the right, uses the localized send text for its title and
        // content description and the common button background, and is sized 48 by 30.
        ChatInputItemVO sendItem = new ChatInputItemVO(1, "send", IChatInputView.ChatInputPosition.RIGHT);
        //未选中状态下的标题及图标
        sendItem.setTitle(sendText, sendText);
        sendItem.setContentDescription(sendText, sendText);
        sendItem.setIconUrl(SchemeInfo.a(R.drawable.wx_common_btn_bg), SchemeInfo.a(R.drawable.wx_common_btn_bg));
        sendItem.setSize(48, 30);
        chatInputOpenComponent.addChatInputTool(sendItem);

        if (eventProcessor == null) {
            // Handles emotion, click_expression, event.message.inputStop and send by name and
            // passes every other event to the default handler.
            eventProcessor = new EventProcessor() {
                @Override
                public boolean handleEvent(BubbleEvent<?> event) {
                    if (TextUtils.equals(event.name, "emotion")) {
                        //显示表情
                        handleExpressionButton(event);
                        return true;
                    }
                    if (TextUtils.equals(event.name, "click_expression")) {
                        handleExpressionClick((BubbleEvent<ExpressionVO>) event);
                        return true;
                    }
                    if(TextUtils.equals(event.name, "event.message.inputStop")) {
                        //隐藏emoji键盘
                        mInputContainer.setVisibility(View.GONE);
                        return true;
                    }
                    if(TextUtils.equals(event.name, "send")) {
                        //发送按钮
                        final String input = chatInputOpenComponent.getInputText().toString().trim();
                        if (!TextUtils.isEmpty(input) && mDomain != null) {
                            UTWrapper.recordClick("Page_ChatInteract_Detail", CT.Button, "ChatInteractDetail_Comment", null, null);
                            mDomain.onSendComment(input);
                        }
                        return true;
                    }
                    return super.handleEvent(event);
                }
            };
        }
        chatInputOpenComponent.setDispatchParent(eventProcessor);

    }

    private void handleExpressionButton(Event<?> event) {
        // The expression component is built once, with its bar disabled, and uses the same event
        // processor so that expression clicks come back to click_expression.
        if (expressionComponent == null) {
            expressionComponent = new ExpressionComponent(TaoIdentifierProvider.getIdentifier(), "im_cc", this);
            mContainer.assembleComponent(expressionComponent);
            expressionComponent.enableBar(false);
            expressionComponent.setDispatchParent(eventProcessor);
        }
        // When boolArg0 is true, the expression panel is detached from any parent and shown as the
        // input's content in place of the keyboard. When it is false, the soft keyboard comes
        // back.
        if (event.boolArg0) {
            chatInputOpenComponent.replaceEditInput(null);
            View expressionView = expressionComponent.getUIView();
            if(expressionView != null && expressionView.getParent() instanceof ViewGroup) {
                ((ViewGroup) expressionView.getParent()).removeView(expressionView);
            }
            chatInputOpenComponent.replaceContent(expressionComponent.getUIView());
            chatInputOpenComponent.showContent();
        } else {
            chatInputOpenComponent.showSoftInput();
        }
    }

    private void handleExpressionClick(BubbleEvent<ExpressionVO> event) {
        ExpressionVO expressionVO = event.object;
        if (expressionVO == null) {
            return;
        }
        // Type 2 removes one character from the input and type 1 inserts the expression span.
        // Other types are ignored.
        if (expressionVO.type == 2) {
            //删除
            chatInputOpenComponent.deleteInputChar();
        } else if (expressionVO.type == 1) {
            int index = chatInputOpenComponent.getInputSelectionStart();
            // The span is inserted at the selection start, and nothing is inserted when the
            // selection start is -1.
            if (index != -1) {
                chatInputOpenComponent.getInputEditableText().insert(index,
                        ExpressionSpanBuilder.getSpanWithCache(Env.getApplication(), expressionVO.iconRes, expressionVO.value));
            }
        }
    }

    private int getStringIdByName(String label) {
        // Resolves the string resource named uik_icon_ followed by the label in the application
        // package. getIdentifier returns 0 when no such name exists.
        return Env.getApplication().getResources().getIdentifier("uik_icon_" + label,
                "string", Env.getApplication().getPackageName());
    }

    private void recordExposeGoods() {
        // The exposure carries the biz type, the message id and the number of goods shown.
        HashMap<String, String> properties = new HashMap<>(4);
        properties.put("bizType", String.valueOf(mDomain.getBizType()));
        properties.put("MessageId", mDomain.getMessageId());
        properties.put("GoodsNum", String.valueOf(mDomain.getGoods().size()));
        UTWrapper.recordExpose("Page_ChatInteract_Detail", "WithGoods_Show", null, properties);
    }

    private void recordClickGood(String number) {
        // Carries the same properties as the exposure plus the 1-based slot that was tapped.
        HashMap<String, String> properties = new HashMap<>(4);
        properties.put("bizType", String.valueOf(mDomain.getBizType()));
        properties.put("MessageId", mDomain.getMessageId());
        properties.put("GoodsNum", String.valueOf(mDomain.getGoods().size()));
        properties.put("clickNum", number);
        UTWrapper.recordClick("Page_ChatInteract_Detail", CT.Button, "WithGoods_Click", null, properties);
    }

    private void recordClickHistory() {
        HashMap<String, String> properties = new HashMap<>(4);
        // Records the tap on the media-history link with the domain's biz type.
        properties.put("bizType", String.valueOf(mDomain.getBizType()));
        UTWrapper.recordClick("Page_ChatInteract_Detail", CT.Button, "ViewAll_Click", null, properties);
    }
}
