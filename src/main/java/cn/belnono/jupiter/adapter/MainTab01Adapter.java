/*
 * Feeds MainTab01ListVo entries into list rows that show title, date, time, address and a marker
 * for the user's own entries. While isShowClickMore is true, the final row is turned into a
 * load-more row. That row reads isClickMore to show either a spinner with loading text or a
 * tap-to-load prompt. Owners add pages through addData and set the two flags; getView reads the
 * list and the flags at draw time, so changes appear once rows are drawn again.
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
import cn.belnono.jupiter.adapter.vo.MainTab01ListVo;

import java.util.List;

public class MainTab01Adapter extends BaseAdapter{
	private Context context;
	private List<MainTab01ListVo> data;
	
	private boolean isClickMore;//判断当前是否是加载更多中
	
	private boolean isShowClickMore = true;
	
	public MainTab01Adapter(Context context, List<MainTab01ListVo> data){
		this.context = context;
		this.data = data;
	}
	
	public boolean isShowClickMore() {
		return isShowClickMore;
	}

	public void setShowClickMore(boolean isShowClickMore) {
		this.isShowClickMore = isShowClickMore;
	}

	public boolean isClickMore() {
		return isClickMore;
	}

	public void setClickMore(boolean isClickMore) {
		this.isClickMore = isClickMore;
	}

	public List<MainTab01ListVo> getData() {
		return data;
	}

	public void setData(List<MainTab01ListVo> data) {
		this.data = data;
	}
	
	/**
	 * Drops the current last entry, the one drawn as the load-more row while isShowClickMore is
	 * true, then appends the batch; an empty list loses nothing. Example: 6 entries plus a batch
	 * of 5 leaves 10, and the new last entry becomes the load-more row.
	 */
	public void addData(List<MainTab01ListVo> addData){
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
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Position, not content, decides the type. Example: with 8 entries and isShowClickMore
		// true, position 7 is the load-more row (type 1) and positions 0 to 6 are normal; with the
		// flag false all 8 are normal, so the last entry's own data is shown.
		return (data.size() == position + 1 && isShowClickMore) ? 1 : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int nType = getItemViewType(position);
		switch (nType) {
		case 0:
			NormalViewHolder normalViewHolder;
			// A view is reused only when its tag is a NormalViewHolder; a former load-more view is
			// replaced by a fresh inflation instead of being cast.
			if(convertView == null || !convertView.getTag().getClass().getName().equals(NormalViewHolder.class.getName())){
				normalViewHolder = new NormalViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_main_tab_01, null);
				normalViewHolder.title = (TextView) convertView.findViewById(R.id.listitem_main_tab_01_title_tv);
				normalViewHolder.date = (TextView) convertView.findViewById(R.id.listitem_main_tab_01_date_tv);
				normalViewHolder.time = (TextView) convertView.findViewById(R.id.listitem_main_tab_01_time_tv);
				normalViewHolder.address = (TextView) convertView.findViewById(R.id.listitem_main_tab_01_address_tv);
				normalViewHolder.myRelease = (TextView) convertView.findViewById(R.id.listitem_main_tab_01_myrelease_tv);
				convertView.setTag(normalViewHolder);
			}else{
				normalViewHolder = (NormalViewHolder) convertView.getTag();
			}
			normalViewHolder.title.setText(data.get(position).getTitle());
			normalViewHolder.date.setText(data.get(position).getDate());
			normalViewHolder.time.setText(data.get(position).getTime());
			normalViewHolder.address.setText(data.get(position).getAddress());
			Integer isMine = data.get(position).getIsMine();
			// A null isMine hides the marker too, so a recycled row doesn't keep its previous entry's.
			if (isMine != null){
				// Only an isMine of 1 shows the marker; any other value hides it.
				normalViewHolder.myRelease.setVisibility(isMine == 1 ? View.VISIBLE : View.GONE);
			}else{
				normalViewHolder.myRelease.setVisibility(View.GONE);
			}
			break;
		case 1:
			LastitemViewHolder lastitemViewHolder;
			// The same check the other way round: a recycled normal row is not reused as the
			// load-more row.
			if(convertView == null || !convertView.getTag().getClass().getName().equals(LastitemViewHolder.class.getName())){
				lastitemViewHolder = new LastitemViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_public_lastitem, null);
				lastitemViewHolder.rate = (ProgressBar) convertView.findViewById(R.id.listitem_public_lastitem_pb);
				lastitemViewHolder.more = (TextView) convertView.findViewById(R.id.listitem_public_lastitem_tv);
				convertView.setTag(lastitemViewHolder);
			}else{
				lastitemViewHolder = (LastitemViewHolder) convertView.getTag();
			}
			
			// The spinner and the text follow isClickMore as it stands when this row is drawn.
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
		TextView myRelease;
	}
	
	class LastitemViewHolder{
		ProgressBar rate;
		TextView more;
	}
}
