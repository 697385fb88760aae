/*
 * Shows a picker of follow-along recording templates: a ViewPager of video previews above a
 * discrete scroll strip of logos, both backed by the same template list. On first view creation it
 * requests the templates from the server unless some are already held; a successful reply renders
 * both views, and a failed one removes the fragment and shows a toast. The two views keep each
 * other in step: a page change scrolls the strip, and a tap or snap in the strip moves the pager.
 * The close and follow buttons report to an OnActionListener and then remove the fragment. Resume,
 * pause and destroy are passed on to the pager adapter so its video playback follows the fragment.
 */
package com.taobao.taopai.business.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.buyershow.RecorderTemplate;
import com.taobao.taopai.business.request.buyershow.RecorderTemplateBusiness;
import com.taobao.taopai.business.request.buyershow.RecorderTemplateData;
import com.taobao.taopai.business.request.buyershow.RecorderTemplateParams;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.social.widget.discretescrollview.DiscreteScrollView;
import com.taobao.taopai.social.widget.discretescrollview.transform.ScaleTransformer;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class FollowTemplateFragment extends Fragment implements View.OnClickListener, ViewPager
        .OnPageChangeListener, AdapterView.OnItemClickListener {
    private RecorderTemplateBusiness mBusiness = new RecorderTemplateBusiness();
    private ProgressBar mProgressBar;
    private View mContentView;
    private OnActionListener mOnActionListener;
    private ViewPager mViewPager;
    /**
     * When true, the close button only calls onQuit and leaves removing the fragment to the
     * listener. Otherwise it calls onFinish and removes itself with an animation.
     */
    private boolean mDirectlyQuit;
    private String ERROR_MSG = "跟拍模板加载失败，请重试";
    /**
     * Replaced by the server response. If it is still non-empty when the view is created again,
     * rendering reuses it without a new request.
     */
    private List<RecorderTemplate> mTemplates = new ArrayList<>();
    /**
     * Kept current by onPageSelected and read when the follow button picks the template to hand
     * on.
     */
    private int mSelectedPosition;
    private LifeCycleListener mLifeCycleListener;
    private TemplateAdapter mTemplateAdapter;
    private String mIds;
    private DiscreteScrollView mDiscreteScrollView;
    private DiscreteAdapter mDiscreteAdapter;

    /**
     * Empty or null ids are ignored, so any earlier value stays in place.
     */
    public void setIds(String ids) {
        if (TextUtils.isEmpty(ids)) return;
        mIds = ids;
    }

    public void setLifeCycleListener(LifeCycleListener listener) {
        mLifeCycleListener = listener;
    }

    /**
     * Success stores the response module and renders it. Both failure kinds remove the fragment
     * without animation and show the same error toast.
     */
    private MtopRequestListener mMtopRequestListener = new
            MtopRequestListener<RecorderTemplateData>() {

        @Override
        public void onSuccess(RecorderTemplateData object) {
            mTemplates = object.module;
            FollowTemplateFragment.this.render(mTemplates);
        }

        @Override
        public void onSystemFailure(MtopResponse response) {
            FollowTemplateFragment.this.finish(false);
            ToastUtil.showShortToast(getContext(), ERROR_MSG);
        }

        @Override
        public void onFailure(MtopResponse response) {
            FollowTemplateFragment.this.finish(false);
            ToastUtil.showShortToast(getContext(), ERROR_MSG);
        }
    };

    private void initView(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        mContentView = view.findViewById(R.id.content);

        View followRecorderButton = view.findViewById(R.id.follow_recorder_button);
        followRecorderButton.setOnClickListener(this);

        mDiscreteScrollView = view.findViewById(R.id.taopai_discrete_scroll_view);
        // When the strip settles on an item, the pager moves to that index. The pager's
        // onPageSelected then scrolls the strip, so either view drives the other.
        mDiscreteScrollView.addScrollStateChangeListener(new DiscreteScrollView
                .ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScrollStart(@NonNull RecyclerView.ViewHolder currentItemHolder, int
                    adapterPosition) {

            }

            @Override
            public void onScrollEnd(@NonNull RecyclerView.ViewHolder currentItemHolder, int
                    adapterPosition) {
                mViewPager.setCurrentItem(adapterPosition, true);
            }

            @Override
            public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable
                    RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder
                                         newCurrent) {

            }
        });
        // Flings slide the strip, item transitions last 100 ms, and the scale transformer shrinks
        // items no smaller than 0.8 of full size.
        mDiscreteScrollView.setSlideOnFling(true);
        mDiscreteScrollView.setItemTransitionTimeMillis(100);
        ScaleTransformer.Builder builder = new ScaleTransformer.Builder();
        builder.setMinScale(0.8f);
        mDiscreteScrollView.setItemTransformer(builder.build());
        ImageView closeButton = view.findViewById(R.id.taopai_social_close);
        closeButton.setOnClickListener(this);
        ViewCompat.setRotation(closeButton, 270);

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(this);
        // Pages sit 19dp apart, and up to three pages on each side of the current one stay
        // attached.
        mViewPager.setPageMargin(TPViewUtil.dpToPx(getContext(), 19));
        mViewPager.setOffscreenPageLimit(3);

        // Only asks the server when nothing is held yet. The request uses the ids given through
        // setIds, which may still be null.
        if (mTemplates == null || mTemplates.isEmpty()) {
            RecorderTemplateParams params = new RecorderTemplateParams();
            params.id = mIds;

            mBusiness.setListener(mMtopRequestListener);
            mBusiness.execute(params, mMtopRequestListener);
        } else {
            render(mTemplates);
        }
    }

    /**
     * Both adapters get the same list, so an index in the strip and an index in the pager name the
     * same template. That is why positions pass straight between them. Each call builds fresh
     * adapters and resets both views to item 0.
     */
    private void render(List<RecorderTemplate> templates) {
        mProgressBar.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);

        mTemplateAdapter = new TemplateAdapter(getContext(), templates);
        mViewPager.setAdapter(mTemplateAdapter);
        mViewPager.setCurrentItem(0);

        mDiscreteAdapter = new DiscreteAdapter(templates);
        mDiscreteScrollView.setAdapter(mDiscreteAdapter);
        mDiscreteAdapter.setOnItemClickListener(this);
        mDiscreteScrollView.scrollToPosition(0);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    public void finish() {
        finish(true);
    }

    /**
     * Needs an attached activity, since getActivity() is dereferenced. The animated form only sets
     * an exit animation before removing the fragment.
     */
    public void finish(boolean animated) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (animated) {
            transaction.setCustomAnimations(0, R.anim.taopai_fragment_out_bottom);
        }

        transaction.remove(this);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.taopai_social_close) {
            if (mDirectlyQuit) {
                if (mOnActionListener != null) mOnActionListener.onQuit();
            } else {
                if (mOnActionListener != null) mOnActionListener.onFinish();
                finish();
            }
        } else if (id == R.id.follow_recorder_button) {
            // If rendering has not happened yet, no template is passed on, but the fragment is
            // still removed.
            if (mOnActionListener != null && mTemplateAdapter != null) {
                mOnActionListener.onAction(mTemplateAdapter.getItem(mSelectedPosition));
            }
            finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.taopai_social_follow_template_fragment, container,
                false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up and the load started only once the inflated view exists.
        this.initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops page callbacks, notifies the lifecycle listener and releases the video core held
        // by the pager adapter.
        mViewPager.removeOnPageChangeListener(this);

        if (mLifeCycleListener != null) {
            mLifeCycleListener.onDestory();
        }
        if (mTemplateAdapter != null) {
            mTemplateAdapter.onDestroy();
        }
    }

    public void setDirectlyQuit(boolean directlyQuit) {
        mDirectlyQuit = directlyQuit;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        mDiscreteScrollView.smoothScrollToPosition(i);
        mViewPager.setCurrentItem(i, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pager changes move the strip to match and record the choice for the follow button.
        mSelectedPosition = position;
        mDiscreteScrollView.smoothScrollToPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes or pauses with the fragment, once an adapter exists.
        if (mTemplateAdapter != null) {
            mTemplateAdapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTemplateAdapter != null) {
            mTemplateAdapter.onPause();
        }
    }

    /**
     * Receives the fragment's destroy event.
     */
    public interface LifeCycleListener {
        void onDestory();
    }

    /**
     * onAction receives the chosen template. onFinish and onQuit tell apart the two ways the close
     * button can behave.
     */
    public interface OnActionListener {

        void onAction(RecorderTemplate template);

        void onFinish();

        void onQuit();
    }
}
