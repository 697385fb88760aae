/*
 * Component that shows recommended goods in a dialog fragment over a blurred snapshot of the
 * current window. Its model, presenter and view are created lazily: the presenter is built from
 * the model and the view from the presenter. show reuses or creates the fragment by its class-name
 * tag, gives it the component's UI view and the blurred background, and shows it. It then passes
 * the items to the view and loads details for the first one or two items. A close event dismisses
 * the fragment, and the fragment's dismiss callback is forwarded to the view.
 */
package com.taobao.message.uibiz.chat.goodsrecommend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.goodsrecommend.model.GoodsItem;
import com.taobao.message.uibiz.chat.goodsrecommend.model.MPRecommendItemMode;
import com.taobao.message.uibiz.chat.goodsrecommend.presenter.MPRecommendItemPresenter;
import com.taobao.message.uibiz.chat.goodsrecommend.view.MPRecommendItemView;
import com.taobao.message.uikit.util.RenderUtil;

import java.io.Serializable;
import java.util.List;

public class MPRecommendItemComponent extends BaseComponent<Object, MPRecommendItemState, MPRecommendItemView, MPRecommendItemPresenter, MPRecommendItemMode>
        implements IMPRecommendItem, MPRecommendItemFragment.OnDismissListener, Serializable {

    public static final String NAME = "MPRecommendItemComponent";
    private static final String TAG = "MPRecommendItemComponent";
    private MPRecommendItemFragment mpRecommendItemFragment;
    private MPRecommendItemMode mpRecommendItemMode;
    private MPRecommendItemPresenter mpRecommendItemPresenter;
    private MPRecommendItemView mpRecommendItemView;

    /**
     * Takes a low-quality drawing-cache snapshot of the decor view and blurs it with
     * RenderUtil.fastBlur at 6f. It then recycles the snapshot and destroys the cache, so only the
     * blurred copy survives.
     */
    private Bitmap getBlurBackground(Activity activity) {
        View currentView = activity.getWindow().getDecorView();

        currentView.setDrawingCacheEnabled(true);
        currentView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        Bitmap screotBitmap = currentView.getDrawingCache(true);

        Bitmap newBlur = RenderUtil.fastBlur(screotBitmap, 6f);

        if (!screotBitmap.isRecycled()) {
            screotBitmap.recycle();
        }
        currentView.destroyDrawingCache();
        return newBlur;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(Object o) {
        super.componentWillMount(o);
        // Hands the presenter the runtime identifier and the data source type derived from the
        // runtime params.
        mpRecommendItemPresenter.setProps(getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
    }


    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        // Only the close event is consumed here. Dismissing the fragment in turn reaches the view
        // through onDismiss.
        if ("MPMEventRecommendItemClose".equals(bubbleEvent.name)) {
            mpRecommendItemFragment.dismiss();
            return true;
        }
        return super.handleEvent(bubbleEvent);
    }

    @Override
    public void onDismiss() {
        getViewImpl().onDismissNotify();
    }

    @Override
    public void show(Activity activity, List<GoodsItem> goodsItemList) {
        // A fragment found under the class-name tag is dismissed and then reused as the instance
        // to configure and show again; otherwise a new one is created.
        mpRecommendItemFragment = (MPRecommendItemFragment) ((FragmentActivity)activity).getSupportFragmentManager().findFragmentByTag(MPRecommendItemFragment.class.getSimpleName());
        if (mpRecommendItemFragment != null) {
            mpRecommendItemFragment.dismissAllowingStateLoss();
        } else {
            mpRecommendItemFragment = MPRecommendItemFragment.newInstance();
        }
        mpRecommendItemFragment.setOnDismissListener(this);
        // Without a UI view nothing is shown and no item details are loaded.
        if (getUIView() != null) {
            mpRecommendItemFragment.setContentView(getUIView());
            mpRecommendItemFragment.setBackground(getBlurBackground(activity));
        } else {
            MessageLog.e(TAG, "getUIView is null!");
            return;
        }
        try {

            // Failures from show are printed and not rethrown, so the items are still set and
            // loaded.
            mpRecommendItemFragment.show(((FragmentActivity)activity).getSupportFragmentManager(), MPRecommendItemFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mpRecommendItemView.setItems(goodsItemList);

        // Details are loaded for at most the first two items; get(0) requires a non-empty list.
        getModelImpl().loadGoodsItemDetail(goodsItemList.get(0));
        if (goodsItemList.size() > 1) {
            getModelImpl().loadGoodsItemDetail(goodsItemList.get(1));
        }

    }


    @Override
    @Nullable
    protected MPRecommendItemMode getModelImpl() {
        // Created on first call and then cached. getPresenterImpl and getViewImpl chain through
        // this, so calling getViewImpl builds all three.
        if (mpRecommendItemMode == null) {
            mpRecommendItemMode = new MPRecommendItemMode();
        }
        return mpRecommendItemMode;
    }


    @Override
    @Nullable
    protected MPRecommendItemPresenter getPresenterImpl() {
        if (mpRecommendItemPresenter == null) {
            mpRecommendItemPresenter = new MPRecommendItemPresenter(getModelImpl());
        }
        return mpRecommendItemPresenter;
    }


    @Override
    @Nullable
    protected MPRecommendItemView getViewImpl() {
        if (mpRecommendItemView == null) {
            mpRecommendItemView = new MPRecommendItemView(getPresenterImpl());
        }
        return mpRecommendItemView;
    }


}
