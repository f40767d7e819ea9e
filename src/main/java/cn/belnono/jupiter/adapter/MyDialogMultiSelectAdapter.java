/*
 * Reuses the parent's list and inflater but binds a row layout with a check box and a name. Check
 * state is not stored here; it is read from a map owned by ReleaseActionActivity on every bind,
 * keyed by item id. So the rows show that map's state whenever getView runs.
 */
package cn.belnono.jupiter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.belnono.jupiter.R;
import cn.belnono.jupiter.ReleaseActionActivity;
import cn.belnono.jupiter.adapter.vo.MyDialogContentVo;

import java.util.List;

/**
 * 多选对话框列表（持续日期）：勾选状态取自 ReleaseActionActivity.getContinueCheck()，
 * 点击条目时由 ReleaseActionActivity 切换勾选并写回
 */
public class MyDialogMultiSelectAdapter extends MyDialogAdapter {

	public MyDialogMultiSelectAdapter(Context context, List<MyDialogContentVo> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = factory.inflate(R.layout.listitem_mydialog2_multiselect, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.mydialog2_multiselect_cb);
			holder.name = (TextView) convertView.findViewById(R.id.mydialog2_multiselect_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyDialogContentVo vo = data.get(position);
		holder.name.setText(vo.getName());
		// Boolean.TRUE.equals treats a missing key or a null value as unchecked. The box is set on
		// every bind because a recycled row would otherwise keep the previous row's state.
		holder.checkBox.setChecked(Boolean.TRUE.equals(ReleaseActionActivity.getContinueCheck().get(vo.getId())));
		return convertView;
	}

	/**
	 * Keeps both child views in the row tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		CheckBox checkBox;
		TextView name;
	}
}
