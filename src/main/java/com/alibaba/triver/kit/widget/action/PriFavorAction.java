/*
 * Provides a title-bar subscribe (favor) button whose icon and label follow the page's favor
 * state. getView builds the button once and styles it. If the account service reports a login, it
 * then asks FavorProxyImpl for the current state. A click calls switchAttention, which sends an
 * add or a remove request depending on the attentioned flag. Each request reports back through a
 * MyFavorListener tagged with its request type; the listener updates attentioned, shows a toast,
 * broadcasts the change, redraws the button and pushes the state to IFollowProxy. Because
 * attentioned starts false and changes only in those callbacks, a click before the check returns
 * is treated as a new favor.
 */
package com.alibaba.triver.kit.widget.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.common.IRequestListener;
import com.alibaba.triver.kit.api.proxy.IFollowProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.action.IFavorAction;
import com.alibaba.triver.kit.impl.FavorProxyImpl;
import com.alibaba.triver.kit.utils.KitUtils;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

@SuppressWarnings("all")
public class PriFavorAction extends Action implements IFavorAction {
    private View mView;
    private TextView mAttentionText;
    private ImageView mAttentionLogo;
    private View mAttentionView;
    private Page mPage;

    /**
     * Read by switchAttention to choose between add and remove; written only by
     * MyFavorListener.onSuccess.
     */
    private boolean attentioned = false; // 是否关注，这里把关注与收藏定义为一个意思

    /**
     * Request-type tags handed to MyFavorListener, so one listener class can tell which request it
     * is answering.
     */
    private static final String AddFavor = "add";
    private static final String RemoveFavor = "remove";
    private static final String CheckFavor = "check";

    /**
     * Replaced on every getView call; setStyle uses it for dp conversion, the toasts use it to
     * build their message, and switchAttention uses it for the spm lookup.
     */
    private Context mContext;

    private static final String TAG = "PriFavorAction";


    public PriFavorAction(Page page) {
        mPage = page;
    }

    /**
     * Broadcasts the new favor state for the page's app through CommonUtils; does nothing when no
     * page was given.
     */
    private void sendAttentionEvent(boolean status) {
        if (mPage != null) {
            CommonUtils.sendFavorChangeEvent(mPage.getApp(), status);
        }
    }

