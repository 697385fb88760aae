/*
 * Hosts a UC-based WindVane web view fragment in a simple browser screen. onCreate takes the page
 * from the intent and attaches the fragment. The fragment's client sets a static flag when a
 * resource from the Alipay host loads. Activity results and back presses are forwarded to the
 * fragment, and a menu item reloads the current page.
 */
package com.taobao.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.extra.uc.WVUCWebViewFragment;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.taobao.tao.BaseActivity;
import com.taobao.taobaocompat.R;

public class SimpleBrowserActivity extends BaseActivity {

	@SuppressLint("ValidFragment")
	private static class AlipayAwareWebViewClient extends WVUCWebViewClient
	{

		public AlipayAwareWebViewClient(Activity activity) {
			super(activity);
		}

		@Override
		public void onLoadResource(com.uc.webview.export.WebView webView, String url) {
			// This is a substring match on every loaded resource URL, so a page that merely embeds
			// one resource from that host also sets the flag.
			if (url.contains(ALIPY_URL))
			{
				SimpleBrowserActivity.firstPay = true;
			}
			super.onLoadResource(webView, url);
		}
	}

	public static boolean firstPay = false;
	private static String ALIPY_URL = "maliprod.alipay.com";

	private WVUCWebViewFragment fragment;


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (fragment != null) {
			// The fragment gets the first chance to handle back, and the activity finishes only
			// when it declines. With no fragment, back presses are ignored.
			if(!fragment.onBackPressed()){
				finish();
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		this.setTheme(R.style.Theme_NoBackgroundAndTitle);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wvfragementcontainer);

		Bundle args = new Bundle();
		Intent intent = getIntent();

		// A data URI takes precedence. Otherwise the whole extras bundle replaces the empty Bundle
		// as the fragment arguments.
		if (intent != null && !TextUtils.isEmpty(intent.getDataString())) {
			args.putString(WVWebViewFragment.URL, intent.getDataString());
		} else if (intent != null) {
			/**
			 * 如果某个调用者无法指定url ,可以通过 extra 的方式传递
			 */
			args = intent.getExtras();
		}

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction trans = manager.beginTransaction();

		fragment = new WVUCWebViewFragment(this);
		fragment.setWebViewClient(new AlipayAwareWebViewClient(this));
		fragment.setArguments(args);

		trans.add(R.id.browser_fragment_layout, fragment);

		trans.commit();

		// Runs the commit at once, so the fragment is already attached when onCreate returns.
		manager.executePendingTransactions();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		MenuItem item = menu.add("刷新").setIcon(R.drawable.wv_icon_actionbar_refresh_48);

		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);

		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final MenuItem item) {
				// A null web view is skipped, and the click is still reported as handled.
				if(fragment.getWebView()!=null)
				{
					fragment.getWebView().reload();
				}

				return true;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

}
