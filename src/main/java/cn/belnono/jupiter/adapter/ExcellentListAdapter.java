/*
 * Feeds a list of ExcellentListVo entries into list rows, drawing each entry either as a picture
 * row or as a load-more row, chosen by the entry's own isShowMore flag. Pictures load through one
 * Volley ImageLoader built on the application's request queue and the BitmapL2Cache instance. The
 * owner appends pages with addData and sets isClickMore to switch the load-more row between its
 * idle text and its loading text. getView reads the list and these flags each time it runs, so a
 * change shows only once rows are drawn again.
 */
package cn.belnono.jupiter.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.belnono.jupiter.JupiterApplication;
import cn.belnono.jupiter.R;
import cn.belnono.jupiter.adapter.vo.ExcellentListVo;
import cn.belnono.jupiter.utils.BitmapL2Cache;
import cn.belnono.jupiter.utils.Constant;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class ExcellentListAdapter extends BaseAdapter{
	private Context context;
	private List<ExcellentListVo> data;
	
	private boolean isClickMore;//判断当前是否是加载更多中
	
	private boolean isShowClickMore = true;
	
	private RequestQueue mQueue;
	
	
	/**
	 * One ProgressBar made here is handed to every picture row through setProgressBar, so all rows
	 * share the same instance.
	 */
	private ProgressBar progressBar;
	
	public ExcellentListAdapter(Context context, List<ExcellentListVo> data){
		this.context = context;
		this.data = data;
		// The application's queue: no queue of its own is started for each adapter, and the
		// passed-in Context is not kept alive by it.
		mQueue = JupiterApplication.requestQueue;
		progressBar = new ProgressBar(context);
		imageLoader = new ImageLoader(mQueue, BitmapL2Cache.getInstance());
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

	public List<ExcellentListVo> getData() {
		return data;
	}

	public void setData(List<ExcellentListVo> data) {
		this.data = data;
	}
	
	/**
	 * Removes the current last entry before appending, so a trailing load-more entry is dropped
	 * and the new batch, if it ends with one, supplies the next; an empty list loses nothing.
	 */
	public void addData(List<ExcellentListVo> addData){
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
		// The entry itself decides the type, not its position: an entry with isShowMore true is
		// drawn as the load-more row (type 1) wherever it sits, and every other entry as a picture
		// row (type 0).
		return (data.get(position).isShowMore()) ? 1 : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int nType = getItemViewType(position);
		switch (nType) {
		case 0:
			
			NormalViewHolder normalViewHolder;
			// A recycled view is reused only if its tag holds a NormalViewHolder; one holding a
			// LastitemViewHolder (a former load-more row) is discarded and a fresh picture row is
			// inflated. Every view built here gets a tag, so getTag is not null on reuse.
			if(convertView == null || !convertView.getTag().getClass().getName().equals(NormalViewHolder.class.getName())){
				normalViewHolder = new NormalViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_excellent, null);
				normalViewHolder.image = (NetworkImageView) convertView.findViewById(R.id.listitem_excellent_imageView);
				normalViewHolder.name = (TextView) convertView.findViewById(R.id.listitem_excellent_name_TextView);
				normalViewHolder.title = (TextView) convertView.findViewById(R.id.listitem_excellent_title_TextView);
				convertView.setTag(normalViewHolder);
			}else{
				normalViewHolder = (NormalViewHolder) convertView.getTag();
			}
			
			// The three values are joined with no separator between them.
			normalViewHolder.name.setText(data.get(position).getVolName() + data.get(position).getOrgName() + data.get(position).getActTitle());
			normalViewHolder.title.setText(data.get(position).getTitle());
			Log.d("TAG","photourl:"+Constant.FILE_VIEW + data.get(position).getPicUrl());
			if (data.get(position).getPicUrl().length()>0) {
				Log.d("TAG","加载:"+data.get(position).getVolName() +data.get(position).getPicUrl() +data.get(position).getActTitle()+position+"加载");
				normalViewHolder.image.setProgressBar(progressBar);
				normalViewHolder.image.setDefaultImageResId(R.drawable.excellent_photo);
				normalViewHolder.image.setErrorImageResId(R.drawable.person_upload_fail);
				normalViewHolder.image.setmImageContainer(null);
				// Clears the background that the no-picture branch sets, which a recycled view may
				// still carry.
				normalViewHolder.image.setBackgroundResource(0);
				// Volley shows the default image until the load finishes and the error image if it
				// fails.
				normalViewHolder.image.setImageUrl(Constant.FILE_VIEW + data.get(position).getPicUrl(), imageLoader);
			} else {
				Log.d("TAG","" + position+"不加载");
				// Drops the picture (or its pending load) of the entry this view was recycled from.
				normalViewHolder.image.setImageUrl(null, imageLoader);
				normalViewHolder.image.setBackgroundResource(R.drawable.excellent_photo);
			}
			
			break;
		case 1:
			LastitemViewHolder lastitemViewHolder;
			if(convertView == null || !convertView.getTag().getClass().getName().equals(LastitemViewHolder.class.getName())){
				lastitemViewHolder = new LastitemViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_public_lastitem, null);
				lastitemViewHolder.rate = (ProgressBar) convertView.findViewById(R.id.listitem_public_lastitem_pb);
				lastitemViewHolder.more = (TextView) convertView.findViewById(R.id.listitem_public_lastitem_tv);
				convertView.setTag(lastitemViewHolder);
			}else{
				lastitemViewHolder = (LastitemViewHolder) convertView.getTag();
			}
			
			// True shows the spinner with the loading text; false hides it and shows the
			// tap-to-load text.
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
	
	/**
	 * Built once in the constructor and shared by all picture rows.
	 */
	ImageLoader imageLoader;
	
	class NormalViewHolder{
		NetworkImageView image;
		TextView name;
		TextView title;
	}
	
	class LastitemViewHolder{
		ProgressBar rate;
		TextView more;
	}
}
