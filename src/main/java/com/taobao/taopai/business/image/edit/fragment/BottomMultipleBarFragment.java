/*
 * A bottom bar with filter, sticker and edit tabs that swaps which of three child panels fills a
 * shared container. The child fragments are created with this fragment. Each child reports hide
 * and show changes back here, so the tab label of the shown panel is highlighted. setShowFlag
 * chooses a panel. The switch happens through a Handler message, which is posted once the view
 * exists and again on each later flag change. Each switch adds the chosen panel if it is not yet
 * added, hides the other two panels, shows the chosen one and commits the transaction.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.FlowUtils;
import com.taobao.taopai.business.util.TPUTUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public class BottomMultipleBarFragment extends BaseFragment implements View.OnClickListener,
        BaseFragment.OnHiddenChangedListener {
    /**
     * Panel request codes read by FragmentHandler. FLAG_NONE leaves the container untouched.
     */
    public static final int FLAG_NONE = -1;
    public static final int FLAG_FILTER = 1;
    public static final int FLAG_STICKER = 2;
    public static final int FLAG_EDIT = 3;

    private TextView mTextFilter;
    private TextView mTextSticker;
    private TextView mTextEdit;

    private BottomFilterFragment mBottomFilterFragment = new BottomFilterFragment();
    private BottomEditPanelFragment mBottomEditPanelFragment = new BottomEditPanelFragment();
    private BottomPasterFragment mBottomPasterFragment = new BottomPasterFragment();
    /**
     * With the default FLAG_NONE, no panel is shown when the view is first created.
     */
    private int mFlag = FLAG_NONE;
    /**
     * Lets setShowFlag post a message only once the views exist. Before that, the message posted
     * from onViewCreated applies the stored flag.
     */
    private boolean mIsViewCreated = false;
    private Handler mHandler = new FragmentHandler(this);
    /**
     * Holds the fragment only weakly, so a queued message does not keep a destroyed fragment
     * alive. If the fragment is gone, the message is ignored.
     */
    public static class FragmentHandler extends Handler{
        private WeakReference<BottomMultipleBarFragment> fragmentRef;

        public FragmentHandler(BottomMultipleBarFragment fragment){
             fragmentRef = new WeakReference<BottomMultipleBarFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BottomMultipleBarFragment fragment = fragmentRef.get();
            if (null == fragment){
                return;
            }
            // mFlag is read when the message is handled, not when it is sent, so the latest
            // requested flag wins.
            if (msg.what == 100){
                switch (fragment.mFlag){
                    case FLAG_NONE:
                        break;
                    case FLAG_FILTER:
                        fragment.showOrHideFilterFragment();
                        break;
                    case FLAG_STICKER:
                        fragment.showOrHideStickerFragment();
                        break;
                    case FLAG_EDIT:
                        fragment.showOrHideEditPanelFragment();
                        break;
                }
            }
        }
    }
    private View.OnClickListener mOnCloseClickListener;

    /**
     * The config is read once, when the fragment is constructed.
     */
    private Config mConfig = Pissarro.getInstance().getConfig();

    /**
     * Returns null when the fragment is not attached to an activity; every panel switch then
     * returns without doing anything.
     */
    private FragmentTransaction getTransaction() {
        return getActivity() != null
                ? getActivity().getSupportFragmentManager().beginTransaction()
                : null;
    }

    /**
     * The close listener is copied into the children here, so setOnCloseClickListener must be
     * called before the view is created for the children to receive it.
     */
    private void setup(View view) {
        setupView(view);

        mBottomFilterFragment.setOnHiddenChangedListener(this);
        mBottomEditPanelFragment.setOnHiddenChangedListener(this);
        mBottomPasterFragment.setOnHiddenChangedListener(this);

        // The filter panel receives this fragment's own arguments.
        mBottomFilterFragment.setArguments(getArguments());

        mBottomFilterFragment.setOnCloseClickListener(mOnCloseClickListener);
        mBottomEditPanelFragment.setOnCloseClickListener(mOnCloseClickListener);
        mBottomPasterFragment.setOnCloseClickListener(mOnCloseClickListener);
    }

    private void setupView(View v) {
        View filter = v.findViewById(R.id.filter);
        filter.setOnClickListener(this);
        // Each tab is made visible only when its config flag allows it; otherwise it keeps the
        // visibility from the layout.
        if (mConfig.isShowCamera()) {
            filter.setVisibility(View.VISIBLE);
        }

        View sticker = v.findViewById(R.id.sticker);
        sticker.setOnClickListener(this);
        if (mConfig.isShowGif()) {
            sticker.setVisibility(View.VISIBLE);
        }

        View edit = v.findViewById(R.id.edit);
        edit.setOnClickListener(this);
        // The edit tab appears in a multi-select original or preview flow, and in any preview
        // flow.
        if (mConfig.isMultiSelect() && FlowUtils.isOriginalOrPreviewFlow()) {
            edit.setVisibility(View.VISIBLE);
        } else if (FlowUtils.isPreviewFlow()) {
            edit.setVisibility(View.VISIBLE);
        }

        mTextFilter = (TextView) v.findViewById(R.id.text_filter);
        mTextSticker = (TextView) v.findViewById(R.id.text_sticker);
        mTextEdit = (TextView) v.findViewById(R.id.text_edit);
    }

    private void showOrHideEditPanelFragment() {
        FragmentTransaction transaction = getTransaction();

        if (transaction == null) {
            return;
        }

        // When the panel is already visible, this only shows and never hides it, and an empty
        // transaction is committed.
        if (!mBottomEditPanelFragment.isVisible()) {
            // The panel is added to the container only the first time; later switches reuse the
            // added instance.
            if (!mBottomEditPanelFragment.isAdded()) {
                transaction.add(R.id.fragment_container, mBottomEditPanelFragment);
            }
            transaction
                    .hide(mBottomFilterFragment)
                    .hide(mBottomPasterFragment)
                    .show(mBottomEditPanelFragment);
        }

        // Allows committing after the activity's state is saved, for example from the posted
        // message, without throwing; a change made then can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void showOrHideStickerFragment() {
        FragmentTransaction transaction = getTransaction();

        if (transaction == null) {
            return;
        }

        if (!mBottomPasterFragment.isVisible()) {
            if (!mBottomPasterFragment.isAdded()) {
                transaction.add(R.id.fragment_container, mBottomPasterFragment);
            }
            transaction
                    .hide(mBottomFilterFragment)
                    .hide(mBottomEditPanelFragment)
                    .show(mBottomPasterFragment);
        }

        transaction.commitAllowingStateLoss();
    }

    public BottomEditPanelFragment getEditPanelFragment() {
        return mBottomEditPanelFragment;
    }

    public BottomFilterFragment getFilterFragment() {
        return mBottomFilterFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_multiple_bar;
    }

    public BottomPasterFragment getPasterFragment() {
        return mBottomPasterFragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Every tab click is reported with the configured title and tag hint as its properties.
        Map<String,String> properties = new ArrayMap<>();
        properties.put("biz_scene",Pissarro.getInstance().getConfig().getTitle());
        properties.put("biz_type",Pissarro.getInstance().getConfig().getTagHint());

        if (id == R.id.filter) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Filter",
                    TPUTUtil.toKeyValueArray(properties));
            showOrHideFilterFragment();
        } else if (id == R.id.sticker) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Sticker",
                    TPUTUtil.toKeyValueArray(properties));
            showOrHideStickerFragment();
        } else if (id == R.id.edit) {
            Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Edit",
                    TPUTUtil.toKeyValueArray(properties));
            showOrHideEditPanelFragment();
        }
    }

    @Override
    public void onHiddenChanged(Fragment fragment, boolean hidden) {
        if (fragment == mBottomFilterFragment) {
            mTextFilter.setSelected(!hidden);
        } else if (fragment == mBottomEditPanelFragment) {
            mTextEdit.setSelected(!hidden);
        } else if (fragment == mBottomPasterFragment) {
            mTextSticker.setSelected(!hidden);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setup(view);
        mIsViewCreated = true;
        // The panel switch is posted instead of called directly, so it runs after the current
        // lifecycle callback returns.
        Message message = Message.obtain();
        message.what = 100;
        mHandler.sendMessage(message);
    }

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }

    /**
     * Stores the request. Before the view exists, it is applied by the message that onViewCreated
     * sends.
     */
    public void setShowFlag(int flag) {
        this.mFlag = flag;
        if (mIsViewCreated) {
            Message message = Message.obtain();
            message.what = 100;
            mHandler.sendMessage(message);
        }
    }

    public void showOrHideFilterFragment() {
        FragmentTransaction transaction = getTransaction();

        if (transaction == null) {
            return;
        }

        if (!mBottomFilterFragment.isVisible()) {
            if (!mBottomFilterFragment.isAdded()) {
                transaction.add(R.id.fragment_container, mBottomFilterFragment);
            }
            transaction
                    .hide(mBottomEditPanelFragment)
                    .hide(mBottomPasterFragment)
                    .show(mBottomFilterFragment);
        }

        transaction.commitAllowingStateLoss();
    }
}
