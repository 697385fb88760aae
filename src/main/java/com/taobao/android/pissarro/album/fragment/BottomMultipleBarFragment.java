/*
 * Hosts a bar of filter, sticker and edit tabs and swaps the matching child panel into
 * R.id.fragment_container of the activity's fragment manager. A tab tap, or a flag given to
 * setShowFlag, runs one showOrHide method. That method adds the panel if it is not yet added,
 * hides the other two and shows it. The fragment registers itself as hidden-change listener on all
 * three panels, so onHiddenChanged keeps each tab label's selected state equal to its panel's
 * visibility. The starting flag is applied by posting message 100 to FragmentHandler once the view
 * exists, so setShowFlag works before or after onViewCreated.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.FlowUtils;

import java.lang.ref.WeakReference;

public class BottomMultipleBarFragment extends BaseFragment implements View.OnClickListener,
    BaseFragment.OnHiddenChangedListener {

  /**
   * FLAG_NONE is the default; the handler's switch has no case for it, so no panel opens.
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

  private View.OnClickListener mOnCloseClickListener;

  private int mFlag = FLAG_NONE;
  private boolean mIsViewCreated = false;
  /**
   * The handler holds the fragment only through a WeakReference, so a message still waiting in the
   * queue does not keep the fragment reachable; a cleared reference makes the message a no-op.
   */
  private Handler mHandler = new FragmentHandler(this);

  /**
   * Captured when the fragment is constructed; onClick reads the config again for the biz id.
   */
  private Config mConfig = Pissarro.getInstance().getConfig();

  public static class FragmentHandler extends Handler {
    private WeakReference<BottomMultipleBarFragment> fragmentRef;

    public FragmentHandler(BottomMultipleBarFragment fragment) {
      fragmentRef = new WeakReference<BottomMultipleBarFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      BottomMultipleBarFragment bottomMultipleBarFragment = fragmentRef.get();
      if (bottomMultipleBarFragment == null) {
        return;
      }
      int messageid = msg.what;
      // Message 100 means "apply mFlag". The flag is read when the message is handled, not when it
      // is sent, so the last setShowFlag before handling decides which panel opens.
      if (messageid == 100) {
        switch(bottomMultipleBarFragment.mFlag) {
          case FLAG_FILTER:
            bottomMultipleBarFragment.showOrHideFilterFragment();
            break;
          case FLAG_STICKER:
            bottomMultipleBarFragment.showOrHideStickerFragment();
            break;
          case FLAG_EDIT:
            bottomMultipleBarFragment.showOrHideEditPanelFragment();
            break;
        }
      }
    }
  }

  /**
   * The close listener is copied into the panels only here, so setOnCloseClickListener must be
   * called before the view is created; a later call does not reach the panels.
   */
  private void setup(View view) {
    setupView(view);

    mBottomFilterFragment.setOnHiddenChangedListener(this);
    mBottomEditPanelFragment.setOnHiddenChangedListener(this);
    mBottomPasterFragment.setOnHiddenChangedListener(this);

    mBottomFilterFragment.setOnCloseClickListener(mOnCloseClickListener);
    mBottomEditPanelFragment.setOnCloseClickListener(mOnCloseClickListener);
    mBottomPasterFragment.setOnCloseClickListener(mOnCloseClickListener);
  }

  private void setupView(View view) {
    View filter = view.findViewById(R.id.filter);
    filter.setOnClickListener(this);
    // Each tab is made visible only when enabled; otherwise it keeps the visibility given by the
    // layout.
    if (mConfig.isFilterEnabled()) {
      filter.setVisibility(View.VISIBLE);
    }

    View sticker = view.findViewById(R.id.sticker);
    sticker.setOnClickListener(this);
    if (mConfig.isStickerEnabled()) {
      sticker.setVisibility(View.VISIBLE);
    }

    View edit = view.findViewById(R.id.edit);
    edit.setOnClickListener(this);
    // Edit is shown in the basic flow only if enabled in the config, and in the advanced flow
    // regardless of the config.
    if (mConfig.isEditEnabled() && FlowUtils.isBasicFlow()) {
      edit.setVisibility(View.VISIBLE);
    } else if (FlowUtils.isAdvancedFlow()) {
      edit.setVisibility(View.VISIBLE);
    }

    mTextFilter = (TextView) view.findViewById(R.id.text_filter);
    mTextSticker = (TextView) view.findViewById(R.id.text_sticker);
    mTextEdit = (TextView) view.findViewById(R.id.text_edit);
  }

  /**
   * This method only ever shows the panel. When the edit panel is already visible, nothing is
   * added or hidden and an empty transaction is committed.
   */
  private void showOrHideEditPanelFragment() {
    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
    boolean curVisible = mBottomEditPanelFragment.isVisible();
    if (!curVisible) {
      if (!mBottomEditPanelFragment.isAdded()) {
        ft.add(R.id.fragment_container, mBottomEditPanelFragment);
      }
      ft.hide(mBottomFilterFragment).hide(mBottomPasterFragment).show(mBottomEditPanelFragment);
    }
    // commitAllowingStateLoss does not throw after the activity has saved its state, but a change
    // made then may be lost on restore.
    ft.commitAllowingStateLoss();
  }

  private void showOrHideStickerFragment() {
    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
    boolean curVisible = mBottomPasterFragment.isVisible();
    if (!curVisible) {
      if (!mBottomPasterFragment.isAdded()) {
        ft.add(R.id.fragment_container, mBottomPasterFragment);
      }
      ft.hide(mBottomFilterFragment).hide(mBottomEditPanelFragment).show(mBottomPasterFragment);
    }
    ft.commitAllowingStateLoss();
  }

  public BottomEditPanelFragment getEditPanelFragment() {
    return mBottomEditPanelFragment;
  }

  public BottomFilterFragment getFilterFragment() {
    return mBottomFilterFragment;
  }

  /**
   * 获得布局的资源id
   */
  @Override
  public int getLayoutResId() {
    return R.layout.pissarro_bottom_multiple_bar;
  }

  public BottomPasterFragment getPasterFragment() {
    return mBottomPasterFragment;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // The same "bizid=<id>" parameter string is sent with each of the three button statistics.
    String buttonParams = "bizid=" + Pissarro.getInstance().getConfig().getBizId();
    if (id == R.id.filter) {
      Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Filter", buttonParams);
      showOrHideFilterFragment();
    } else if (id == R.id.sticker) {
      Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Sticker", buttonParams);
      showOrHideStickerFragment();
    } else if (id == R.id.edit) {
      Pissarro.getInstance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Edit", buttonParams);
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
    // The flag is set only after setup, so a message posted by setShowFlag is only sent once views
    // and listeners exist.
    mIsViewCreated = true;

    // The transaction is posted rather than run directly, so it executes on a later turn of the
    // handler's looper, after onViewCreated returns.
    Message m = Message.obtain();
    m.what = 100;
    mHandler.sendMessage(m);
  }

  public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
    mOnCloseClickListener = onCloseClickListener;
  }

  /**
   * 展示时显示的fragment的标志
   */
  public void setShowFlag(int flag) {
    // Before the view exists, this only stores the flag; onViewCreated then posts it.
    mFlag = flag;
    if (mIsViewCreated) {
      Message m = Message.obtain();
      m.what = 100;
      mHandler.sendMessage(m);
    }
  }

  public void showOrHideFilterFragment() {
    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
    boolean curVisible = mBottomFilterFragment.isVisible();
    if (!curVisible) {
      if (!mBottomFilterFragment.isAdded()) {
        ft.add(R.id.fragment_container, mBottomFilterFragment);
      }
      ft.hide(mBottomEditPanelFragment).hide(mBottomPasterFragment).show(mBottomFilterFragment);
    }
    ft.commitAllowingStateLoss();
  }
}
