/*
 * Hosts a four-tab bottom bar (home, mine, discovery, settings) whose tab changes swap a matching
 * fragment into R.id.realtabcontent and highlight the chosen tab's icon and label. onCreate
 * inflates the indicator views, installs the change listener and only then adds the tabs, so that
 * adding the first tab already fires the listener and loads the home fragment. The static
 * lastTabId remembers the index of the last tab actually shown, so a refused switch to "mine" can
 * fall back to it. A download-complete receiver lives from onCreate to onDestroy.
 */
package cn.belnono.jupiter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.belnono.jupiter.fragment.DiscoveryFragment;
import cn.belnono.jupiter.fragment.IndexFragment;
import cn.belnono.jupiter.fragment.MineFragment;
import cn.belnono.jupiter.fragment.SettingsFragment;
import cn.belnono.jupiter.receiver.CompleteReceiver;

public class MainActivity2 extends FragmentActivity {

	/**
	 * Log tag for the tab-change messages.
	 */
	private final static String TAG = MainActivity2.class.getSimpleName();

	/**
	 * The activity itself, kept so the tab content factories can be given a Context.
	 */
	private Context mContext;
	/** 首页：标签 */
	private String tagIndex = "1";
	/** 我的：标签 */
	private String tagMine = "2";
	/** 发现：标签 */
	private String tagDiscovery = "3";
	/** 设置：标签 */
	private String tagSettings = "4";

	/** 标签卡 */
	private TabHost mTabHost;

	/** 首页：标签 */
	private TabHost.TabSpec tabSpecIndex;
	/** 我的：标签 */
	private TabHost.TabSpec tabSpecMine;
	/** 发现：标签 */
	private TabHost.TabSpec tabSpecDiscovery;
	/** 设置：标签 */
	private TabHost.TabSpec tabSpecSettings;

	/** 首页：按钮 */
	private LinearLayout mTabBtnIndex;
	/** 我的：按钮 */
	private LinearLayout mTabBtnMine;
	/** 发现：按钮 */
	private LinearLayout mTabBtnDiscovery;
	/** 设置：按钮 */
	private LinearLayout mTabBtnSettings;

	/** 首页：按钮 */
	private View bottomIndex;
	/** 我的：按钮 */
	private View bottomMine;
	/**  发现：按钮 */
	private View bottomDiscovery;
	/**  设置：按钮*/
	private View bottomSettings;

