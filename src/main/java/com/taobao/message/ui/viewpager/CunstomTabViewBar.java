/*
 * A horizontal bar of tab views, each inflated from one layout that holds a text, a number badge,
 * a dot icon and a slider strip. addTab appends a child and a matching model entry, and wires a
 * click that first asks the OnTabClickListener and then records the index and recolors every tab
 * through onTabViewSelected. The addTab overload without an index passes the current child count,
 * so click indexes then match child positions. setSupportShowNum only affects views that are
 * built, refreshed or re-labelled after it is set.
 */
package com.taobao.message.ui.viewpager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.uikit.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class CunstomTabViewBar extends LinearLayout {

	private List<TabbarModel> models;
	private int mDefaultSelectedColor = 0xffff5000;
	private int mDefaultNormalColor = 0xff333333;
	/**
	 * -1 means no tab is selected yet; rightIndex rejects it, so getCurrentTabView returns null.
	 */
	private int mCurrentTab = -1;
	private OnTabClickListener mOnTabClickListener;
	private boolean isSupportShowNum = false;
	private boolean isBarFilterText = false;
	
	public CunstomTabViewBar(Context context) {
		super(context);
		init();
	}

	public CunstomTabViewBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		setOrientation(LinearLayout.HORIZONTAL);
		setPadding(DisplayUtil.dip2px(10), 0, DisplayUtil.dip2px(10), 0);
		setBackgroundColor(Color.WHITE);
		models = new ArrayList<TabbarModel>();
	}
	
	
	public void addTab(TabbarModel tabbarModel,final int tabIndex){
		// Tabs with no text are skipped entirely, so no child is added and later indexes do not
		// shift.
		if(tabbarModel==null || TextUtils.isEmpty(tabbarModel.text)){
			return ;
		}
		View sliderView = makeTabView(tabbarModel);
		models.add(tabbarModel);
		sliderView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnTabClickListener!=null){
					// A true return consumes the click: mCurrentTab and the colors stay as they
					// were.
					if(mOnTabClickListener.onTabClick(v, tabIndex)){
						return;
					}
				}
				mCurrentTab = tabIndex;
				onTabViewSelected(v);
			}
		});
		// Weight 1 on every tab shares the leftover width equally among them.
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
		addView(sliderView,params);
	}
	
	
	public void addTab(TabbarModel tabbarModel){
		addTab(tabbarModel, getTabCount());
	}
	
	public void setTabContent(TabbarModel mTabbarModel , int tabIndex){
		if(!rightIndex(tabIndex)){
			return;
		}                                               
		if(mTabbarModel==null) return ;
		View contentView = getChildAt(tabIndex);
		TextView textView = (TextView)contentView.findViewById(R.id.msgcenter_tab_text);
		textView.setText(mTabbarModel.text);
		if(isSupportShowNum){
			setNum(mTabbarModel,contentView);
		}
	}
	
	private void setNum(TabbarModel mTabbarModel,View contentView){
		TextView badgeView = (TextView)contentView.findViewById(R.id.msgcenter_tab_new_count);
		ImageView badgeImageView = (ImageView)contentView.findViewById(R.id.msgcenter_tab_new_icon);
		// A positive num shows either the dot or the count; zero or a negative num hides both.
		if(mTabbarModel.num>0){ 
			if(mTabbarModel.isShowPoint){ // 显示触点
				badgeImageView.setVisibility(View.VISIBLE);
				badgeView.setVisibility(View.GONE);
			}else{	
				badgeImageView.setVisibility(View.GONE);
				badgeView.setVisibility(View.VISIBLE);
				int max = 99;
				// Counts above 99 are capped, e.g. 150 displays as "99".
				badgeView.setText((mTabbarModel.num>max?max:mTabbarModel.num)+"");
			}
		}else{
			badgeView.setVisibility(View.GONE);
			badgeImageView.setVisibility(View.GONE);
		}
	}
	/**
	 * 是否支持显示标签右上角数字
	 * @param isSupport
	 */
	public void setSupportShowNum(boolean isSupport){
		this.isSupportShowNum = isSupport;
	}
	
	/**
	 * 选中时滑动条宽度是否按文字宽度显示
	 * @param isFiltr
	 */
	public void setBarFilterText(boolean isFiltr){
		this.isBarFilterText = isFiltr;
	}
	
	public int getTabCount(){
		return getChildCount();
	}
	
	protected View makeTabView(TabbarModel mTabbarModel){
		ViewGroup moreView = (ViewGroup) inflate(getContext(), R.layout.msgcenter_tab_view, null);
		TextView tabtText = (TextView) moreView.findViewById(R.id.msgcenter_tab_text);
		tabtText.setText(mTabbarModel.text);
		//标签右上角数字
		if(isSupportShowNum)
			setNum(mTabbarModel,moreView);
		return moreView;
	}
	
	public void refresh(List<TabbarModel> refreshList){
		// Only a list with the same size as the current models is applied, because each entry is
		// matched to the child at the same position; null or any other size leaves the bar
		// unchanged.
		if(refreshList!=null && refreshList.size()==models.size()){
			models.clear();
			models.addAll(refreshList);
			for(int i=0;i<getChildCount();i++){
				View moreView = getChildAt(i);
				TextView tabtText = (TextView) moreView.findViewById(R.id.msgcenter_tab_text);
				tabtText.setText(models.get(i).text);
				if(isSupportShowNum)
					setNum(models.get(i),moreView);
			}
		}
	}
	
	protected void onTabViewSelected(View selectedView){
		if(selectedView==null) return ;
		for(int i=0;i<getChildCount();i++){
			View moreView = getChildAt(i);
			TextView tabtText = (TextView) moreView.findViewById(R.id.msgcenter_tab_text);
			View sliderTV = moreView.findViewById(R.id.msgcenter_tab_slider);
			if(moreView==selectedView){
				tabtText.setTextColor(mDefaultSelectedColor);
				//滑动条宽度为文字宽度再加20dp
				if(isBarFilterText){
					ViewGroup.LayoutParams filterLp = sliderTV.getLayoutParams();
					// The slider width is the measured text width plus 20dp, e.g. text measuring
					// 60px with dip2px(20) giving 40px yields a 100px slider.
					filterLp.width = (int) tabtText.getPaint().measureText(tabtText.getText().toString())+DisplayUtil.dip2px(20);
					sliderTV.setLayoutParams(filterLp);
				}
				sliderTV.setBackgroundColor(mDefaultSelectedColor);
			}else{
				tabtText.setTextColor(mDefaultNormalColor);
				sliderTV.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}


	protected boolean rightIndex(int index){
		return (index>=0 && index<=getChildCount()-1);
	}
	
	public View getCurrentTabView(){
		if(!rightIndex(mCurrentTab)){
			return null;
		}
		return getChildAt(mCurrentTab);
	}
	
	
	public void setCurrentTab(int mCurrentTab) {
		// -1 is accepted: getChildAt(-1) returns null, so onTabViewSelected returns early and only
		// the index is reset. This path does not consult the click listener.
		if(mCurrentTab<-1 || mCurrentTab>getChildCount()-1){ 
			return ;
		}
		onTabViewSelected(getChildAt(mCurrentTab));
		this.mCurrentTab = mCurrentTab;
	}

	public void setOnTabClickListener(OnTabClickListener mOnTabClickListener) {
		this.mOnTabClickListener = mOnTabClickListener;
	}

	public interface OnTabClickListener{
		/**
		 * Return true to veto the selection of the clicked tab.
		 */
		public boolean onTabClick(View tabView, int index); 
	}
}
