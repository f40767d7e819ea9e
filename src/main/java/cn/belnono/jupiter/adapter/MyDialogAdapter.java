/*
 * Binds a list of id/name items to a ListView, one text row per item, recycling rows through the
 * view tag. The list is kept by reference, and the protected list and inflater are shared with
 * MyDialogMultiSelectAdapter, which only replaces the row binding.
 */
package cn.belnono.jupiter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belnono.jupiter.R;
import cn.belnono.jupiter.adapter.vo.MyDialogContentVo;

import java.util.List;

/**
 * 单选对话框列表：每行显示一个名称
 */
public class MyDialogAdapter extends BaseAdapter {

	protected LayoutInflater factory;
	protected List<MyDialogContentVo> data;

	public MyDialogAdapter(Context context, List<MyDialogContentVo> data) {
		this.data = data;
		factory = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow the order of the list and are not tied to
		// the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameTv;
		// A new row stores its TextView in the tag, and a recycled row reads it back. This assumes
		// convertView was inflated by this method.
		if (convertView == null) {
			convertView = factory.inflate(R.layout.listitem_mydialog_content, null);
			nameTv = (TextView) convertView.findViewById(R.id.mydialog_content_view_item_tv);
			convertView.setTag(nameTv);
		} else {
			nameTv = (TextView) convertView.getTag();
		}
		nameTv.setText(data.get(position).getName());
		return convertView;
	}
}
