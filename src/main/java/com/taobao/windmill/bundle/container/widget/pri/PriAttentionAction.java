/*
 * Follow button for the private nav bar. getView builds the button once and starts a follow-state
 * check when the user is logged in. Each tap sends an add or a remove request, chosen by the
 * `attentioned` flag. Every request listener is tagged with its API name, so onSuccess and
 * onFailure can tell the results apart. Results update the flag, send a "favorChange" global event
 * for add and remove, show centered toasts and redraw the button. The toasts use the Context
 * stored by getView, so getView has to run before any request.
 */
package com.taobao.windmill.bundle.container.widget.pri;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.windmill.biz.R;
import com.taobao.windmill.bundle.AliWML;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.bundle.container.widget.WMLToast;
import com.taobao.windmill.bundle.container.widget.navbar.Action;
import com.taobao.windmill.bundle.container.widget.navbar.IAttentionAction;
import com.taobao.windmill.bundle.network.MtopRequestListener;
import com.taobao.windmill.bundle.network.request.favor.AddFavorClient;
import com.taobao.windmill.bundle.network.request.favor.CheckFavorClient;
import com.taobao.windmill.bundle.network.request.favor.FavorOptParam;
import com.taobao.windmill.bundle.network.request.favor.GetServiceAccountInfoClient;
import com.taobao.windmill.bundle.network.request.favor.GetServiceAccountInfoParam;
import com.taobao.windmill.bundle.network.request.favor.RemoveFavorClient;
import com.taobao.windmill.rt.data.WMLEventObject;
import com.taobao.windmill.service.IWMLUserService;

import java.lang.ref.SoftReference;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Follow / unfollow action of the Pri nav bar
 * <p>
 */

public class PriAttentionAction extends Action implements IAttentionAction {
    /**
     * xml view
     */
    private View mView;
    /**
     * attention view
     */
    private LinearLayout mAttentionView;
    private TextView mAttentionText;
    /**
     * setAttention shows this icon only while the app is not followed.
     */
    private ImageView mAttentionLogo;// follow before

    private IWMLContext mWMLContext;
    private Context mContext;

    /**
     * now status : attentioned ?
     */
    private boolean attentioned = false;

    private CheckFavorClient mFavorClient = null;// check favor
    private AddFavorClient mAddFavClient = null;// add favor
    private RemoveFavorClient mRemoveFavorClient = null;// remove favor
    /**
     * Stays null when app info or appId is missing, and the clients are then built with a null
     * param.
     */
    private FavorOptParam mOptParam = null;


    public PriAttentionAction(IWMLContext wmlContext) {
        this.mWMLContext = wmlContext;
    }

    /**
     * notify the mini app that the follow state changed
     */
    private void sendAttentionEvent(boolean result) {
        // With no context, no "favorChange" event is sent.
        if (null != mWMLContext) {
            mWMLContext.sendGlobalEvent(WMLEventObject.create().withName("favorChange").withExtra("result", result));
        }
    }

    /**
     * Hides the icon and picks one of two fixed labels based on the flag. Callers pass the current
     * `attentioned` value.
     */
    private void setAttention(boolean attentioned) {
        mAttentionLogo.setVisibility(attentioned ? View.GONE : View.VISIBLE);
        mAttentionText.setText(attentioned ? "\u5df2\u5173\u6ce8" : "\u5173\u6ce8");
    }

    /**
     * attention or unAttention
     */
    private void switchAttention() {
        // The flag only changes in a success callback. A second tap before the response arrives
        // therefore sends the same request again.
        if (!attentioned) {
            WMLUTUtils.commitViewHit(mWMLContext, "Attention", new Pair<>("miniapp_object_type", "index"));
            // The API name given to the listener is what onSuccess later compares against to
            // identify the answer.
            mAddFavClient = new AddFavorClient(mOptParam, new FavMtopListener(this, AddFavorClient.API()));
            mAddFavClient.request();
        } else {
            WMLUTUtils.commitViewHit(mWMLContext, "UnAttention", new Pair<>("miniapp_object_type", "index"));
            mRemoveFavorClient = new RemoveFavorClient(mOptParam, new FavMtopListener(this, RemoveFavorClient.API()));
            mRemoveFavorClient.request();
        }
    }

    private void toastCenter(String msg) {
        WMLToast toast = WMLToast.makeText(mContext, msg);
        Point point = new Point();
        toast.getWindowManager().getDefaultDisplay().getSize(point);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Variant for the longer follow message that embeds the account info. The text is capped at
     * 1000 px wide and 4 lines.
     */
    private void toastCenterLarge(String msg) {
        WMLToast toast = WMLToast.makeText(mContext, msg);
        toast.getTextView().setMaxWidth(1000);
        toast.getTextView().setMaxLines(4);

        Point point = new Point();
        toast.getWindowManager().getDefaultDisplay().getSize(point);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    @Override
    public View getView(Context context) {
        // The context is stored on every call because the toasts rely on it.
        mContext = context;
        // The view is inflated only once. Later calls return the same view, so the click listener
        // and the follow-state check are set up once per instance.
        if (mView == null) {
            mView = View.inflate(context, R.layout.wml_attention_pri, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mView.setLayoutParams(lp);
            mAttentionView = (LinearLayout) mView.findViewById(R.id.attentionBnt);
            mAttentionLogo = (ImageView) mAttentionView.findViewById(R.id.attentionLogo);
            mAttentionText = (TextView) mAttentionView.findViewById(R.id.attentionTxt);
            mAttentionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchAttention();
                }
            });
            // The check starts only after the views exist, so the setAttention call in its
            // callback finds them.
            initFavMtopRequest();
        }
        return mView;
    }

