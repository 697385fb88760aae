/*
 * Shows a recommendation section as one item of a componentized list and turns its clicks and
 * appearances into tracking events and service calls. componentWillMount must run first because it
 * sets mContext and mPageName. onCreateViewHolder builds one shared RecommendLayout and registers
 * this component as its click, appear and exposure listener. It then fills the layout from cached
 * JSON in shared preferences while the stored time is still ahead of now, or else from
 * RecommendService. Closing the section stores a per-identify flag that later view creations read
 * to skip loading altogether.
 */
package com.taobao.message.official.component.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.helper.AttachStateTraceHelper;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.track.ExposeTraceUtils;
import com.taobao.message.track.SpmTraceConstants;
import com.taobao.message.chat.track.TraceUtils;
import com.taobao.message.track.UTWrapper;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ExportComponent(name = OfficialRecommendComponent.NAME,preload = true,register = true)
public class OfficialRecommendComponent extends AbsComponent<BaseProps> implements IComponentizedListItem<ItemViewObject,BaseProps>
, RecommendLayout.OnClickListener4Recommend, RecommendLayout.OnRecommendExposureListener, RecommendLayout.OnSectionAppearListener {

    public static final String NAME = "OfficalRecommend";
    /**
     * Stays -1 until getItemViewType allocates a type; after that the same number is reused.
     */
    private int mType = -1;

    private Activity mContext;

    private String mPageName;

    /**
     * A single layout instance is reused, so every holder from onCreateViewHolder wraps this same
     * view.
     */
    private RecommendLayout mRecommendLayout;
    /**
     * Sections keyed by string; null means not loaded yet, and once set, later view creations skip
     * both the cache read and the request.
     */
    private Map<String,RecommendViewObject> mRecommendData;
    /**
     * Lets the module-level exposure in onSectionAppear fire only once per component instance.
     */
    private boolean isFirstSectionAppear  =true;

    /**
     * Set on every view creation and cleared by the next bind, so that bind reports no exposure.
     */
    private boolean isFristCreateView = true;
    @Override
    public void componentWillMount(BaseProps props) {
        super.componentWillMount(props);
        // Precondition: the open context must be an Activity, otherwise this cast throws
        // ClassCastException.
        mContext = (Activity) props.getOpenContext().getContext();
        mPageName = UTWrapper.getPageName(mContext);
    }

    @Override
    public int getItemViewType(ItemViewObject data, @NonNull ItemViewTypeHelper helper) {
        // Allocating once keeps all items from this component on one view type.
        if (mType < 0) {
            mType = helper.allocateItemType();
        }
        return mType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        isFristCreateView = true;
        // Defaults to true when never stored; onSectionRemind writes false after a successful
        // close.
        boolean needRecommend = SharedPreferencesUtil.getBooleanSharedPreference("openRecommend_" + getProps().getIdentify(),true);
        if (mRecommendLayout == null) {
            mRecommendLayout = new RecommendLayout(mContext);
            mRecommendLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            mRecommendLayout.addOnAttachStateChangeListener(new AttachStateTraceHelper.ListItemOnAttachStateChangeListener());
            mRecommendLayout.setListener(this);
            mRecommendLayout.setAppearListener(this);
            mRecommendLayout.setOnExposureListener(this);
        }

        // When the section was closed, the layout is returned without loading any data.
        if (needRecommend && mRecommendData == null) {
            long lastRequestTime = SharedPreferencesUtil.getLongSharedPreference("requestRecommendTime_" + getProps().getIdentify());
            // The stored long acts as an expiry time: with a stored 1000 and a current time of 900
            // the cache is read, and at 1100 it is ignored and a request is made.
            if (System.currentTimeMillis() < lastRequestTime) {
                String cache = SharedPreferencesUtil.getStringSharedPreference("dataRecommend_" + getProps().getIdentify());
                if (!TextUtils.isEmpty(cache)) {
                    try {
                        // A parse failure leaves the map null, so the request path below runs
                        // instead.
                        mRecommendData = RecommendService.parserData(new JSONObject(cache), false);
                    } catch (JSONException e) {
                        mRecommendData = null;
                    }
                }
            }
            if (mRecommendData == null) {
                // The consumer keeps the returned map and pushes it into the shared layout when it
                // arrives.
                RecommendService.getRecommendData().e(new Consumer<Map<String, RecommendViewObject>>() {
                    @Override
                    public void accept(Map<String, RecommendViewObject> recommendViewObjects) throws Exception {
                        mRecommendData = recommendViewObjects;
                        mRecommendLayout.setData(mRecommendData);
                    }
                });
            } else {
                mRecommendLayout.setData(mRecommendData);
            }
        }
        // An anonymous holder wrapping the shared layout; no per-row state is kept.
        return new RecyclerView.ViewHolder(mRecommendLayout) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, ItemViewObject data, int position) {
        // the first bind after creating the view is skipped; later binds report exposure
        if (!isFristCreateView) {
            // Exposure is reported only while the inner container is visible, which setData and
            // hidView switch.
            if (mRecommendLayout != null && mRecommendLayout.getView() != null && mRecommendLayout.getView().getVisibility() == View.VISIBLE) {
                onExposure();
            }
        } else {
            isFristCreateView = false;
        }
    }

    @Override
    public void onItem(String key, RecommendViewObject item) {
        TraceUtils.burySpmUrlForPage("7631769", "RecList", null);
        TBS.Adv.ctrlClicked(CT.Button, "msg-Subscription",
                "Type=" + item.key, "msgtypeid=" + item.id);
        Bundle args = new Bundle();
        // Long.valueOf throws NumberFormatException if the id is not numeric.
        long msgTypeId = Long.valueOf(item.id);
        args.putLong("msgTypeId", msgTypeId);
        Nav.a(mContext).b(args).b("//m.taobao.com/go/msg/officialAccountProfile");

    }

    @Override
    public void onItemChild(String key, RecommendViewObject item, final RecommendLayout.onItemChildResult listener) {
        // On success status becomes 1, so the adapter's label and button state switch to followed
        // once the layout refreshes the row; on failure the item is left unchanged.
        RecommendService.subscribleRecommend(Long.parseLong(item.id)).e(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if(aBoolean){
                    item.status=1;
                    listener.onSuccess(aBoolean);
                }else{
                    listener.onFail(aBoolean);
                }
            }
        });
    }

    @Override
    public void onSectionMore(String key, RecommendViewObject item) {
        TBS.Adv.ctrlClicked(CT.Button, "more-Click",
                "spm-cnt=" + TraceUtils.assembleSpm(SpmTraceConstants.MSG_SPM_A_SECTION, "7631769", "RecList", null));
        Nav.a(mContext).b(item.moreUrl);
    }

    @Override
    public void onSectionRemind(String key, RecommendViewObject item) {
        TBS.Adv.ctrlClicked(CT.Button, "close-Recommend-Click",
                "spm-cnt=" + TraceUtils.assembleSpm(SpmTraceConstants.MSG_SPM_A_SECTION, "7631769", "RecList", null));
        // The flag and hiding happen only on a true result; the success or failure event is logged
        // either way.
        RecommendService.closeRecommend().e(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // Stored under the same identify-suffixed key that
                    // onCreateViewHolder reads.
                    SharedPreferencesUtil.addBooleanSharedPreference("openRecommend_" + getProps().getIdentify(), false);
                    mRecommendLayout.hidView();
                }
                TBS.Adv.ctrlClicked(CT.Button, aBoolean ? "close-Recommend-Success" : "close-Recommend-Failed",
                        "spm-cnt=" + TraceUtils.assembleSpm(SpmTraceConstants.MSG_SPM_A_SECTION, "7631769", "RecList", null));
            }
        });

    }

    @Override
    public void onSectionAppear(RecommendViewObject object) {
        // The module-level event is sent once, then each item in the section is traced on every
        // appearance.
        if (isFirstSectionAppear) {
            isFirstSectionAppear = false;
            ExposeTraceUtils.traceExpose(mPageName, "ExploseRecModule1", TraceUtils.assembleSpm(SpmTraceConstants.MSG_SPM_A_SECTION, "7631769", "RecList", null),null);
        }

        for(int i=0;i<object.list.size();i++){
            final RecommendViewObject item = object.list.get(i);
            // The item's index becomes the last spm segment; the third item is traced with "2".
            ExposeTraceUtils.traceExpose(mPageName, "ExploseRecModule", TraceUtils.assembleSpm(SpmTraceConstants.MSG_SPM_A_SECTION, "7631769", "RecList", i+""), new HashMap<String, String>() {
                        {
                            put("Type", item.key);
                            put("msgtypeid", item.id);
                        }
                    });
        }
    }

    @Override
    public void onExposure() {
        // Called from onBindViewHolder after the first bind and from the layout's
        // window-visibility callback.
        ExposeTraceUtils.traceExpose(mPageName, "recommendation-Exposure", TraceUtils.assembleSpm(SpmTraceConstants.MSG_SPM_A_SECTION, "7631769", "RecList", null),null);
    }

    @Nullable
    @Override
    public View getUIView() {
        // No standalone view; the list item view is supplied through onCreateViewHolder.
        return null;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
