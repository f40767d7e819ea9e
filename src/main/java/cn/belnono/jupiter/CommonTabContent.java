/*
 * Hands TabHost a new, empty View built from the stored Context for each tab, whatever its tag.
 */
package cn.belnono.jupiter;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * 标签卡的公共内容：只返回一个空视图，实际内容由Fragment替换到R.id.realtabcontent中
 */
public class CommonTabContent implements TabHost.TabContentFactory {

	private Context mContext;

	public CommonTabContent(Context context) {
		this.mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(mContext);
	}
}
