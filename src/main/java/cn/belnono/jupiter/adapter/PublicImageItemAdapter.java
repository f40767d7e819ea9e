/*
 * Lists icon-and-title items from PublicImageItemVo entries, each row showing the entry's drawable
 * resource and its title. Rows are inflated once and then refilled through a holder kept in the
 * view tag.
 */
package cn.belnono.jupiter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belnono.jupiter.R;
import cn.belnono.jupiter.adapter.vo.PublicImageItemVo;

import java.util.List;

public class PublicImageItemAdapter extends BaseAdapter{

	private Context context;
	private  LayoutInflater factory;
	
	List<PublicImageItemVo> arraySource;

	public PublicImageItemAdapter(Context context, List<PublicImageItemVo> data) {
		this.context = context;
		
		arraySource = data;
		
		factory = LayoutInflater.from(this.context);
	}

	public int getCount() {
		return arraySource.size();
	}

	/**
	 * Returns the position itself rather than the entry, so a caller that needs the
	 * PublicImageItemVo must read it from the list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SettingListItem item;
		// With a single row type, any recycled view carries a SettingListItem tag and can be
		// reused as it is.
		if(convertView == null){
			convertView = factory.inflate(R.layout.listitem_public_imageitem, null);
			item = new SettingListItem();
			item.iconImageView = (ImageView) convertView.findViewById(R.id.listitem_public_imageitem_iconImageView);
			item.Title = (TextView) convertView.findViewById(R.id.listitem_public_imageitem_titleTextView);
			convertView.setTag(item);
		}else{
			item = (SettingListItem) convertView.getTag();
		}
		// getIcon supplies a drawable resource id, which goes straight to setImageResource.
		item.iconImageView.setImageResource(arraySource.get(position).getIcon());
		item.Title.setText(arraySource.get(position).getTitle());
		
		return convertView;
	}

	private class SettingListItem {
		ImageView iconImageView;
		TextView Title;
	}

}
