/*
 * Shows sign-in and sign-off records as a flat list in which some entries are date headings and
 * others are person rows with their times. Each row comes from one layout that holds both a
 * heading part and a record part. getView shows one part and hides the other according to the
 * entry's type, so any recycled view can serve either kind. Charity time and extra charity time go
 * through DateUtil.formatTime before display.
 */
package cn.belnono.jupiter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belnono.jupiter.R;
import cn.belnono.jupiter.adapter.vo.SignInSignOffItemVo;
import cn.belnono.jupiter.utils.DateUtil;

import java.util.List;

public class SignInSignOffRecordAdapter extends BaseAdapter{
	
	private Context context;
	private List<SignInSignOffItemVo> data;
	private LayoutInflater factory;

	public List<SignInSignOffItemVo> getData() {
		return data;
	}

	public void setData(List<SignInSignOffItemVo> data) {
		this.data = data;
	}

	public SignInSignOffRecordAdapter(Context context, List<SignInSignOffItemVo> data) {
		this.data = data;
		this.context = context;
		factory = LayoutInflater.from(this.context);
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
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		
		// Only one layout is ever inflated, so any recycled view carries a ViewHolder tag.
		if (convertView == null) {
			convertView = factory.inflate(R.layout.listitem_signinoff_record, null);
			
			viewHolder = new ViewHolder();
			viewHolder.dateRl = (RelativeLayout) convertView.findViewById(R.id.signrecord_listitem_item_rl);
			viewHolder.date = (TextView) convertView.findViewById(R.id.signrecord_listitem_date_tv);
			viewHolder.itemLl = (LinearLayout) convertView.findViewById(R.id.signrecord_listitem_item_ll);
			viewHolder.sexy = (ImageView) convertView.findViewById(R.id.signrecord_listitem_icon_ImageView);
			viewHolder.name = (TextView) convertView.findViewById(R.id.signrecord_listitem_name_TextView);
			viewHolder.signInTime = (TextView) convertView.findViewById(R.id.signrecord_listitem_singin_TextView);
			viewHolder.signOffTime = (TextView) convertView.findViewById(R.id.signrecord_listitem_signout_TextView);
			viewHolder.charityTime = (TextView) convertView.findViewById(R.id.signrecord_listitem_time_TextView);
			viewHolder.extraCharityTime = (TextView) convertView.findViewById(R.id.signrecord_listitem_addtime_TextView);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		SignInSignOffItemVo signInSignOffItemVo = data.get(position);
		// Type 0 is a date heading, and only the date part is shown; any other type is a record
		// row.
		if (signInSignOffItemVo.getType() == 0) {
			// Both parts get their visibility set on every call, because a recycled view may still
			// be showing the other kind.
			viewHolder.dateRl.setVisibility(View.VISIBLE);
			viewHolder.itemLl.setVisibility(View.GONE);
			viewHolder.date.setText(signInSignOffItemVo.getDate());
		} else {
			viewHolder.dateRl.setVisibility(View.GONE);
			viewHolder.itemLl.setVisibility(View.VISIBLE);
			// A sexy value of 0 picks the man icon; any other value picks the woman icon.
			viewHolder.sexy.setImageResource(signInSignOffItemVo.getSexy() == 0 ? R.drawable.signrecord_man : R.drawable.signrecord_woman);
			viewHolder.name.setText(signInSignOffItemVo.getName());
			viewHolder.signInTime.setText(signInSignOffItemVo.getSignInTime());
			viewHolder.signOffTime.setText(signInSignOffItemVo.getSignOffTime());
			// The charity time values are formatted by DateUtil.formatTime, while the sign-in and
			// sign-off strings are shown as given.
			viewHolder.charityTime.setText(DateUtil.formatTime(signInSignOffItemVo.getCharityTime()));
			viewHolder.extraCharityTime.setText(DateUtil.formatTime(signInSignOffItemVo.getExtraCharityTime()));
		}
		
		return convertView;
	}
		
	class ViewHolder {
		RelativeLayout dateRl;
		TextView date;
		LinearLayout itemLl;
		ImageView sexy;
		TextView name;
		TextView signInTime;
		TextView signOffTime;
		TextView charityTime;
		TextView extraCharityTime;
	}

}
