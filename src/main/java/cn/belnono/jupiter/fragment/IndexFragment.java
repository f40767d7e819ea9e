/*
 * Shows a paged list of activities fetched by POST from Constant.ACTIVITYLIST, with a search box,
 * pull-to-refresh, a tap-to-load-more row, a QR code button and a release button shown only to
 * managers. When the view is created, setData reads a cached first page from a file: with no cache
 * it fetches page 1 behind a blocking dialog, and otherwise it shows the cached rows and, unless
 * JupiterApplication.updateIndexActivityCache is set, refreshes them in the background. Every list
 * request carries REFRESH_TAG on a Volley queue made for each view, and most callers cancel that
 * tag before adding, so an older list load cannot overwrite a newer one. Responses replace or
 * append the adapter rows through judgeAndSetHasMore, which adds a placeholder row when more pages
 * remain. currentIndex and lastTime carry paging state from first-page responses to load-more
 * requests.
 */
package cn.belnono.jupiter.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnono.jupiter.JupiterApplication;
import cn.belnono.jupiter.LoginActivity;
import cn.belnono.jupiter.MessageActivity;
import cn.belnono.jupiter.QrCodeShowActivity;
import cn.belnono.jupiter.R;
import cn.belnono.jupiter.ReleaseActionActivity;
import cn.belnono.jupiter.adapter.MainTab01Adapter;
import cn.belnono.jupiter.adapter.vo.MainTab01ListVo;
import cn.belnono.jupiter.dto.ActivityListReqDto;
import cn.belnono.jupiter.dto.ActivityListResDto;
import cn.belnono.jupiter.dto.BaseResponseDto;
import cn.belnono.jupiter.dto.ListResponseDto;
import cn.belnono.jupiter.dto.MyOrgResDto;
import cn.belnono.jupiter.utils.Constant;
import cn.belnono.jupiter.utils.DtoUtil;
import cn.belnono.jupiter.utils.FileUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class IndexFragment extends Fragment{
	private static final String TAG = IndexFragment.class.getSimpleName();
	
	/**
	 * Assigned in onCreateView only after initView and setReleaseBtnVisibility have run, and read
	 * by every request listener and by the adapter.
	 */
	private Context mContext;//宿主Activity
	
	private ImageButton releaseActivity;//发起活动

	private ImageButton qrcodeShowBtn;//二维码显示按钮
	
	private TextView titleTv;//标题
	
	private EditText searchEditText;//搜索内容输入框
	
	private ListView listView;//搜索结果列表
	
	private TextView centerTipsTv;//中心区域文字提示
	
	private SwipeRefreshLayout mSwipeLayout;//滑动刷新控件
	
	/**
	 * Cancelled by tag and stopped in onDestroyView; a fresh queue is built for each new view.
	 */
	private RequestQueue requestQueue;
	/**
	 * Every list request (startup, empty cache, refresh, load more, search) gets this tag, so one
	 * cancelAll call drops whichever list load is still pending.
	 */
	private String REFRESH_TAG = "REFRESH_TAG";
	private String MY_ORG_TAG = "MY_ORG_TAG";//我的活动组织查询请求标签
	private MainTab01Adapter adapter;
	/**
	 * The adapter receives this list once per view; it is a field of the fragment, so it keeps its
	 * rows while only the view is rebuilt.
	 */
	private List<MainTab01ListVo> data = new ArrayList<MainTab01ListVo>();
	//查询状态控制消息
	private static final int SHOW_LIST = 0;//显示查询结果列表
	private static final int LOADING = 1;//显示加载中提示
	private static final int RELOAD = 2;//显示重新加载提示
	
	/**
	 * The last page loaded; responses to the first-page requests reset it to 1 and load more asks
	 * for currentIndex+1. With total 25 and pageMax 10, tapping more sends page 2, 25 > 2*10 so it
	 * becomes 2; the next tap sends page 3, 25 <= 30, so it stays 2 and the more row goes away.
	 */
	private Integer currentIndex = 1;//当前已显示页
	/**
	 * Kept as a String because the request DTO takes its page fields as strings.
	 */
	private String defaultPageMax = "10";//默认每页最大数量
	/**
	 * Copied from first-page responses and from the cache, then sent as lastTime with load-more
	 * requests; null is sent as "0".
	 */
	private Long lastTime = 0L;//最后记录的时间，服务器返回
	
	//首页活动显示的缓存数据的文件名
	private static final String INDEX_ACTIVITY_LIST_CACHE_FILE_NAME = "index_activity_list_cache.txt";
	/**
	 * Runs on every resume and not only on view creation, so a change in
	 * JupiterApplication.isManager() between visits shows or hides the release button.
	 */
	@Override
	public void onResume() {
		setReleaseBtnVisibility();
		super.onResume();
	}
	@Override
	public void onDestroyView() {
		// The queue is made for each view in onCreateView, so it ends with the view.
		requestQueue.cancelAll(REFRESH_TAG);
		requestQueue.cancelAll(MY_ORG_TAG);
		requestQueue.stop();
		super.onDestroyView();
	}
	/**
	 * Order matters: the views must be found before the button visibility and listeners are set,
	 * and mContext, the queue and the adapter must exist before setData, which reads the cache and
	 * sends requests.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.main_tab_01, container, false);
		initView(rootView);
		setReleaseBtnVisibility();
		mContext = getActivity();
		requestQueue = Volley.newRequestQueue(mContext);
		
		adapter = new MainTab01Adapter(mContext, data);
		listView.setAdapter(adapter);
		
		initListener();
		
		setData();
		return rootView;
	}
	/**
	 * Picks the first load path from the cache file: with no file it blocks the screen and loads
	 * page 1; with one it shows the cached page at once and may refresh it quietly.
	 */
	private void setData() {
		String cache = FileUtil.getStringFrom(INDEX_ACTIVITY_LIST_CACHE_FILE_NAME, mContext);
		if(null == cache){
			Log.d(TAG, "--------------执行缓存为空处理--------------");
			// Not cancelable, so the user waits until the listeners of cacheNullRequest dismiss it
			// on success or error.
			ProgressDialog dialog = new ProgressDialog(mContext);
			dialog.setMessage("加载中...");
			dialog.setCancelable(false);
			dialog.show();
			// LOADING hides the swipe layout, and with it the list, until cacheNullRequest shows
			// the list or a retry tip.
			showTipsOrList(LOADING);
			ActivityListReqDto reqParams = new ActivityListReqDto();
			reqParams.setPageIndex("1");
			reqParams.setPageMax(defaultPageMax);
			reqParams.setType("all");
			Map<String, String> reqParamsMap = DtoUtil.getPostParams(reqParams);
			StringRequest cacheNullRequest = cacheNullRequest(Constant.ACTIVITYLIST, reqParamsMap, dialog);
			requestQueue.cancelAll(REFRESH_TAG);
			requestQueue.add(cacheNullRequest);
		}else{
			Log.d(TAG, "--------------执行缓存不为空处理--------------");
			showTipsOrList(SHOW_LIST);
			// startUpRequest sets this flag to the result of its cache write, so after a write
			// succeeds, later views show the cache without sending a startup refresh.
			if(!JupiterApplication.updateIndexActivityCache){
				//刷新请求,可以添加至队列
				requestQueue.cancelAll(REFRESH_TAG);
				ActivityListReqDto reqParams = new ActivityListReqDto();
				reqParams.setPageIndex("1");
				reqParams.setPageMax(defaultPageMax);
				reqParams.setType("all");
				Map<String, String> reqParamsMap = DtoUtil.getPostParams(reqParams);
				StringRequest startUpRequest = startUpRequest(Constant.ACTIVITYLIST, reqParamsMap);
				requestQueue.add(startUpRequest);
			}
			try {
				// If parsing fails, the catch only logs, so the rows already in data stay on
				// screen.
				ListResponseDto<ActivityListResDto> res = JSON.parseObject(cache, new TypeReference<ListResponseDto<ActivityListResDto>>(){});
				
				List<ActivityListResDto> resDtoList = res.getResult();
				List<MainTab01ListVo> cacheData = MainTab01ListVo.activityResDto2Vo(resDtoList);
				// data outlives the view, so the rows of an earlier view are dropped first.
				data.clear();
				data.addAll(cacheData);
				//判断是否有更多
				if(res.getTotal() <= (res.getPageIndex()*res.getPageMax())){
					adapter.setShowClickMore(false);
				}else{
					// The empty item is the placeholder that the item click handler treats as the
					// load-more row (view type 1).
					data.add(new MainTab01ListVo());
					adapter.setShowClickMore(true);
				}
				lastTime = res.getLastTime();
			} catch (Exception e) {
				Log.e(TAG, "缓存的JSON数据解析成对象时出错:"+cache);
			}
			// Clears the pending load-more flag so the more row can be tapped again.
			adapter.setClickMore(false);
			//刷新列表
			adapter.notifyDataSetChanged();
		}
		//启动检查更新
		if(!JupiterApplication.hasCheckUpgrade){
			requestQueue.add(SettingsFragment.checkUpdateRequest(null,getActivity(),true));
			JupiterApplication.hasCheckUpgrade = true;
		}
		requestQueue.start();
	}
	/**
	 * Wires all view events to the shared queue; each handler builds its request parameters from
	 * the current search text and paging fields.
	 */
	private void initListener() {
		// Fetches the user's organizations before opening ReleaseActionActivity; the dialog is
		// closed by the response or error listener of getMyOrgRequest.
		releaseActivity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ProgressDialog dialog = new ProgressDialog(getActivity());
				dialog.setMessage("加载中...");
				dialog.setCancelable(false);
				dialog.show();
				Map<String,String> reqParams = new HashMap<String, String>();
				reqParams.put("token", JupiterApplication.getToken());
				//获取我所属的组织请求
				Log.e(TAG, Constant.MY_ORG);
				
				StringRequest request = getMyOrgRequest(Constant.MY_ORG, reqParams, dialog);
				requestQueue.add(request);
				requestQueue.start();
			}
		});
		// Only the ACTION_DOWN of the Enter key starts a search, so the key-up of the same press
		// does not send a second request.
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 回车搜索事件
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // With no decor view the keyboard cannot be hidden and no search is sent.
                    View view=getActivity().getWindow().peekDecorView();
        			if (view != null) {
        			    InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        			    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        			    ProgressDialog dialog = new ProgressDialog(mContext);
                	    dialog.setMessage("加载中...");
                	    dialog.setCancelable(false);
                	    dialog.show();
        			    ActivityListReqDto reqParams = new ActivityListReqDto();
                		reqParams.setTitle(searchEditText.getText().toString().trim());
                		reqParams.setPageIndex("1");
                		reqParams.setPageMax(defaultPageMax);
                		reqParams.setType("all");
                        // Drops any pending list load so its late response cannot replace the
                        // search results.
                        requestQueue.cancelAll(REFRESH_TAG);
                	    StringRequest request = searchRequest(Constant.ACTIVITYLIST, DtoUtil.getPostParams(reqParams), dialog);
                	    requestQueue.add(request);
                	    requestQueue.start();
        			}
                }
				// Returning false leaves the key event to the EditText's own handling.
				return false;
			}
		});
		qrcodeShowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without login the user is sent to LoginActivity instead of the QR code screen.
				if(!JupiterApplication.isLogin()){
					Toast.makeText(mContext, getResources().getString(R.string.public_tips_notlogin), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(mContext,LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(mContext, QrCodeShowActivity.class);
					startActivity(intent);
				}
			}
		});
		// Reloads page 1 with the current search text; lastTime is not sent, and the refresh
		// response resets currentIndex.
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestQueue.cancelAll(REFRESH_TAG);
				// Clears the pending load-more flag because the cancel that follows may drop an
				// unfinished load-more request, whose listener would have cleared it.
				adapter.setClickMore(false);
				adapter.notifyDataSetChanged();
				//刷新请求,可以添加至队列
				ActivityListReqDto reqParams = new ActivityListReqDto();
				reqParams.setTitle(searchEditText.getText().toString().trim());
				reqParams.setPageIndex("1");
				reqParams.setPageMax(defaultPageMax);
				reqParams.setType("all");
				StringRequest request = refreshRequest(Constant.ACTIVITYLIST, DtoUtil.getPostParams(reqParams));
				requestQueue.cancelAll(REFRESH_TAG);
				requestQueue.add(request);
				requestQueue.start();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Stops the spinner because the cancelAll in the load-more path can drop a pending
				// refresh, whose listener would otherwise stop it.
				mSwipeLayout.setRefreshing(false);
				// 类型1为"点击加载更多"项
				if(listView.getAdapter().getItemViewType(position) == 1){
					// isClickMore is true while a load-more request is pending, so repeated taps
					// do not send duplicates; every list response, and the load-more error
					// listener, clear it.
					if(!adapter.isClickMore()){
						//加载更多请求
						ActivityListReqDto reqParams = new ActivityListReqDto();
						reqParams.setTitle(searchEditText.getText().toString().trim());
						Integer tmpIndex = currentIndex+1;
						reqParams.setPageIndex(tmpIndex.toString());
						reqParams.setPageMax(defaultPageMax);
						reqParams.setType("all");
						reqParams.setLastTime(null != lastTime ? lastTime.toString():"0");
						StringRequest request = moreRequest(Constant.ACTIVITYLIST, DtoUtil.getPostParams(reqParams));
						requestQueue.cancelAll(REFRESH_TAG);
						requestQueue.add(request);
						requestQueue.start();
						
						// Edits the tapped row's views directly to show progress; the next
						// notifyDataSetChanged redraws the row from the adapter's state.
						itemView.findViewById(R.id.listitem_public_lastitem_pb).setVisibility(View.VISIBLE);
						((TextView)itemView.findViewById(R.id.listitem_public_lastitem_tv)).setText(R.string.index_center_tips_loading);
						adapter.setClickMore(true);
					}
				}else{
					// Any other row is an activity; its id is passed as a String extra under
					// Constant.ACTIONID to MessageActivity.
					MainTab01ListVo vo = (MainTab01ListVo) listView.getAdapter().getItem(position);
					String actionid = Long.toString(vo.getId());
					Log.d("TAG", "actionid:" + actionid);
					Intent intent = new Intent();
					intent.putExtra(Constant.ACTIONID, actionid);
					intent.setClass(mContext, MessageActivity.class);
					startActivity(intent);
				}
			}
		});
		centerTipsTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry tap resends the first-page request behind a blocking dialog, with the
				// search text as refresh and load more send it.
				showTipsOrList(LOADING);
				ProgressDialog dialog = new ProgressDialog(mContext);
        	    dialog.setMessage("加载中...");
        	    dialog.setCancelable(false);
        	    dialog.show();
				ActivityListReqDto reqParams = new ActivityListReqDto();
        		reqParams.setTitle(searchEditText.getText().toString().trim());
        		reqParams.setPageIndex("1");
        		reqParams.setPageMax(defaultPageMax);
        		reqParams.setType("all");
        	    StringRequest cacheNullRequest = cacheNullRequest(Constant.ACTIVITYLIST, DtoUtil.getPostParams(reqParams), dialog);
        	    requestQueue.add(cacheNullRequest);
        	    requestQueue.start();
			}
		});
	}
	/**
	 * 启动产生的刷新缓存文件请求
	 */
	private StringRequest startUpRequest(String startUpUrl, final Map<String, String> reqParams){
		// The startup refresh of a shown cache: on success with at least one row it rewrites the
		// cache file and replaces the list; on failure it only logs, leaving the cached rows on
		// screen.
		StringRequest request = new StringRequest(Method.POST,
				startUpUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						adapter.setClickMore(false);
						mSwipeLayout.setRefreshing(false);
						ListResponseDto<ActivityListResDto> res = null;
						try {
							res = JSON.parseObject(response, new TypeReference<ListResponseDto<ActivityListResDto>>(){});
						} catch (Exception e) {
							Log.e(TAG, "app启动刷新缓存请求返回JSON格式有问题！");
						}
						if(res != null){
							if(res.getCode() == Constant.RESPONSE_CODE_SUCCESS){
								lastTime = res.getLastTime();
								List<ActivityListResDto> resDtoList = res.getResult();
								List<MainTab01ListVo> startUpData = MainTab01ListVo.activityResDto2Vo(resDtoList);
								// An empty page neither overwrites the cache file nor clears the
								// cached rows already shown.
								if(startUpData.size()>0){
									//刷新缓存文件
									String cacheJson = JSON.toJSONString(res);
									boolean flag = FileUtil.writeDataIntoFile(mContext, cacheJson, INDEX_ACTIVITY_LIST_CACHE_FILE_NAME);
									JupiterApplication.updateIndexActivityCache = flag;
									judgeAndSetHasMore(res, startUpData);
									adapter.setData(startUpData);
									adapter.notifyDataSetChanged();
								}
							}else{
								Log.e(TAG, "app启动刷新缓存请求响应失败！" + JSON.toJSONString(res).toString());
							}
						}else{
							Log.e(TAG, "app启动刷新缓存请求返回结果解析出来为null！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "app启动刷新缓存请求失败！");
					}
				}){
			// Volley calls this to build the POST form body from the map captured at creation.
			protected Map<String, String> getParams() throws AuthFailureError {
				Log.d(TAG, "app启动刷新缓存请求参数:"+JSON.toJSONString(reqParams));
				return reqParams;
			}
		};
		request.setTag(REFRESH_TAG);
		return request;
	}
	/**
	 * 创建缓存为空时请求
	 */
	private StringRequest cacheNullRequest(String cacheNullUrl, final Map<String, String> reqParams,final ProgressDialog dialog){
		// Loads the first page when nothing is cached, or again from the retry tip; every outcome
		// closes the passed dialog and ends in either the list or the RELOAD tip.
		StringRequest request = new StringRequest(Method.POST,
				cacheNullUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						adapter.setClickMore(false);
						mSwipeLayout.setRefreshing(false);
						ListResponseDto<ActivityListResDto> res = null;
						try {
							res = JSON.parseObject(response, new TypeReference<ListResponseDto<ActivityListResDto>>(){});
						} catch (Exception e) {
							// A parse error leaves res null, so the branch below shows RELOAD
							// again as well.
							showTipsOrList(RELOAD);
							Log.e(TAG, "缓存为空请求返回JSON格式有问题！");
						}
						if(res != null){
							if(res.getCode() == Constant.RESPONSE_CODE_SUCCESS){
								lastTime = res.getLastTime();
								// Resets paging because this response is page 1.
								currentIndex = 1;
								List<ActivityListResDto> resDtoList = res.getResult();
								List<MainTab01ListVo> firstData = MainTab01ListVo.activityResDto2Vo(resDtoList);
								// The cache is written only for a non-empty, unfiltered first page,
								// but the list is shown even when it is empty.
								if(firstData.size() > 0 && searchEditText.getText().toString().trim().equals("")){
									String cacheJson = JSON.toJSONString(res);
									FileUtil.writeDataIntoFile(mContext, cacheJson, INDEX_ACTIVITY_LIST_CACHE_FILE_NAME);
								}
								showTipsOrList(SHOW_LIST);
								judgeAndSetHasMore(res, firstData);
								adapter.setData(firstData);
								adapter.notifyDataSetChanged();
							}else{
								showTipsOrList(RELOAD);
								Log.e(TAG, "缓存为空请求响应失败！" + JSON.toJSONString(res));
							}
						}else{
							showTipsOrList(RELOAD);
							Log.e(TAG, "缓存为空请求返回结果解析出来为null！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						showTipsOrList(RELOAD);
						Log.e(TAG, "缓存为空请求失败！");
					}
				}){
			protected Map<String, String> getParams() throws AuthFailureError {
				Log.d(TAG, "缓存为空请求请求参数:"+JSON.toJSONString(reqParams));
				return reqParams;
			}
		};
		request.setTag(REFRESH_TAG);
		return request;
	}
	/**
	 * 刷新List请求
	 */
	private StringRequest refreshRequest(String refreshUrl, final Map<String,String> reqParams){
		// Pull-to-refresh load of page 1: on success it replaces the list and, with an empty
		// search box, rewrites the cache even when the page is empty; on failure it shows the
		// server's reason and keeps the list.
		StringRequest request = new StringRequest(Method.POST,
				refreshUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						adapter.setClickMore(false);
						mSwipeLayout.setRefreshing(false);
						ListResponseDto<ActivityListResDto> res = null;
						try {
							res = JSON.parseObject(response, new TypeReference<ListResponseDto<ActivityListResDto>>(){});
						} catch (Exception e) {
							Log.e(TAG, "刷新请求返回JSON格式有问题！");
						}
						if(res != null){
							// lastTime is taken from any parsed response, before the response code
							// is checked.
							lastTime = res.getLastTime();
							if(res.getCode() == Constant.RESPONSE_CODE_SUCCESS){
								currentIndex = 1;
								List<ActivityListResDto> resDtoList = res.getResult();
								List<MainTab01ListVo> refreshData = MainTab01ListVo.activityResDto2Vo(resDtoList);
								if(searchEditText.getText().toString().trim().equals("")){
									//更新缓存
									String cacheJson = JSON.toJSONString(res);
									FileUtil.writeDataIntoFile(mContext, cacheJson, INDEX_ACTIVITY_LIST_CACHE_FILE_NAME);
								}
								judgeAndSetHasMore(res, refreshData);
								adapter.setData(refreshData);
								adapter.notifyDataSetChanged();
							}else{
								Toast.makeText(mContext, res.getReason(), Toast.LENGTH_SHORT).show();
							}
						}else{
							Log.e(TAG, "刷新请求返回解析出来为null！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mSwipeLayout.setRefreshing(false);
						Toast.makeText(mContext, "刷新失败！", Toast.LENGTH_SHORT).show();
					}
				}){
			protected Map<String, String> getParams() throws AuthFailureError {
				Log.d(TAG, "刷新请求参数:"+JSON.toJSONString(reqParams));
				return reqParams;
			}
		};
		request.setTag(REFRESH_TAG);
		return request;
	}
	/**
	 * 加载更多请求
	 */
	private StringRequest moreRequest(String moreUrl, final Map<String,String> reqParams){
		// Appends the next page to the list; judgeAndSetHasMore adds a new placeholder row to the
		// appended rows when still more remain.
		StringRequest request = new StringRequest(Method.POST,
				moreUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						adapter.setClickMore(false);
						mSwipeLayout.setRefreshing(false);
						ListResponseDto<ActivityListResDto> res = null;
						try {
							res = JSON.parseObject(response, new TypeReference<ListResponseDto<ActivityListResDto>>(){});
						} catch (Exception e) {
							Log.e(TAG, "加载更多请求返回JSON格式有问题！"+response);
						}
						if(res != null){
							if(res.getCode() == Constant.RESPONSE_CODE_SUCCESS){
								List<ActivityListResDto> resDtoList = res.getResult();
								List<MainTab01ListVo> appendData = MainTab01ListVo.activityResDto2Vo(resDtoList);
								boolean hasMore = judgeAndSetHasMore(res, appendData);
								// currentIndex grows only when the server reports further pages,
								// as traced at the field.
								if(hasMore){
									currentIndex++;
								}
								adapter.addData(appendData);
								adapter.notifyDataSetChanged();
							}else{
								Toast.makeText(mContext, res.getReason(), Toast.LENGTH_SHORT).show();
							}
						}else{
							Log.e(TAG, "加载更多请求返回解析出来为null！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Clearing the flag and redrawing restores the more row's normal text
						// after its loading state.
						adapter.setClickMore(false);
						adapter.notifyDataSetChanged();
						Toast.makeText(mContext, "加载更多失败！", Toast.LENGTH_SHORT).show();
					}
				}){
			protected Map<String, String> getParams() throws AuthFailureError {
				Log.d(TAG, "加载更多请求参数:"+JSON.toJSONString(reqParams));
				return reqParams;
			}
		};
		request.setTag(REFRESH_TAG);
		return request;
	}
	/**
	 * 搜索请求
	 */
	private StringRequest searchRequest(String searchUrl,final Map<String,String> reqParams,final ProgressDialog dialog){
		// Replaces the list with page 1 of the search results and closes the dialog; on a failure
		// code, null parse or network error it shows the RELOAD tip, whose tap resends the search
		// text.
		StringRequest request = new StringRequest(Method.POST, searchUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						adapter.setClickMore(false);
						mSwipeLayout.setRefreshing(false);
						ListResponseDto<ActivityListResDto> res = null;
						try {
							res = JSON.parseObject(response, new TypeReference<ListResponseDto<ActivityListResDto>>(){});
						} catch (Exception e) {
							Log.e(TAG, "搜索请求返回JSON格式有问题！"+response);
						}
						if(res != null){
							if(res.getCode() == Constant.RESPONSE_CODE_SUCCESS){
								lastTime = res.getLastTime();
								// Resets paging so load more continues from page 2 of the new
								// search.
								currentIndex = 1;
								List<ActivityListResDto> resDtoList = res.getResult();
								List<MainTab01ListVo> searchData = MainTab01ListVo.activityResDto2Vo(resDtoList);
								mSwipeLayout.setVisibility(View.VISIBLE);
								showTipsOrList(SHOW_LIST);
								judgeAndSetHasMore(res, searchData);
								adapter.setData(searchData);
								adapter.notifyDataSetChanged();
							}else{
								showTipsOrList(RELOAD);
								Toast.makeText(getActivity(), res.getReason(), Toast.LENGTH_SHORT).show();
							}
						}else{
							showTipsOrList(RELOAD);
							Toast.makeText(getActivity(), "搜索请求返回解析出来为null！", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						showTipsOrList(RELOAD);
						Toast.makeText(getActivity(), "搜索失败！", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Log.d(TAG, "搜索请求参数:"+JSON.toJSONString(reqParams));
				return reqParams;
			}
		};
		request.setTag(REFRESH_TAG);
		return request;
	}
	/**
	 * 获取我所属的组织请求
	 */
	@SuppressWarnings("rawtypes")
	private StringRequest getMyOrgRequest(String url, final Map<String,String> reqParams, final ProgressDialog dialog){
		// Asks for the user's organizations with the token; on success the raw response string is
		// handed to ReleaseActionActivity as the MY_ORG_EXTRA_TAG extra.
		StringRequest request = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "我的活动组织请求响应:"+response);
						dialog.dismiss();
						BaseResponseDto<MyOrgResDto> res = null;
						try {
							res = JSON.parseObject(response, new TypeReference<BaseResponseDto<MyOrgResDto>>(){});
						} catch (Exception e) {
							Log.e(TAG,"我的活动组织请求响应JSON解析出错！");
						}
						if(res != null){
							if(res.getCode() == Constant.RESPONSE_CODE_SUCCESS){
								Intent intent = new Intent();
								intent.putExtra("MY_ORG_EXTRA_TAG", response);
								intent.setClass(mContext, ReleaseActionActivity.class);
								startActivity(intent);
							}else if(res.getCode().toString().startsWith(Constant.TOKEN_ERROR_START_WITH)){
								Toast.makeText(getActivity(), R.string.token_error_tips, Toast.LENGTH_SHORT).show();
								JupiterApplication.logout(getActivity());
							}else{//请求响应失败
								Toast.makeText(getActivity(), res.getReason(), Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(getActivity(), "数据解析错误", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						Toast.makeText(getActivity(), "网络出错！", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// 参数中含有token，只记录参数名
				Log.d(TAG, "我的活动组织请求:"+JSON.toJSONString(reqParams.keySet()));
				return reqParams;
			}
		};
		// A tag of its own keeps this request alive when list requests cancel REFRESH_TAG;
		// onDestroyView cancels both tags.
		request.setTag(MY_ORG_TAG);
		return request;
	}
	
	/**
	 * 显示列表或者中心文字提示
	 * @param flag：0显示查询列表，1显示加载中，2显示重新加载
	 */
	private void showTipsOrList(int flag){
		// Any flag other than the three constants leaves both views as they are.
		switch(flag){
			case SHOW_LIST:
				centerTipsTv.setVisibility(View.GONE);
				mSwipeLayout.setVisibility(View.VISIBLE);
				break;
			case LOADING:
				centerTipsTv.setVisibility(View.VISIBLE);
				centerTipsTv.setText("正在加载中...");
				mSwipeLayout.setVisibility(View.GONE);
				break;
			case RELOAD:
				centerTipsTv.setVisibility(View.VISIBLE);
				centerTipsTv.setText("点击重新加载");
				mSwipeLayout.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Mutates the passed list: when more pages remain it appends the placeholder row and turns the
	 * adapter's more row on, otherwise off. For total 23, page 2, pageMax 10, 23 > 20, so it
	 * returns true; for page 3, 23 <= 30 gives false.
	 */
	private boolean judgeAndSetHasMore(ListResponseDto<ActivityListResDto> res, List<MainTab01ListVo> data){
		boolean hasMore = false;
		if(res.getTotal() <= (res.getPageIndex()*res.getPageMax())){
			//没有更多
			hasMore = false;
		}else{
			//有更多
			hasMore = true;
		}
		if(hasMore){
			data.add(new MainTab01ListVo());
			adapter.setShowClickMore(true);
		}else{
			adapter.setShowClickMore(false);
		}
		return hasMore;
	}
	
	/**
	 * Must run before any other method that touches these views; the fragment keeps no view
	 * references from earlier views.
	 */
	private void initView(View rootView) {
		releaseActivity = (ImageButton)rootView.findViewById(R.id.left_btn);
		qrcodeShowBtn = (ImageButton)rootView.findViewById(R.id.right_btn);
		searchEditText = (EditText)rootView.findViewById(R.id.main_tab_01_search_et);
		listView = (ListView)rootView.findViewById(R.id.main_tab_01_search_result_lv);
		centerTipsTv = (TextView)rootView.findViewById(R.id.main_tab_01_tips);
		
		titleTv = (TextView)rootView.findViewById(R.id.title_tv);
		
		mSwipeLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.main_tab_01_swipe_ly);
		// 设置下拉进度的主题颜色
		mSwipeLayout.setColorScheme(android.R.color.holo_green_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light,android.R.color.holo_red_light);
	}
	
	/**
	 * Needs releaseActivity from initView, so it can run only after the view exists.
	 */
	private void setReleaseBtnVisibility(){
		if(JupiterApplication.isManager()){
			releaseActivity.setVisibility(View.VISIBLE);
		}else{
			releaseActivity.setVisibility(View.GONE);
		}
	}
	
}