    void initFavMtopRequest() {
        if (mWMLContext.getAppInfo() != null && mWMLContext.getAppInfo().appInfo != null &&
                mWMLContext.getAppInfo().appInfo.appId != null) {
            mOptParam = new FavorOptParam(mWMLContext.getAppInfo().appInfo.appId);
        }
        // check the follow state, only when the user is logged in
        mFavorClient = new CheckFavorClient(mOptParam, new FavMtopListener(this, CheckFavorClient.API()));
        IWMLUserService mUserService = AliWML.getInstance().getService(IWMLUserService.class);
        if (mUserService != null && mUserService.isLogin()) {
            mFavorClient.request();
        }
    }

    /**
     * Only add and remove failures show a toast. A failed follow-state check and a null response
     * are silent.
     */
    public void onFailure(MtopResponse mtopResponse) {
        if (mtopResponse == null) {
            return;
        }
        if (AddFavorClient.API().equals(mtopResponse.getApi())) {
            // follow fail toast
            toastCenter("\u5173\u6ce8\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
        } else if (RemoveFavorClient.API().equals(mtopResponse.getApi())) {
            // unfollow fail toast
            toastCenter("\u53d6\u6d88\u5173\u6ce8\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
        }
    }

    /**
     * `url` holds the API name passed in by FavMtopListener, not a page address. Null data returns
     * early without redrawing. Every other result, including the check, ends by redrawing the
     * button from `attentioned`.
     */
    public void onSuccess(Boolean data, final String url) {
        if (data == null) {
            return;
        }
        if (CheckFavorClient.API().equals(url)) {
            attentioned = data;
        }
        // On add success the returned value is not read and the flag is forced to true. A second
        // request then fetches account info. A failure or null info shows a fixed toast, and
        // non-null info shows the large toast that includes it.
        if (AddFavorClient.API().equals(url)) {
            // follow  success
            attentioned = true;
            sendAttentionEvent(true);
            // show service account info in the toast
            GetServiceAccountInfoParam param = new GetServiceAccountInfoParam(mWMLContext.getAppInfo().appInfo.appId);
            new GetServiceAccountInfoClient(param, new MtopRequestListener<String>() {

                @Override
                public void onFailure(MtopResponse mtopResponse) {
                    toastCenter("\u5173\u6ce8\u6210\u529f\uff0c\u60a8\u53ef\u4ee5\u5728\u3010\u6211\u7684\u6dd8\u5b9d\u3011-\u3010\u5173\u6ce8\u5e97\u94fa\u3011\u67e5\u770b");
                }

                @Override
                public void onSuccess(String accountInfo) {
                    if (accountInfo != null) {
                        toastCenterLarge("\u5173\u6ce8\u6210\u529f\uff0c\u60a8\u53ef\u4ee5\u5728\u6d88\u606f\u4e2d\u63a5\u6536" + accountInfo + "\u7684\u63a8\u9001");
                    } else {
                        toastCenter("\u5173\u6ce8\u6210\u529f\uff0c\u60a8\u53ef\u4ee5\u5728\u3010\u6211\u7684\u6dd8\u5b9d\u3011-\u3010\u5173\u6ce8\u5e97\u94fa\u3011\u67e5\u770b");
                    }
                }
            }).executeAysnc();
        } else if (RemoveFavorClient.API().equals(url)) {
            // unFollow success
            attentioned = false;
            // toast
            toastCenter("\u53d6\u6d88\u5173\u6ce8\u6210\u529f");
            // The event is sent after the toast and carries false.
            sendAttentionEvent(false);


        }
        // Refresh the UI
        setAttention(attentioned);
    }

    @Override
    public void setStyle(String style) {
        // Calls made before getView have no effect. A dark style selects the dark background, the
        // dark icon and black text, and any other style selects the light resources and white
        // text.
        if (mAttentionView != null) {
            mAttentionView.setBackgroundResource(isDark(style) ? R.drawable.wml_round_horizon_border_more_drak : R.drawable.wml_round_horizon_border_more);
            mAttentionLogo.setImageResource(isDark(style) ? R.drawable.wml_shop_weit_dark : R.drawable.wml_shop_weit);
            mAttentionText.setTextColor(isDark(style) ? Color.BLACK : Color.WHITE);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Forwards favor request results to the action for the given API
     */
    private static class FavMtopListener implements MtopRequestListener<Boolean> {
        // soft reference so the listener does not keep the action alive
        private SoftReference<PriAttentionAction> mHomeFrameLink = null;
        /**
         * The API name is sent back with every success so the action can branch on it.
         */
        private String mApi = "";

        FavMtopListener(PriAttentionAction homeAction, String api) {
            this.mHomeFrameLink = new SoftReference<>(homeAction);
            this.mApi = api;
        }

        @Override
        public void onFailure(MtopResponse mtopResponse) {
            // If the action has been reclaimed, the result is dropped silently.
            if (mHomeFrameLink != null && mHomeFrameLink.get() != null) {
                mHomeFrameLink.get().onFailure(mtopResponse);
            }
        }

        @Override
        public void onSuccess(Boolean data) {
            // A success only carries the Boolean, so the stored API name is added here.
            if (mHomeFrameLink != null && mHomeFrameLink.get() != null) {
                mHomeFrameLink.get().onSuccess(data, mApi);
            }
        }
    }

}
