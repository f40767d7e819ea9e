/*
 * Lets the user pick a point on a Baidu map and return it with its street address, or only view a
 * point passed in by the caller. findViews must run before initData and initListeners, since both
 * use the map, views, GeoCoder and listeners it creates. In select mode a location client polls
 * for a fix; the first usable fix, or any map tap, becomes nowPoint. Every new point goes through
 * initOverLay, which redraws the single marker and starts a reverse geocode whose listener fills
 * nowAddressString. The confirm button returns the point and address with flag "1"; back returns
 * only flag "0".
 */
package cn.belnono.jupiter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnono.jupiter.utils.BaseActivity;
import cn.belnono.jupiter.utils.Constant;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 选择位置 地图
 */
public class MapSelectActivity extends BaseActivity{

	/**
	 * nowPoint is the coordinate returned on confirm. nowAddressString is cleared for every new
	 * point and filled only when its reverse geocode succeeds, so confirming before that returns
	 * an empty address.
	 */
	private MapView mMapView = null;
	private BaiduMap mBaidumap = null;
	private LatLng nowPoint = null;
	private String nowAddressString = "";
	private TextView titleTextView;
	private ImageButton backButton;
	private ImageButton sureButton;
	/**
	 * Only MAPMODE_VIEW disables map taps and the confirm result. Location tracking starts only in
	 * MAPMODE_SELECT; any other mode centres on the passed coordinates.
	 */
	private int nowMode;
	/**
	 * Stays null unless initLocation ran, which happens only in select mode, so every use checks
	 * for null.
	 */
	private LocationClient mLocClient = null;
	public MyLocationListener myListener;
	/**
	 * Shared by every reverse geocode request and destroyed in onDestroy.
	 */
	private GeoCoder mSearch = null; // 搜索模块
	public MySearchGeoCodeListener myGeoCodeListener;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_mapselect);
		titleTextView = (TextView) this.findViewById(R.id.tv_public_title_center);
		backButton = (ImageButton) findViewById(R.id.ib_public_title_back);
		sureButton = (ImageButton) findViewById(R.id.ib_public_sure_btn);
		mMapView = (MapView) findViewById(R.id.mapselect_bmapView);
		mBaidumap = mMapView.getMap();
		mSearch = GeoCoder.newInstance();
		myListener = new MyLocationListener();
		myGeoCodeListener = new MySearchGeoCodeListener();

	}

	@Override
	protected void initData() {
		// 设置默认地图中心
		nowPoint = new LatLng(Constant.DEFAULTLAT, Constant.DEFAULTLOG);
		// Gives nowPoint a value before any fix arrives, so confirming at once returns the default
		// coordinates at zoom 12.
		MapStatus mMapStatus = new MapStatus.Builder().target(nowPoint)
				.zoom(12).build();

		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaidumap.setMapStatus(mMapStatusUpdate);

		Intent intent = this.getIntent();
		// 默认为选择模式
		this.nowMode = intent.getIntExtra(Constant.MAP_MODE, Constant.MAPMODE_SELECT);
		// Read in every mode but used only outside select mode; a missing extra falls back to the
		// same defaults as the initial centre.
		Double latitude = intent.getDoubleExtra(Constant.LATITUDE, Constant.DEFAULTLAT);
		Double longitude = intent.getDoubleExtra(Constant.LONGITUDE, Constant.DEFAULTLOG);

		if (this.nowMode == Constant.MAPMODE_VIEW) {
			titleTextView.setText("地点查看");
			sureButton.setVisibility(View.GONE);
		}

		if (this.nowMode == Constant.MAPMODE_SELECT) {
			// 初始化位置服务
			initLocation();
		} else {
			// 以传入的坐标为中心，并绘制图标
			nowPoint = new LatLng(latitude, longitude);
			mMapStatus = new MapStatus.Builder().target(nowPoint).zoom(12)
					.build();
			mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			mBaidumap.setMapStatus(mMapStatusUpdate);
			this.initOverLay(nowPoint);
		}

	}

	@Override
	protected void initListeners() {
		// 返回按钮事件
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Back and confirm share one result code, so the caller tells them apart only by
				// this "0" or "1" flag.
				intent.putExtra(Constant.BACK_OR_SUBMIT, "0");
				setResult(Constant.RELEASE_ACTIVTY_MAP_RESULT_CODE, intent);
				finish();
			}
		});

		// 确定按钮事件
		sureButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In view mode the button is hidden, and pressing it would only finish without
				// setting a result.
				if (nowMode != Constant.MAPMODE_VIEW) {
					// 返回效果
					Intent intent = new Intent();
					// Coordinates travel as strings, for example 39.915 becomes "39.915", so the
					// caller must parse them back to numbers.
					intent.putExtra(Constant.LATITUDE,
							Double.toString(nowPoint.latitude));
					intent.putExtra(Constant.LONGITUDE,
							Double.toString(nowPoint.longitude));
					intent.putExtra(Constant.ADDRESS, nowAddressString);
					intent.putExtra(Constant.BACK_OR_SUBMIT, "1");
					setResult(Constant.RELEASE_ACTIVTY_MAP_RESULT_CODE, intent);

				}
				finish();
			}
		});

		mBaidumap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				if (nowMode != Constant.MAPMODE_VIEW) {
					// 取消连续定位
					try {
						// Stops polling so a later fix cannot overwrite the tapped point, because
						// the location listener replaces nowPoint with each usable fix.
						if (mLocClient != null) {
							mLocClient.stop();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					nowPoint = point;
					// 删除之前的图标，并在本地绘制图标并加载
					initOverLay(nowPoint);
				}
			}
		});

	}

	@Override
	protected void onPause() {
		// The MapView must receive the activity lifecycle calls to pause and resume its rendering.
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
		// 停止定位: without a usable fix the client still polls every second. mLocClient is null
		// outside select mode.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		try {

			if (mSearch != null) {
				// Exceptions are swallowed so that super.onDestroy still runs.
				mSearch.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void initLocation() {
		// 开启定位图层
		mBaidumap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll is the coordinate type the Baidu map uses, so fixes can go to the map without
		// conversion.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms until the listener or a map tap stops the client.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 初始化自定义图标
	 * 
	 * @param nowPoint
	 */
	private void initOverLay(LatLng nowPoint) {
		// 1:清楚所有图标
		mBaidumap.clear();

		// 图标
		BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.message_address);
		// The map was just cleared, so at most one marker is ever shown; clearing also removes any
		// other overlay on the map.
		OverlayOptions option = new MarkerOptions().position(nowPoint).icon(markerIcon);
		mBaidumap.addOverlay(option);
		
		//重置
		this.nowAddressString = "";
		//获取地址
		this.getLocationAddress(nowPoint);

	}
	
	/**
	 * 根据坐标获取位置信息。
	 * @param latLng
	 */
	private void getLocationAddress(LatLng latLng){
		// 反Geo搜索
		mSearch.setOnGetGeoCodeResultListener(myGeoCodeListener);	
		// The same listener instance is set again on each call, so results always update this
		// activity's nowAddressString.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));	
	}

	/**
	 * 定位SDK监听函数 实现百度自带的定位监听接口。
	 */
	public class MyLocationListener implements BDLocationListener {

		// 定位成功
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes can still arrive after the view is gone; these are ignored.
			if (location == null || mMapView == null) {
				return;
			}
			// Draws the blue location dot even for fixes too poor to use; the direction is fixed
			// at 100 degrees.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaidumap.setMyLocationData(locData);
			// 定位到数据，取消定位
			if (location.getLatitude() != 0 && location.getLatitude() != Double.MIN_VALUE) {
				// 设置当前点
				nowPoint = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatus mMapStatus = new MapStatus.Builder().target(nowPoint)
						.zoom(12).build();

				// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				mBaidumap.setMapStatus(mMapStatusUpdate);
				// 删除之前的图标，并在本地绘制图标并加载
				initOverLay(nowPoint);
				// Stops after the first usable fix so the map is not re-centred and re-marked
				// every second.
				mLocClient.stop();

			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	
	/**
	 * 逆地理编码，根据点坐标查地址信息
	 */
	public class MySearchGeoCodeListener implements OnGetGeoCoderResultListener{

		@Override
		public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				 
				// District, street and number are joined with no separator, for example "A", "B"
				// and "12" become "AB12".
				nowAddressString = result.getAddressDetail().district + "" + result.getAddressDetail().street + "" + result.getAddressDetail().streetNumber;
				Toast.makeText(MapSelectActivity.this, nowAddressString, Toast.LENGTH_LONG)
				.show();
			} else {
				// On failure nowAddressString stays "", as reset by initOverLay, so confirming
				// returns an empty address.
				Toast.makeText(MapSelectActivity.this, "抱歉，未能找到结果",
						Toast.LENGTH_LONG).show();
			}
			
		}
		
	}

}
