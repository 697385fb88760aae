/*
 * Shows a horizontal bar of tab views, one per tab model, and reports taps to a listener. Three
 * things are kept in step by index: the child views, mTabItems and mData.tabs. Each view's tag is
 * an Object[] of its position and an optional action flag. A tap on a view other than the current
 * tab reads that tag and calls OnTabChangeListener with the index, its model and the flag. The tap
 * does not change the selection itself; setSelected does that by updating icons, text colors and
 * mCurrentTab. addItem and removeItem rewrite the tags of the shifted views, so stored positions
 * keep matching child order.
 */
package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.storage.IWMLFileLoader;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.container.R;
import com.taobao.windmill.service.IWMLImageService;

import java.util.ArrayList;
import java.util.List;

public class WMLTabbarView extends LinearLayout {
  /**
   * The selected tab set by setSelected; null until then, so clicks are not filtered and
   * getCurrentIndex returns -1.
   */
  private TabItem mCurrentTab;
  private WMLAppManifest.TabPageModel mData;
  private IWMLImageService mImageAdapter;
  private OnTabChangeListener mListener;
  private List<TabItem> mTabItems;

  /**
   * init tabbar view
   * 
   * @param context
   */
  public WMLTabbarView(Context context) {
    super(context);
    setOrientation(HORIZONTAL);
  }

