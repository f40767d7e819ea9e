/*
 * Shows a Baidu map of project locations: the map is centred on a default point, the project list
 * is fetched as JSON with Volley, turned into LatLng points and drawn as markers. findViews
 * creates the widgets, the map handle and the point list that initData and the network callbacks
 * then use. While the request runs a progress dialog is shown, and every outcome of the request
 * closes it, with a "加载失败" toast on failure. The activity forwards pause, resume and destroy to
 * the MapView, as the map SDK needs.
 */
package cn.belnono.jupiter;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belnono.jupiter.dto.BaseResponseDto;
import cn.belnono.jupiter.dto.MapProjectResDto;
import cn.belnono.jupiter.utils.BaseActivity;
import cn.belnono.jupiter.utils.Constant;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapProjectActivity extends BaseActivity {

	private TextView titleTextView;
	private ImageButton backButton;
	
	/**
	 * Shown when the request starts and hidden in every success or failure branch.
	 */
	private ProgressDialog processDialog = null;
	
	private MapView mMapView = null;
	private BaiduMap mBaidumap = null;
	/**
	 * Refilled on each successful parse; read by initOverLay.
	 */
	private List<LatLng> projectPoint = null;
	/**
	 * Created in getPointJson and stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue = null;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_mapproject);
		
		processDialog = new ProgressDialog(this);
		
		titleTextView = (TextView) findViewById(R.id.tv_public_title_center);
		backButton = (ImageButton) findViewById(R.id.ib_public_title_back);
		
		mMapView = (MapView) findViewById(R.id.mapproject_bmapView);
		// The BaiduMap handle used for positioning and markers comes from the MapView once it is
		// inflated.
		mBaidumap = mMapView.getMap();
		
		projectPoint = new ArrayList<LatLng>();
	}

	@Override
	protected void initData() {
		titleTextView.setText("项目地图");
		
		LatLng center = new LatLng(Constant.DEFAULTLAT, Constant.DEFAULTLOG);
		// Default centre from Constant at zoom level 12, applied before any markers arrive.
		MapStatus mMapStatus = new MapStatus.Builder()
		       .target(center).zoom(12f)
		       .build();
		    
		//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		    
		//改变地图状态
		mBaidumap.setMapStatus(mMapStatusUpdate);
		
		getPointJson();//加载点
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		mRequestQueue.stop();
		super.onDestroy();
	}

	@Override
	protected void initListeners() {
		//返回
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 加载点
	 */
	private void getPointJson() {
		showProgress(processDialog, true);
		
		// A fresh queue per call; onDestroy stops only the one held here.
		mRequestQueue = Volley.newRequestQueue(this);
		JsonObjectRequest req = new JsonObjectRequest(Constant.MAPPROJECT,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String jsonString = "";
						try {
							// Pretty-prints with an indent of 4 only to get a string for fastjson;
							// if that fails the dialog is closed and nothing is drawn.
							jsonString = response.toString(4);
						} catch (JSONException e1) {
							e1.printStackTrace();
							ShowToastMsg("加载失败");
							showProgress(processDialog, false);
							return;
						}
						// Markers are drawn only when parsing fully succeeds.
						if (json2LatLngs(jsonString)) {
							initOverLay();
						} else {
							ShowToastMsg("加载失败");
						}
						showProgress(processDialog, false);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ShowToastMsg("加载失败");
						showProgress(processDialog, false);
						// VolleyLog.e takes a format string and arguments, so the message is
						// passed as an argument.
						VolleyLog.e("Error: ", error.getMessage());
					}
				});
		mRequestQueue.add(req);
	}

	/**
	 * json转项目点
	 */
	private Boolean json2LatLngs(String jsonString) {
		BaseResponseDto<MapProjectResDto> dto = new BaseResponseDto<MapProjectResDto>();

		try {
			// The anonymous TypeReference keeps the generic element type so the result list holds
			// MapProjectResDto objects rather than plain JSON maps.
			dto = JSON.parseObject(jsonString,
					new TypeReference<BaseResponseDto<MapProjectResDto>>() {
					});
			// Clearing first stops a repeated load from keeping old points.
			projectPoint.clear();
			for (MapProjectResDto project : dto.getResult()) {
				// A latitude of exactly 0 counts as "no position" and the project is skipped;
				// longitude is not checked.
				if (project.getLatitude() != 0) {
					LatLng point = new LatLng(
							project.getLatitude(),
							project.getLongitude());
					projectPoint.add(point);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 添加点
	 */
	private void initOverLay() {
		// Removes earlier overlays so markers are not stacked when points are reloaded.
		mBaidumap.clear();
		// add marker overlay
		BitmapDescriptor markerIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.message_address);

		for (LatLng point : projectPoint) {
			// One BitmapDescriptor is shared by every marker.
			OverlayOptions option = new MarkerOptions().position(point).icon(markerIcon);
			mBaidumap.addOverlay(option);
		}
	}
}
