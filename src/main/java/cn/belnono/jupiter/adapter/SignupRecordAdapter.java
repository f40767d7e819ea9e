/*
 * Binds a list of SignupRecordItemVo rows to a list view, reusing inflated rows through a
 * ViewHolder kept as each row's tag. In admin mode each row shows a checkbox instead of the role
 * text. Ticking or clearing the checkbox rewrites that row's role name in the list and posts a
 * message carrying the row id to the supplied Handler. When JupiterApplication.getVolId() is
 * non-empty, the row whose id equals it shows the role text with the checkbox hidden and checked.
 * The adapter keeps the caller's list reference, so the click listener's edits are visible to its
 * owner.
 */
package cn.belnono.jupiter.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belnono.jupiter.JupiterApplication;
import cn.belnono.jupiter.R;
import cn.belnono.jupiter.adapter.vo.SignupRecordItemVo;

import java.util.List;

public class SignupRecordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater factory;
	List<SignupRecordItemVo> arraySource = null;
	/**
	 * Chooses whether rows show the checkbox or the role text; getView reads it on every bind.
	 */
	private Boolean isAdminMode = false;
	/**
	 * Receives what 1 when a row is ticked and 0 when cleared, each with the row id under the key
	 * "msg".
	 */
	private Handler handler;

	public SignupRecordAdapter(Context context,Handler handle ,
			List<SignupRecordItemVo> array,Boolean mode){
		this.context = context;
		this.arraySource = array;
		this.isAdminMode = mode; 
		this.handler = handle;
		factory = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// Reads the size of the list, so the list passed to the constructor must not be null.
		return arraySource.size();
	}

	@Override
	public Object getItem(int location) {
		// The position itself is returned, boxed as an Integer.
		return location;
	}

	@Override
	public long getItemId(int item) {
		return item;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder listItem;
		// Only a fresh row inflates the layout and looks up its child views; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			convertView = factory.inflate(R.layout.listitem_signrecord,
					null);
			listItem = new ViewHolder();
			listItem.iconImageView = (ImageView) convertView
					.findViewById(R.id.signrecord_listitem_icon_ImageView);
			listItem.nameTextView = (TextView) convertView
					.findViewById(R.id.signrecord_listitem_name_TextView);
			listItem.dataTextView  = (TextView) convertView
					.findViewById(R.id.signrecord_listitem_time_TextView);
			listItem.authCheckBox = (CheckBox) convertView
					.findViewById(R.id.signrecord_listitem_authorize_CheckBox);
			listItem.roleTextView = (TextView) convertView .findViewById(R.id.signrecord_listitem_role_TextView);
			convertView.setTag(listItem);
		} else {
			listItem = (ViewHolder) convertView.getTag();
		}
		
		// getIsMan false picks the woman drawable and true picks the man drawable.
		if(arraySource.get(index).getIsMan() == false){
			listItem.iconImageView.setImageResource(R.drawable.signrecord_woman);
		}else{
			listItem.iconImageView.setImageResource(R.drawable.signrecord_man);
		}
		
		listItem.nameTextView.setText(arraySource.get(index).getName());
		listItem.dataTextView.setText(arraySource.get(index).getData());
		listItem.roleTextView.setText(arraySource.get(index).getRoleName());
		
		// A new listener is set on every bind, replacing the one from the row's previous position,
		// so the captured index matches the row currently shown.
		listItem.authCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox)v;
				// A CheckBox toggles before its click listener runs, so isChecked here is the new
				// state.
				if(cb.isChecked()){
					// A non-empty role name makes later binds show this box checked, which keeps
					// the tick when the row is recycled.
					arraySource.get(index).setRoleName("活动临时打卡人");
					
					Log.d("TAG", arraySource.get(index).getId()+" "+arraySource.get(index).getName()+" 赋予临时打卡员");
					sendHandlerMessage(handler,1, "msg", arraySource.get(index).getId());
					
				}else{
					// An empty role name makes later binds show this box unchecked.
					arraySource.get(index).setRoleName("");
					Log.d("TAG", arraySource.get(index).getId()+" "+arraySource.get(index).getName()+" 取消临时打卡员");
					sendHandlerMessage(handler,0, "msg", arraySource.get(index).getId());
					
					
				}
			}
			
			
		});
		
		// Admin rows show the checkbox and hide the role text, and other rows do the reverse.
		if(isAdminMode == true){
			listItem.roleTextView.setVisibility(View.GONE);
			listItem.authCheckBox.setVisibility(View.VISIBLE);
		}else{
			listItem.roleTextView.setVisibility(View.VISIBLE);
			listItem.authCheckBox.setVisibility(View.GONE);
		}
		 // Overrides the mode above for one row. With a non-empty volunteer id matching the row
		 // id, the box is checked and hidden and the role text is shown. With an empty id the
		 // length test fails and the role-name check below decides.
		 if(JupiterApplication.getVolId().length()>0
		    		&& JupiterApplication.getVolId().equals(arraySource.get(index).getId())){
			 listItem.authCheckBox.setChecked(true);
			listItem.authCheckBox.setVisibility(View.GONE);
			listItem.roleTextView.setVisibility(View.VISIBLE);
		 }else{
			 // The checked state follows the role name; setChecked does not fire the
			 // OnClickListener, so binding posts no message.
			 if(arraySource.get(index).getRoleName().length()>0){
			 listItem.authCheckBox.setChecked(true);
			 }else{
		listItem.authCheckBox.setChecked(false);
			 }
		 }
		return convertView;
	}

	/**
	 * Caches the five child views of one inflated row.
	 */
	private class ViewHolder {
		ImageView iconImageView;
		TextView nameTextView;
		TextView dataTextView;
		TextView roleTextView;
		CheckBox authCheckBox;
	}
	/**
	 * Puts the value in a Bundle under the key and sends it with the given what code, using a
	 * Message taken from the handler's pool.
	 */
	private void sendHandlerMessage(Handler mHandler,int what,String key,String value) {
        Message msg = mHandler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString(key, value);//键 ,键值
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        
    }
}
