/*
 * Feeds MyActionListVo entries into list rows built from the same layout the main tab uses,
 * showing title, a date range, a time range, the address and a marker for the user's own entries.
 * A row becomes the load-more row when its entry's isShowMore is true. That row shows a spinner or
 * a tap-to-load prompt according to isClickMore. addData replaces the trailing entry with each new
 * batch.
 */
package cn.belnono.jupiter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.belnono.jupiter.R;
import cn.belnono.jupiter.adapter.vo.MyActionListVo;

import java.util.List;

public class MyActionListAdapter extends BaseAdapter{
	private Context context;
	private List<MyActionListVo> data;
	
	private boolean isClickMore;//判断当前是否是加载更多中
	
	private boolean isShowClickMore = true;
	
	public MyActionListAdapter(Context context, List<MyActionListVo> data){
		this.context = context;
		this.data = data;
	}
	
	public boolean isClickMore() {
		return isClickMore;
	}

	public void setClickMore(boolean isClickMore) {
		this.isClickMore = isClickMore;
	}
	
	public boolean isShowClickMore() {
		return isShowClickMore;
	}

	public void setShowClickMore(boolean isShowClickMore) {
		this.isShowClickMore = isShowClickMore;
	}

	public List<MyActionListVo> getData() {
		return data;
	}

	public void setData(List<MyActionListVo> data) {
		this.data = data;
	}
	
	/**
	 * Removes the last entry before appending, so a trailing load-more entry is dropped and the
	 * batch, if it ends with one, supplies the next; nothing is removed from an empty list.
	 */
	public void addData(List<MyActionListVo> addData){
		if (data.size() > 0){
			data.remove(data.size() - 1);
		}
		data.addAll(addData);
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
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 1 (load-more) for any entry whose isShowMore is true, whatever its position; type 0
		// otherwise.
		return (data.get(position).isShowMore()) ? 1 : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int nType = getItemViewType(position);
		switch (nType) {
		case 0:
			NormalViewHolder normalViewHolder;
			// A view is reused only if its tag holds a NormalViewHolder; otherwise a new row is
			// inflated.
			if(convertView == null || !convertView.getTag().getClass().getName().equals(NormalViewHolder.class.getName())){
				normalViewHolder = new NormalViewHolder();
				// The main tab's row layout and its ids serve here too; the marker view is held as
				// release.
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_main_tab_01, null);
				normalViewHolder.title = (TextView) convertView.findViewById(R.id.listitem_main_tab_01_title_tv);
				normalViewHolder.date = (TextView) convertView.findViewById(R.id.listitem_main_tab_01_date_tv);
				normalViewHolder.time = (TextView) convertView.findViewById(R.id.listitem_main_tab_01_time_tv);
				normalViewHolder.address = (TextView) convertView.findViewById(R.id.listitem_main_tab_01_address_tv);
				normalViewHolder.release = (TextView) convertView.findViewById(R.id.listitem_main_tab_01_myrelease_tv);
				convertView.setTag(normalViewHolder);
			}else{
				normalViewHolder = (NormalViewHolder) convertView.getTag();
			}
			if (data.get(position).getIsMine()) {
				normalViewHolder.release.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE, unlike GONE, still takes up its space in the row.
				normalViewHolder.release.setVisibility(View.INVISIBLE);
			}
			normalViewHolder.title.setText(data.get(position).getTitle());
			// A null or empty end date shows the begin date alone; otherwise both are joined, e.g.
			// begin A and end B give "A~B".
			if (data.get(position).getEndDate() == null || data.get(position).getEndDate().length() == 0) {
				normalViewHolder.date.setText(data.get(position).getBeginDate());
			} else {
				normalViewHolder.date.setText(data.get(position).getBeginDate() + "~" + data.get(position).getEndDate());
			}
			// The time always joins both parts with "~", even when one of them is empty.
			normalViewHolder.time.setText(data.get(position).getBeginTime() + "~" + data.get(position).getEndTime());
			normalViewHolder.address.setText(data.get(position).getAddress());
			
			
			break;
		case 1:
			LastitemViewHolder lastitemViewHolder;
			// Only a view tagged with a LastitemViewHolder is reused for the load-more row.
			if(convertView == null || !convertView.getTag().getClass().getName().equals(LastitemViewHolder.class.getName())){
				lastitemViewHolder = new LastitemViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_public_lastitem, null);
				lastitemViewHolder.rate = (ProgressBar) convertView.findViewById(R.id.listitem_public_lastitem_pb);
				lastitemViewHolder.more = (TextView) convertView.findViewById(R.id.listitem_public_lastitem_tv);
				convertView.setTag(lastitemViewHolder);
			}else{
				lastitemViewHolder = (LastitemViewHolder) convertView.getTag();
			}
			
			if (isClickMore){
				lastitemViewHolder.rate.setVisibility(View.VISIBLE);
				lastitemViewHolder.more.setText("正在加载中...");
			}else {
				lastitemViewHolder.rate.setVisibility(View.GONE);
				lastitemViewHolder.more.setText("点击加载更多");
			}
			
			break;
		default:
			break;
		}
		return convertView;
	}
	
	class NormalViewHolder{
		TextView title;
		TextView date;
		TextView time;
		TextView address;
		TextView release;
	}
	
	class LastitemViewHolder{
		ProgressBar rate;
		TextView more;
	}
}