  public WMLTabbarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(HORIZONTAL);
  }

  /**
   * An empty value or one starting with "http" (which includes "https") is returned unchanged.
   * Otherwise, when the context is an IWMLContext whose file loader maps it to a non-empty local
   * path, that path is used; in every other case the original string comes back.
   */
  private String getIconUrl(String urlString) {
    if (TextUtils.isEmpty(urlString))
      return urlString;
    if (urlString.startsWith("http"))
      return urlString;
    else if (getContext() instanceof IWMLContext) {
      IWMLFileLoader fileAdapter = ((IWMLContext) getContext()).getFileLoader();
      if (fileAdapter == null)
        return urlString;
      String localPath = fileAdapter.getLocalPath(urlString);
      if (!TextUtils.isEmpty(localPath))
        return localPath;
    }
    return urlString;
  }

  /**
   * change tab data
   * 
   * @param index
   * @param targetTabData
   */
  public void addItem(int index, final WMLAppManifest.TabItemModel targetTabData) {
    // mTabItems stays null when init found no tabs, so inserting is not possible before a
    // non-empty init.
    if (mTabItems == null)
      return;
    if (targetTabData == null)
      return;
    final TabItem item = new TabItem(getContext());
    item.setData(targetTabData);
    View view = item.getView();
    addView(view, index, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT, 1));
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the already selected tab reports nothing.
        if (mCurrentTab != null && v == mCurrentTab.getView())
          return;
        Object[] arr = (Object[]) v.getTag();
        int i = (int) arr[0];
        Object action = arr[1];
        boolean isAction = false;
        if (action instanceof Boolean) {
          isAction = (boolean) action;
        }
        if (mListener != null) {
          // The model is looked up at click time, so later changes to mData.tabs are reflected.
          mListener.onChange(i, mData.tabs.get(i), isAction);
        }
      }
    });
    Object[] arr = new Object[] {index, null};
    view.setTag(arr);
    mTabItems.add(index, item);
    mData.tabs.add(index, targetTabData);
    // Views after the insertion point moved up by one, so their tags get their new positions; any
    // pending action flag on them is cleared.
    for (int i = index + 1; i < getChildCount(); i++) {
      arr = new Object[] {i, null};
      getChildAt(i).setTag(arr);
    }
  }

  /**
   * change selected tab
   * 
   * @param index
   * @param action
   */
  public void changeTab(int index, boolean action) {
    // Sets the action flag in the tag and simulates a click, so the listener sees isAction equal
    // to the argument. If index is the current tab, the click returns early and nothing is
    // reported.
    TabItem item = mTabItems.get(index);
    if (item != null) {
      View view = item.getView();
      Object[] arr = (Object[]) view.getTag();
      arr[1] = action;
      view.setTag(arr);
      view.callOnClick();
    }
  }

  /**
   * get current select tab's index
   * 
   * @return
   */
  public int getCurrentIndex() {
    // The position comes from the tag, which addItem and removeItem keep in line with child order.
    if (mCurrentTab != null) {
      Object[] arr = (Object[]) mCurrentTab.getView().getTag();
      return (int) arr[0];
    }
    return -1;
  }

  /**
   * get specify tab data
   * 
   * @param index
   * @return
   */
  public WMLAppManifest.TabItemModel getItemByIndex(int index) {
    // Returns null when there is no data or the index is at or past the end.
    if (this.mData != null && this.mData.tabs != null && this.mData.tabs.size() > index)
      return this.mData.tabs.get(index);
    return null;
  }

  /**
   * init tabbar view data
   * 
   * @param data
   */
  public void init(WMLAppManifest.TabPageModel data) {
    this.mData = data;
    this.mImageAdapter = WML.getInstance().getService(IWMLImageService.class);
    setBackgroundColor(CommonUtils.parseColor(this.mData.getBackgroundColor()));

    // With no tabs, mTabItems stays null and the methods that guard on it do nothing.
    if (this.mData == null || this.mData.tabs == null || this.mData.tabs.isEmpty())
      return;
    int size = this.mData.tabs.size();
    this.mTabItems = new ArrayList<TabItem>(size);
    for (int i = 0; i < size; i++) {
      WMLAppManifest.TabItemModel targetTabData = this.mData.tabs.get(i);
      TabItem item = new TabItem(getContext());
      item.setData(targetTabData);
      View view = item.getView();
      addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
          LayoutParams.MATCH_PARENT, 1));

      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mCurrentTab != null && v == mCurrentTab.getView()) {
            return;
          }
          Object[] arr = (Object[]) v.getTag();
          int i = (int) arr[0];
          Object action = arr[1];
          boolean isAction = false;
          if (action instanceof Boolean) {
            isAction = (boolean) action;
          }
          if (mListener != null) {
            mListener.onChange(i, mData.tabs.get(i), isAction);
          }
        }
      });
      // The action slot starts null, which the click handler treats as false.
      Object[] arr = new Object[] {i, null};
      view.setTag(arr);
      mTabItems.add(item);
    }
  }

  public void updateTabItem() {

  }

  /**
   * delete tab data
   * 
   * @param index
   * @return
   */
  public boolean removeItem(int index) {
    if (mTabItems == null)
      return false;
    // Rejects out-of-range indexes before touching any of the three parallel collections.
    if (index >= mTabItems.size() || index < 0)
      return false;
    removeViewAt(index);
    mTabItems.remove(index);
    mData.tabs.remove(index);
    // Children from the removed position on moved down by one, so their tags are rewritten with
    // their new positions.
    for (int i = index; i < getChildCount(); i++) {
      Object[] arr = new Object[] {i, null};
      getChildAt(i).setTag(arr);
    }
    return true;
  }

  /**
   * Indexes at or past the end are ignored.
   */
  public void setMessageCount(int index, int count) {
    if (mTabItems != null && mTabItems.size() > index) {
      TabItem item = mTabItems.get(index);
      item.setMessageCount(count);
    }
  }

  public void setMessageDot(int index, boolean visible) {
    if (mTabItems != null && mTabItems.size() > index) {
      TabItem item = mTabItems.get(index);
      item.setMessageDot(visible);
    }
  }

  /**
   * set onChangeListener
   * 
   * @param listener
   */
  public void setOnTabChangeListener(OnTabChangeListener listener) {
    this.mListener = listener;
  }

  /**
   * set specify tab is selected
   * 
   * @param index
   */
  public void setSelected(int index) {
    // Every tab is restyled: the matching one gets its selected icon and color and becomes
    // mCurrentTab. An index outside the range leaves all tabs shown unselected and mCurrentTab
    // unchanged.
    int size = this.mData.tabs.size();
    for (int i = 0; i < size; i++) {
      TabItem tabItem = mTabItems.get(i);
      WMLAppManifest.TabItemModel targetTabData = this.mData.tabs.get(i);
      if (index == i) {
        tabItem.setSelected(targetTabData);
        mCurrentTab = tabItem;
      } else {
        tabItem.setUnSelected(targetTabData);
      }
    }
  }

  /**
   * Replaces the model at index and refreshes that view according to whether it is the current
   * tab; a null model or an out-of-range index changes nothing.
   */
  public void updateItem(int index, WMLAppManifest.TabItemModel targetTabData) {
    if (mTabItems != null && mTabItems.size() > index) {
      if (targetTabData == null)
        return;
      TabItem item = mTabItems.get(index);
      item.update(targetTabData);
      mData.tabs.set(index, targetTabData);
    }
  }

  /**
   * update tabbar style
   * 
   * @param textColor
   * @param backgroundColor
   * @param tintSelectColor
   */
  public void updateStyle(String textColor, String backgroundColor, String tintSelectColor) {
    // Only non-empty arguments overwrite the stored style. Background and text colors are then
    // applied again, but icons are not reloaded.
    if (!TextUtils.isEmpty(textColor)) {
      mData.tabBarModel.textColor = textColor;
    }

    if (!TextUtils.isEmpty(tintSelectColor)) {
      mData.tabBarModel.selectedColor = tintSelectColor;
    }

    if (!TextUtils.isEmpty(backgroundColor)) {
      mData.tabBarModel.backgroundColor = backgroundColor;
    }

    setBackgroundColor(CommonUtils.parseColor(mData.getBackgroundColor()));

    for (TabItem item : mTabItems) {
      if (mCurrentTab == item) {
        item.mNameView.setTextColor(CommonUtils.parseColor(mData.getSelectedTextColor()));
      } else {
        item.mNameView.setTextColor(CommonUtils.parseColor(mData.getTextColor()));
      }
    }


  }

  /**
   * Wraps one inflated tab view. setData must run first, because it assigns the icon and name
   * views that setSelected, setUnSelected and update use.
   */
  public class TabItem {
    private Context mContext;
    private ImageView mIconView;
    private TextView mNameView;
    private View mView;
    private TextView mMessage;

    public TabItem(Context context) {
      mContext = context;
      mView = View.inflate(mContext, R.layout.wml_tabview, null);
      mMessage = (TextView) mView.findViewById(R.id.wml_message_view);
    }

    public View getView() {
      return mView;
    }

    public void setData(WMLAppManifest.TabItemModel tabData) {
      mIconView = (ImageView) mView.findViewById(R.id.wml_tab_image);
      mImageAdapter.setImageUrl(mIconView, getIconUrl(tabData.getIconPath()), null);
      mNameView = (TextView) mView.findViewById(R.id.wml_tab_name);
      mNameView.setText(tabData.getItemText());
      mNameView.setTextColor(CommonUtils.parseColor(mData.getTextColor()));
    }

    /**
     * Zero or below hides the badge. 1 to 98 show the number, and 99 or more show "99+", in a
     * 16dp-high badge whose width wraps its text. For example, 42 shows "42" and 120 shows "99+".
     */
    public void setMessageCount(int count) {
      if (count <= 0) {
        mMessage.setText("");
        mMessage.setBackgroundResource(0);
        mMessage.setVisibility(GONE);
      } else if (count < 99) {
        mMessage.setText(count + "");
        mMessage.setBackgroundResource(R.drawable.wml_message_more_bg);
        mMessage.setVisibility(VISIBLE);
        int height = CommonUtils.dip2px(mContext, 16);
        MarginLayoutParams params = (MarginLayoutParams) mMessage.getLayoutParams();
        params.height = height;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mMessage.setLayoutParams(params);
      } else {
        mMessage.setText("99+");
        mMessage.setBackgroundResource(R.drawable.wml_message_more_bg);
        mMessage.setVisibility(VISIBLE);
        int height = CommonUtils.dip2px(mContext, 16);
        MarginLayoutParams params = (MarginLayoutParams) mMessage.getLayoutParams();
        params.height = height;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mMessage.setLayoutParams(params);
      }
    }

    /**
     * Uses the same badge view as setMessageCount, turned into an 8dp square dot, so whichever of
     * the two is called last decides what is shown.
     */
    public void setMessageDot(boolean visible) {
      if (visible) {
        mMessage.setText("");
        mMessage.setBackgroundResource(R.drawable.wml_message_dot_bg);
        mMessage.setVisibility(VISIBLE);
        int dotSize = CommonUtils.dip2px(mContext, 8);
        MarginLayoutParams params = (MarginLayoutParams) mMessage.getLayoutParams();
        params.width = dotSize;
        params.height = dotSize;
        mMessage.setLayoutParams(params);
      } else {
        mMessage.setText("");
        mMessage.setBackgroundResource(0);
        mMessage.setVisibility(GONE);
      }
    }

    public void setSelected(WMLAppManifest.TabItemModel tabData) {
      mImageAdapter.setImageUrl(mIconView, getIconUrl(tabData.getSelectedIconPath()), null);
      mNameView.setTextColor(CommonUtils.parseColor(mData.getSelectedTextColor()));
    }

    public void setUnSelected(WMLAppManifest.TabItemModel tabData) {
      mImageAdapter.setImageUrl(mIconView, getIconUrl(tabData.getIconPath()), null);
      mNameView.setTextColor(CommonUtils.parseColor(mData.getTextColor()));

    }

    /**
     * update item icon and name
     * 
     * @param targetTabData
     */
    public void update(WMLAppManifest.TabItemModel targetTabData) {
      // The icon and text color follow the selection state, so updating the current tab keeps it
      // looking selected.
      if (mCurrentTab == this) {
        if (mImageAdapter != null)
          mImageAdapter.setImageUrl(mIconView, getIconUrl(targetTabData.getSelectedIconPath()),
              null);
        if (mNameView != null) {
          mNameView.setText(targetTabData.getItemText());
          mNameView.setTextColor(CommonUtils.parseColor(mData.getSelectedTextColor()));
        }
      } else {
        if (mImageAdapter != null)
          mImageAdapter.setImageUrl(mIconView, getIconUrl(targetTabData.getIconPath()), null);
        if (mNameView != null) {
          mNameView.setText(targetTabData.getItemText());
          mNameView.setTextColor(CommonUtils.parseColor(mData.getTextColor()));
        }
      }
    }
  }

  /**
   * isAction is true only when the tap came from changeTab with action true; user taps on a fresh
   * tag report false.
   */
  public interface OnTabChangeListener {
    void onChange(int i, WMLAppManifest.TabItemModel tabConfigData, boolean isAction);
  }
}
