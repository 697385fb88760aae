/*
 * Base for container page fragments. In onCreate it reads its page model and pre-build flag from
 * the arguments; it also holds the container context and gathers monitoring dimensions and
 * measures. Optional page features default to doing nothing, and the boolean ones return false to
 * report that they are unsupported.
 */
package com.taobao.windmill.bundle.container.router;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.taobao.windmill.basic.IBasicContext;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.launcher.MonitorExtra;

import java.util.Map;

public abstract class WMLBaseFragment extends Fragment implements IBasicContext {
    protected String mPageId;

    //主要做pre build方案的区分
    protected boolean preBuild = false;

    protected WMLPageModel mPageModel;

    /**
     * Name reported by getPageName until updatePageName sets another.
     */
    private String mPageName = "Page_MiniApp";

    //所在tab的索引,-1表示无
    public int mTabIndex = -1;

    protected MonitorExtra mMonitorExtra;

    //增加打点维度信息
    public void addMonitorDimension(Map<String, String> dimen) {
        // Null or empty maps are ignored. The MonitorExtra is created on first use, and putAll
        // lets later values overwrite earlier ones under the same key.
        if (dimen == null || dimen.isEmpty()) {
            return;
        }
        if (mMonitorExtra == null) {
            mMonitorExtra = new MonitorExtra();
        }
        mMonitorExtra.dimensionValues.putAll(dimen);
    }

    public void addMonitorMeasure(Map<String, String> measure) {
        if (measure == null || measure.isEmpty()) {
            return;
        }
        if (mMonitorExtra == null) {
            mMonitorExtra = new MonitorExtra();
        }
        mMonitorExtra.measureValues.putAll(measure);
    }

    @Override
    public String getContextId() {
        // Reads the field directly, so this is null until setActivity or getWMContainerContext has
        // set a context that also implements IBasicContext.
        if(mContext instanceof IBasicContext){
            return ((IBasicContext)mContext).getContextId();
        }
        return null;
    }

    public abstract INavBarBridge getNavBar();

    public MonitorExtra getMonitorExtra() {
        return mMonitorExtra;
    }


    public String getPageId() {
        return mPageId;
    }

    public WMLPageModel getPageModel() {
        return mPageModel;
    }

    @Override
    public String getPageName() {
        return mPageName;
    }

    protected IWMLContext mContext;

    public IWMLContext getWMContainerContext() {
        // Falls back to the hosting activity when no context was set and keeps it; returns null
        // when the activity is not an IWMLContext.
        if (mContext != null) {
            return mContext;
        }
        if (getActivity() instanceof IWMLContext) {
            mContext = (IWMLContext) getActivity();
            return mContext;
        }
        return null;
    }

    /**
     * True only if this fragment is visible and its user-visible hint is set, and, when the parent
     * is also a WMLBaseFragment, the same holds up the chain of such parents; other parent types
     * are not checked.
     */
    public boolean isVisibleWithParent() {
        Fragment parent = getParentFragment();
        if (parent instanceof WMLBaseFragment) {
            if (!isVisible() || !getUserVisibleHint() || !((WMLBaseFragment) parent).isVisibleWithParent()) {
                return false;
            } else {
                return true;
            }
        } else {
            return (!isVisible() || !getUserVisibleHint()) ? false : true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments may be missing, and each key is read only when present, so a fragment without
        // them keeps a null model and preBuild false.
        Bundle data = this.getArguments();
        if (data != null && data.containsKey("key_page_model")) {
            mPageModel = (WMLPageModel) data.getSerializable("key_page_model");
        }
        if (data != null && data.containsKey("key_pre_build")) {
            preBuild = data.getBoolean("key_pre_build", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the context cleared, a later getWMContainerContext call looks it up again from the
        // activity.
        mContext = null;
    }

    public void reload() {
        preBuild = false;
    }

    public void setActivity(Activity activity) {
        if (activity instanceof IWMLContext) {
            mContext = (IWMLContext) activity;
        }
    }

    @Override
    public void updatePageName(String pageName) {
        mPageName = pageName;
    }

    /**
     * @param bgTextStyle
     * @return true代表支持这样的方式
     */
    public boolean setBackgroundTextStyle(String bgTextStyle) {
        // False means this base class does not support the feature; subclasses that support it
        // override and return true.
        return false;
    }

    /**
     * @return true代表支持这样的方式
     */
    public boolean startPullDownRefresh() {
        return false;
    }

    /**
     * @return true代表支持这样的方式
     */
    public boolean stopPullDownRefresh() {
        return false;
    }

    /**
     * No-op by default; subclasses override the layout and pull-down hooks they support.
     */
    public void enableContentPullDown(boolean enable) {
    }

    public void setContentViewTop(String top, String bottom) {
    }

    public void setContentViewBg(String backgroundColor, String navigationBarBackgroundColor, String navigationBarTextStyle) {

    }


}
