/*
 * Inflates a two-button screen; each button opens MapProjectActivity or ExcellentActivity through
 * the startActivity helper with an empty bundle, the clear-top flag and a custom transition.
 */
package cn.belnono.jupiter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import cn.belnono.jupiter.ExcellentActivity;
import cn.belnono.jupiter.MapProjectActivity;
import cn.belnono.jupiter.R;

public class DiscoveryFragment extends Fragment {
	private ImageButton mapImageButton;
	private ImageButton showImageButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.main_tab_02, container, false);
		// initView must run before initListener, which sets listeners on the buttons it finds.
		initView(rootView);
		initData();
		initListener();
		return rootView;
	}

	private void initView(View rootView) {
		mapImageButton = (ImageButton) rootView.findViewById(R.id.maintab02_map_ImageButton);
		showImageButton = (ImageButton) rootView.findViewById(R.id.maintab02_show_ImageButton);
	}
	
	private void initData() {
		
	}

	private void initListener() {
		mapImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				startActivity(MapProjectActivity.class, bundle);
			}
		});
		showImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				startActivity(ExcellentActivity.class, bundle);
			}
		});
	}
	
	/**
	 * Overload taking a class and a bundle; the call below resolves to
	 * Fragment.startActivity(Intent). FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an
	 * existing instance of the target in the task instead of stacking a copy.
	 */
	protected void startActivity(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(getActivity(), clazz);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Called right after startActivity so the pop_show and pop_exit animations replace the
		// default transition.
		getActivity().overridePendingTransition(R.anim.pop_show, R.anim.pop_exit);

	}
}
