/*
 * Shows BaseViewController views as tabs inside a CustomTabPageView and drives their lifecycle
 * from tab changes. mTabContents holds one TabContent per added controller, in the order they were
 * added, and the tab index reported by the view selects from it. While the page is in the resume
 * state, onTabChanged stops the old controller, resumes the new one and runs doRefresh the first
 * time a tab is shown. onPageStop and onPageDestory reach every controller, while onPageResume
 * resumes only the current one.
 */
package com.taobao.message.ui.viewpager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.base.Versions;
import com.taobao.message.kit.util.LocalLog;

import java.util.ArrayList;
import java.util.List;

/**
 * CustomTab页面
 * 
 * 可添加任意继承BaseViewController的内容作为tab页，
 * tab切换时负责各内容的onResume/onStop，首次切换到某tab时调用其doRefresh。
 */
public class CustomTabPage extends CustomBasicPage implements OnTabChangeListener{
	
	private static final String TAG = "CustomTabPage";
	private CustomTabPageView mTabPageView;
	protected List<TabContent> mTabContents;
	
	public CustomTabPage(Context context) {
		super(context);
		this.mTabContents = new ArrayList<CustomTabPage.TabContent>();
		mTabPageView = onCreateTabViewPage(context);
		mTabPageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
		// Registering this page as the listener is what routes tab changes into onTabChanged.
		mTabPageView.setOnTabChangeListener(this);
		setContentView(mTabPageView);
	}
	
	/**
	 * <h1>是否需要下滑线</h1>
	 * @param context
	 * @param needLine
	 */
	public CustomTabPage(Context context,boolean needLine) {
		super(context);
		mTabContents = new ArrayList<CustomTabPage.TabContent>();
		mTabPageView = onCreateTabViewPage(context);
		// With needLine false, a second view replaces the first, and only the replacement is
		// configured and used.
		if(needLine==false){
			mTabPageView = onCreateNoLineTabViewPage(context);
		}
		mTabPageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
		mTabPageView.setOnTabChangeListener(this);
		setContentView(mTabPageView);
	}
	
	protected CustomTabPageView onCreateTabViewPage(Context context){
		return new CustomTabPageView(context);
	}
	
	protected CustomTabPageView onCreateNoLineTabViewPage(Context context){
		return new NoLineCustomTabPageView(context);
	}
	
	public void addViewController(String tabTxt,BaseViewController vc){
		if(vc==null){
			return;
		}
		// The tab is added to the view before the TabContent is appended, so both follow the same
		// order.
		mTabPageView.addTab(tabTxt, vc.getView());
		this.mTabContents.add(new TabContent(vc));
	}
	
	public void addViewController(int tabTxtId,BaseViewController vc){
		addViewController(context.getResources().getString(tabTxtId),vc);
	}
	
	public int getCurrentTab(){
		return this.mTabPageView.getCurrentTabIndex();
	}
	
	public int getPageCount(){
		return this.mTabPageView.getPageCount();
	}
	
	public View getTabViewBar(){
		return this.mTabPageView.getTabViewBar();
	}
	 
	public View getTabPageView(){
		return this.mTabPageView;
	}
	
	public void setTabText(String text,int index){
		// Empty or null text is ignored.
		if(TextUtils.isEmpty(text)) return ;
		TabbarModel model = new TabbarModel();
		model.text = text;
		mTabPageView.getTabViewBar().setTabContent(model , index);
	}
	
	public void enableScroll(boolean enable){
		mTabPageView.enableScroll(enable);
	}
	
	public void setCurrentTab(int index){
		mTabPageView.setCurrentTab(index);
	}
	
	@Override
	public void onPageResume() {
		super.onPageResume();
		// Only the current controller is resumed, and doRefresh is not run here; its first refresh
		// comes from refreshPage or onTabChanged.
		if(rightTabIndex(getCurrentTab())){
			mTabContents.get(getCurrentTab()).onResume();
		}
	}
	
	@Override
	public void onPageStop() {
		super.onPageStop();
		for(TabContent content:mTabContents){
			content.onStop();
		}
	}
	
	@Override
	public void onPageDestory() {
		super.onPageDestory();
		for(TabContent content:mTabContents){
			content.onDestroy();
		}
	}
	
	@Override
	public void refreshPage() {
		if(Versions.isDebuggable()){
			LocalLog.d("test","refresh");
		}
		TabContent content = getCurrentViewController();
		if(content==null || content.viewController==null){
			return;
		}
		content.viewController.doRefresh();
		// Marking the tab as refreshed stops onTabChanged from calling doRefresh again when this
		// tab is selected later.
		content.refreshed = true;
		if(Versions.isDebuggable()){
			LocalLog.d("test","refreshed");
		}
	}
	
	public void notifyDataChange(){
		for(TabContent content:mTabContents){
			content.notifyDataChange();
		}
	}
	
	public TabContent getCurrentViewController(){
		int currentTabIndex = getCurrentTab();
		if(!rightTabIndex(currentTabIndex)){
			return null;
		}
		return this.mTabContents.get(currentTabIndex);
	}
	
	public TabContent getViewControllerAt(int index){
		if(!rightTabIndex(index)){
			return null;
		}
		return this.mTabContents.get(index);
	}
	
	protected boolean rightTabIndex(int index){
		// Valid indexes run from 0 to size-1, so -1 and indexes past the end are rejected.
		return (index>=0 && index<=mTabContents.size()-1);
	}

	@Override
	public boolean onTabClicked(int index) {
		// Returns false, so clicks are never consumed here.
		return false;
	}

	@Override
	public void onTabChanged(int oldTabIndex, int currentTabIndex) {
		// Tab changes that happen while the page is not resumed leave every controller untouched.
		if(getState()!=STATE_RESUME){ 
			return;
		}
		if(rightTabIndex(oldTabIndex)){
			mTabContents.get(oldTabIndex).onStop();
		}
		if(rightTabIndex(currentTabIndex)){
			mTabContents.get(currentTabIndex).onResume();
			// doRefresh runs only on the first visit to each tab, e.g. visiting tabs 0, 1 and then
			// 0 again refreshes tab 0 and tab 1 once each.
			if(!mTabContents.get(currentTabIndex).refreshed){
				mTabContents.get(currentTabIndex).viewController.doRefresh();
				mTabContents.get(currentTabIndex).refreshed = true;
			}
		}
	}
	
	/**
	 * Pairs a controller with its once-only refresh flag. Each call forwards only when the
	 * controller is non-null.
	 */
	class TabContent{
		public BaseViewController viewController;
		public boolean refreshed = false;
		public TabContent(BaseViewController mViewController) {
			this.viewController = mViewController;
		}
		public void onResume(){
			if(viewController!=null)
				viewController.onResume();
		}
		public void onStop(){
			if(viewController!=null)
				viewController.onStop();
		}
		public void onDestroy(){
			if(viewController!=null)
				viewController.onDestroy();
		}
		public void notifyDataChange(){
			if(viewController!=null)
				viewController.notifyDataChange();
		}
	}
	
	class NoLineCustomTabPageView extends CustomTabPageView{
		public NoLineCustomTabPageView(Context context) {
			super(context);
		}
		public NoLineCustomTabPageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		@Override
		protected boolean isAddLine() {
			return false;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
}