    public View getView(Context context) {
        this.mContext = context;
        // The view is built only once, and later calls return the same instance, but mContext is
        // still replaced on every call.
        if (mView == null) {
            mView = View.inflate(context, R.layout.triver_attention_pri, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mView.setLayoutParams(layoutParams);
            mAttentionView = mView.findViewById(R.id.attentionBnt);
            mAttentionLogo = (ImageView) mAttentionView.findViewById(R.id.attentionLogo);
            mAttentionText = (TextView) mAttentionView.findViewById(R.id.attentionTxt);
            // The label starts as the plain subscribe text; setAttention adds the 已 prefix once a
            // favored state is known.
            mAttentionText.setText(KitUtils.getPriSubscribeString());
            mAttentionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchAttention();
                }
            });
            // Must run after the child views are looked up, because setStyle returns early while
            // mAttentionView is null.
            setStyle("");
            initFavMtopRequest();
        }

        return mView;
    }

    /**
     * Queries the current favor state only when the account service reports a login. The login
     * check receives the inner App when the page's app is a TriverAppWrapper, and null otherwise.
     * Logged-out users keep the default unfavored look.
     */
    void initFavMtopRequest() {
        if (mPage != null) {
            App app = null;
            if (mPage.getApp() instanceof TriverAppWrapper) {
                app = ((TriverAppWrapper) mPage.getApp()).getApp();
            }
            // RVProxy.get is dereferenced directly, so an account service must be registered
            // before the view is built.
            boolean isLogin = RVProxy.get(RVAccountService.class).isLogin(app);
            if (isLogin) {
                // 登陆态下 去检查当前状态
                if (mPage != null) {
                    FavorProxyImpl.checkFavor(mPage.getApp(), new MyFavorListener(CheckFavor));
                }
            }
        }

    }

    /**
     * Logs an Attention or UnAttention hit, then starts the matching request. The flag and the
     * button change only when that request's listener succeeds, so until then further clicks send
     * the same kind of request again.
     */
    private void switchAttention() {
        if (!attentioned) {
            CommonUtils.commitViewHit(mPage, "Attention", new Pair<String, String>("miniapp_object_type", "index"));
            // 添加收藏
            TinyApp tinyApp = mPage.getApp();
            // The spm value is looked up with the context only when that context is an Activity;
            // otherwise null is passed in its place.
            FavorProxyImpl.addFavor(tinyApp, com.alibaba.triver.utils.CommonUtils.getSpm(mContext instanceof Activity ? (Activity) mContext : null, mPage), new MyFavorListener(AddFavor));
        } else {
            CommonUtils.commitViewHit(mPage, "UnAttention", new Pair<String, String>("miniapp_object_type", "index"));
            // 取消收藏
            FavorProxyImpl.removeFavor(mPage.getApp(), new MyFavorListener(RemoveFavor));
        }
    }

    /**
     * Chooses the dark or light background, icon and text colour from isDark(style). With
     * newContentEnable the logo is a 9x9 dp add icon with a 2.5 dp right margin; otherwise it is a
     * 10.5 dp wide, 13.5 dp tall shop icon with a 4.5 dp margin.
     */
    public void setStyle(String style) {
        if (mAttentionView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAttentionLogo.getLayoutParams();
            mAttentionView.setBackgroundResource(isDark(style) ? R.drawable.triver_round_horizon_border_more_dark : R.drawable.triver_round_horizon_border_more);
            if (KitUtils.newContentEnable()) {
                layoutParams.height = CommonUtils.dip2px(mContext, 9f);
                layoutParams.rightMargin = CommonUtils.dip2px(mContext, 2.5f);
                layoutParams.width = CommonUtils.dip2px(mContext, 9f);
                mAttentionLogo.setLayoutParams(layoutParams);
                mAttentionLogo.setImageResource(isDark(style) ? R.drawable.triver_add_dark : R.drawable.triver_add_light);
            } else {
                layoutParams.height = CommonUtils.dip2px(mContext, 13.5f);
                layoutParams.width = CommonUtils.dip2px(mContext, 10.5f);
                layoutParams.rightMargin = CommonUtils.dip2px(mContext, 4.5f);
                mAttentionLogo.setImageResource(isDark(style) ? R.drawable.triver_shop_weit_dark : R.drawable.triver_shop_weit);
            }

            mAttentionText.setTextColor(isDark(style) ? 0xFF000000 : 0xFFFFFFFF);
        }
    }


    /**
     * Replaces the listener installed in getView, so after this call a click no longer runs
     * switchAttention; before getView the call has no effect.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        if (mAttentionView != null) {
            mAttentionView.setOnClickListener(listener);
        }
    }

    /**
     * Hides the add icon while the page is favored and prefixes the label with 已. Unlike
     * switchFavorStatus, it also pushes the state to IFollowProxy.
     */
    private void setAttention(boolean attentioned) {
        mAttentionLogo.setVisibility(attentioned ? View.GONE : View.VISIBLE);
        mAttentionText.setText(attentioned ? "已" + KitUtils.getPriSubscribeString() : KitUtils.getPriSubscribeString());
        updateFollowProxy(attentioned);
    }

    /**
     * Updates only the visuals for a state supplied from outside. attentioned is left as it was,
     * so the next click still follows the last request result.
     */
    @Override
    public void switchFavorStatus(boolean isFavor) {
        mAttentionLogo.setVisibility(isFavor ? View.GONE : View.VISIBLE);
        mAttentionText.setText(isFavor ? "已" + KitUtils.getPriSubscribeString() : KitUtils.getPriSubscribeString());
    }

    /**
     * Shows the text in a toast built from mContext, passing Gravity.CENTER with zero offsets.
     */
    private void toastCenter(String text) {
        TBToast toast = TBToast.a(mContext, text);
        Point point = new Point();
        toast.e().getDefaultDisplay().getSize(point);
        toast.a(Gravity.CENTER, 0, 0);
        toast.h();
    }

    /**
     * Same as toastCenter, except the text is limited to 1000 px wide and up to four lines, which
     * suits the longer push-notification message.
     */
    private void toastCenterLarge(String text) {
        TBToast toast = TBToast.a(mContext, text);
        toast.c().setMaxWidth(1000);
        toast.c().setMaxLines(4);
        Point point = new Point();
        toast.e().getDefaultDisplay().getSize(point);
        toast.a(Gravity.CENTER, 0, 0);
        toast.h();
    }

    /**
     * One instance is created per request; mType decides how a success or a failure is handled.
     */
    private class MyFavorListener implements IRequestListener<Boolean> {

        private String mType;

        private MyFavorListener(String type) {
            mType = type;
        }

        @Override
        public void onSuccess(Boolean result) {
            // A null result leaves both the flag and the view unchanged, even for an add or a
            // remove.
            if (result == null) {
                return;
            }
            // check copies the server's answer into the flag, while add and remove set the flag
            // whatever the Boolean's value is.
            if(CheckFavor.equals(mType)) {
                // 更新收藏状态
                attentioned = result;
            }else if(AddFavor.equals(mType)) {
                attentioned = true;
                sendAttentionEvent(true);
                // After an add, asks for notification info. A non-null string names where the
                // pushes will arrive and gets the large toast. A null result or a failed lookup
                // falls back to a shorter message whose wording depends on newContentEnable.
                FavorProxyImpl.getNotifyInfo(mPage.getApp(), new IRequestListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if(result != null) {
                            toastCenterLarge(KitUtils.getPriSubscribeString() + "成功，您可以在消息中接收"+result+"的推送");
                        } else {
                            if (KitUtils.newContentEnable()) {
                                toastCenter(KitUtils.getPriSubscribeString() + "成功，您可以在【手淘首页】-【" + KitUtils.getPriSubscribeString() + "】查看");
                            } else {
                                toastCenter("关注成功，您可以在【我的淘宝】-【关注】查看");
                            }

                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (KitUtils.newContentEnable()) {
                            toastCenter(KitUtils.getPriSubscribeString() + "成功，您可以在【手淘首页】-【" + KitUtils.getPriSubscribeString() + "】查看");
                        } else {
                            toastCenter("关注成功，您可以在【我的淘宝】-【关注】查看");
                        }

                    }
                });
            }else if(RemoveFavor.equals(mType)) {
                attentioned = false;
                toastCenter("取消" + KitUtils.getPriSubscribeString() + "成功");
                sendAttentionEvent(false);
            }
            // Runs for every non-null result, check included, without waiting for the notify
            // lookup, so the button changes as soon as the request succeeds.
            setAttention(attentioned);
        }

        @Override
        public void onFailure(String errorCode, String errorMsg) {
            // A failed check shows nothing. A failed add or remove shows a retry toast and keeps
            // the old state.
            if(AddFavor.equals(mType)) {
                toastCenter(KitUtils.getPriSubscribeString() + "异常，请稍后再试");
            }else if(RemoveFavor.equals(mType)) {
                toastCenter("取消" + KitUtils.getPriSubscribeString() + "异常，请稍后再试");
            }
        }
    }

    /**
     * Any exception here, including one from a missing proxy, is logged instead of thrown, so
     * setAttention still finishes.
     */
    private void updateFollowProxy(boolean favor){
        try{
            IFollowProxy proxy = RVProxy.get(IFollowProxy.class);
            proxy.updateFavorStatus(mPage.getApp(), favor);
        }catch (Exception e){
            RVLogger.e(TAG, "updateFollowProxy: ", e);
        }
    }

}