	/** 标签切换动作 */
	private TabHost.OnTabChangeListener tabChangeListener;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
	 * receiver leaks or unregistering throws.
	 */
	private CompleteReceiver completeReceiver;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);

		mContext = this;
		
		// Listens for DownloadManager's completion broadcast for as long as the activity exists.
		completeReceiver = new CompleteReceiver();
		registerReceiver(completeReceiver,
				new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		// 初始化组件
		initView();

		// 初期化标签卡
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must run before any tab is added to a TabHost found by id rather than through
		// TabActivity.
		mTabHost.setup();
		// 指定标签卡切换动作
		initTabChangeListener();
		// Must be set before initTab(): TabHost.addTab selects index 0 when no tab is current yet,
		// which calls this listener and loads the home fragment.
		mTabHost.setOnTabChangedListener(tabChangeListener);

		// 指定标签
		initTab();
	}

	@Override
	protected void onResume() {
		// After a forced re-login the bar returns to home (index 0); setCurrentTab fires the
		// listener only if another tab was current, and the flag is cleared so this happens once.
		if (JupiterApplication.reLogin) {
			MainActivity2.lastTabId = 0;
			mTabHost.setCurrentTab(MainActivity2.lastTabId);
			JupiterApplication.reLogin = false;
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(completeReceiver);
	}
	

	/** 记录上个tabId */
	public static int lastTabId = 0;

	/** 指定标签 */
	private void initTab() {
		// 首页
		tabSpecIndex = mTabHost.newTabSpec(tagIndex);
		// The indicator is the inflated custom view, so the listener can recolour its icon and
		// text.
		tabSpecIndex.setIndicator(bottomIndex);
		tabSpecIndex.setContent(new CommonTabContent(mContext));
		// Tabs are added in the order 0 home, 1 mine, 2 discovery, 3 settings; lastTabId and
		// setCurrentTab rely on these indices.
		mTabHost.addTab(tabSpecIndex);

		// 我的
		tabSpecMine = mTabHost.newTabSpec(tagMine);
		tabSpecMine.setIndicator(bottomMine);
		tabSpecMine.setContent(new CommonTabContent(mContext));
		mTabHost.addTab(tabSpecMine);

		// 发现
		tabSpecDiscovery = mTabHost.newTabSpec(tagDiscovery);
		tabSpecDiscovery.setIndicator(bottomDiscovery);
		tabSpecDiscovery.setContent(new CommonTabContent(mContext));
		mTabHost.addTab(tabSpecDiscovery);

		// 设置
		tabSpecSettings = mTabHost.newTabSpec(tagSettings);
		tabSpecSettings.setIndicator(bottomSettings);
		tabSpecSettings.setContent(new CommonTabContent(mContext));
		mTabHost.addTab(tabSpecSettings);

	}

	/** 标签切换动作 */
	private void initTabChangeListener() {
		// Every change first resets all four buttons to unpressed, then styles the chosen one and
		// replaces the fragment in one transaction.
		tabChangeListener = new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				Log.d(TAG, "tabChange:" + tabId);
				// 重新描画图片/文字
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				resetTabBtn();
				// 选中初期化 “首页”
				if (tabId.equals(tagIndex)) {
					// Indices here match the addTab order in initTab.
					lastTabId = 0;
					// 设置选中
					((ImageButton) mTabBtnIndex
							.findViewById(R.id.ib_index_bottom_index))
							.setBackgroundResource(R.drawable.index_bottom_index_pressed);
					((TextView) mTabBtnIndex
							.findViewById(R.id.tv_index_bottom_tab_index))
							.setTextColor(getResources().getColor(
									R.color.index_bottom_tab_btn_color_pressed));

					ft.replace(R.id.realtabcontent, new IndexFragment());
				} else if (tabId.equals(tagMine)) {

					// Opening "mine" needs a logged-in user; otherwise the bar is sent back to the
					// previous tab and the login screen opens.
					if (JupiterApplication.isLogin()) { // 已经登录
						lastTabId = 1;
						((ImageButton) mTabBtnMine
								.findViewById(R.id.ib_index_bottom_mine))
								.setBackgroundResource(R.drawable.index_bottom_mine_pressed);
						((TextView) mTabBtnMine
								.findViewById(R.id.tv_index_bottom_tab_mine))
								.setTextColor(getResources()
										.getColor(
												R.color.index_bottom_tab_btn_color_pressed));
						ft.replace(R.id.realtabcontent, new MineFragment());
					} else { // 没有登录
						// setCurrentTab runs this listener again, nested, for the previous tab,
						// which re-highlights it and reloads its fragment; the outer call then
						// commits a transaction with no change.
						mTabHost.setCurrentTab(lastTabId);
						Intent intent = new Intent();
						intent.setClass(MainActivity2.this, LoginActivity.class);
						startActivity(intent);
					}

				} else if (tabId.equals(tagDiscovery)) {
					lastTabId = 2;
					// 设置选中
					((ImageButton) mTabBtnDiscovery
							.findViewById(R.id.ib_index_bottom_discovery))
							.setBackgroundResource(R.drawable.index_bottom_discovery_pressed);
					((TextView) mTabBtnDiscovery
							.findViewById(R.id.tv_index_bottom_tab_discovery))
							.setTextColor(getResources().getColor(
									R.color.index_bottom_tab_btn_color_pressed));
					ft.replace(R.id.realtabcontent, new DiscoveryFragment());
				} else if (tabId.equals(tagSettings)) {
					lastTabId = 3;
					((ImageButton) mTabBtnSettings
							.findViewById(R.id.ib_index_bottom_settings))
							.setBackgroundResource(R.drawable.index_bottom_settings_pressed);
					((TextView) mTabBtnSettings
							.findViewById(R.id.tv_index_bottom_tab_settings))
							.setTextColor(getResources().getColor(
									R.color.index_bottom_tab_btn_color_pressed));
					ft.replace(R.id.realtabcontent, new SettingsFragment());
				}
				// A new fragment instance is created on each switch, so no fragment state survives
				// a tab change.
				ft.commit();
			}
		};
	}

	/** 把tabBtn设置成没选中状态 */
	protected void resetTabBtn() {
		// 首页
		((ImageButton) mTabBtnIndex.findViewById(R.id.ib_index_bottom_index))
				.setBackgroundResource(R.drawable.index_bottom_index);
		((TextView) mTabBtnIndex.findViewById(R.id.tv_index_bottom_tab_index))
				.setTextColor(getResources().getColor(
						R.color.index_bottom_tab_btn_color));
		// 我的
		((ImageButton) mTabBtnMine.findViewById(R.id.ib_index_bottom_mine))
				.setBackgroundResource(R.drawable.index_bottom_mine);
		((TextView) mTabBtnMine.findViewById(R.id.tv_index_bottom_tab_mine))
				.setTextColor(getResources().getColor(
						R.color.index_bottom_tab_btn_color));
		// 发现
		((ImageButton) mTabBtnDiscovery
				.findViewById(R.id.ib_index_bottom_discovery))
				.setBackgroundResource(R.drawable.index_bottom_discovery);
		((TextView) mTabBtnDiscovery
				.findViewById(R.id.tv_index_bottom_tab_discovery))
				.setTextColor(getResources().getColor(
						R.color.index_bottom_tab_btn_color));
		// 设置
		((ImageButton) mTabBtnSettings
				.findViewById(R.id.ib_index_bottom_settings))
				.setBackgroundResource(R.drawable.index_bottom_settings);
		((TextView) mTabBtnSettings
				.findViewById(R.id.tv_index_bottom_tab_settings))
				.setTextColor(getResources().getColor(
						R.color.index_bottom_tab_btn_color));
	}

	/**
	 * Each indicator layout is inflated with no parent because TabHost attaches it itself; the
	 * inner LinearLayouts are kept so their ImageButton and TextView can be found later.
	 */
	private void initView() {

		bottomIndex = getLayoutInflater().inflate(
				R.layout.index_bottom_bar_index, null);
		bottomMine = getLayoutInflater().inflate(
				R.layout.index_bottom_bar_mine, null);
		bottomDiscovery = getLayoutInflater().inflate(
				R.layout.index_bottom_bar_discovery, null);
		bottomSettings = getLayoutInflater().inflate(
				R.layout.index_bottom_bar_setttings, null);

		mTabBtnIndex = (LinearLayout) bottomIndex
				.findViewById(R.id.ly_index_bottom_index);
		mTabBtnMine = (LinearLayout) bottomMine
				.findViewById(R.id.ly_index_bottom_mine);
		mTabBtnDiscovery = (LinearLayout) bottomDiscovery
				.findViewById(R.id.ly_index_bottom_discovery);
		mTabBtnSettings = (LinearLayout) bottomSettings
				.findViewById(R.id.ly_index_bottom_settings);

	}
}
