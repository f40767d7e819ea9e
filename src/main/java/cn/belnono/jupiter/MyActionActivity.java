/*
 * Shows the signed-in user's own activities ("my") as a paged list, with pull-to-refresh, a title
 * search started by the enter key, and a trailing "more" row that loads the next page. Every
 * request is built by defaultRequest from the single reqParams object, which each listener changes
 * (title, pageIndex, lastTime) just before sending. The response handler either replaces or
 * appends to arraySource, moves the "more" row to the end, and stores currentIndex and lastTime
 * for the next load-more. The adapter's clickMore flag blocks a second load-more while one is
 * pending. findViews, initData and initListeners must run in that order, because initListeners
 * uses the dialog and reqParams that initData creates.
 */
package cn.belnono.jupiter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.belnono.jupiter.adapter.MyActionListAdapter;
import cn.belnono.jupiter.adapter.vo.MyActionListVo;
import cn.belnono.jupiter.dto.ActivityListResDto;
import cn.belnono.jupiter.dto.ActivityMyListReqDto;
import cn.belnono.jupiter.dto.ListResponseDto;
import cn.belnono.jupiter.utils.BaseActivity;
import cn.belnono.jupiter.utils.Constant;
import cn.belnono.jupiter.utils.DtoUtil;
import cn.belnono.jupiter.utils.ResultCodeHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的活动
 */
public class MyActionActivity extends BaseActivity {
	private static final String TAG = MyActionActivity.class.getName();

	/**
	 * Created in findViews; onDestroy stops it and cancels its pending list requests.
	 */
	private RequestQueue requestQueue;
	private ProgressDialog processDialog;

	// 控件
	private TextView titleTextView;
	private ImageButton backButton;
	private SwipeRefreshLayout mSwipeLayout;
	private ListView myListView;
	private EditText searchEditText;

	JupiterApplication app = (JupiterApplication) this.getApplication();

	/**
	 * Every list request carries this tag, so one cancelAll drops all pending refresh, search and
	 * load-more requests.
	 */
	private String REFRESH_TAG = "REFRESH_TAG";

	private MyActionListAdapter myAdapter;

	/**
	 * The adapter holds this same list, so it is only changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<MyActionListVo> arraySource = null;

	/**
	 * Page last returned by the server; load-more asks for currentIndex + 1, for example "3" after
	 * page 2.
	 */
	private Integer currentIndex = 1; // 当前页

	/**
	 * Kept as a string because the request DTO takes string page values.
	 */
	private String defaultPageMax = "10";// 每页显示

	// 上次加载时间
	private Long lastTime = 0L;

	/**
	 * Created in initData and reused by every request, so a later search keeps the title until it
	 * is changed again.
	 */
	private ActivityMyListReqDto reqParams;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清空RequestQueue
		this.requestQueue.stop();
		// Runs after stop so that requests still queued cannot deliver to the destroyed activity.
		this.requestQueue.cancelAll(REFRESH_TAG);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_myactionactivity);
		titleTextView = (TextView) this
				.findViewById(R.id.tv_public_title_center);
		backButton = (ImageButton) findViewById(R.id.ib_public_title_back);
		searchEditText = (EditText) findViewById(R.id.myactionactivity_search_EditText);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.myactionactivity_swipe_ly);
		myListView = (ListView) findViewById(R.id.myactionactivity_ListView);
		// 实例化
		arraySource = new ArrayList<MyActionListVo>();
		myAdapter = new MyActionListAdapter(MyActionActivity.this, arraySource);
		requestQueue = Volley.newRequestQueue(this);
	}

	@Override
	protected void initData() {
		// 进度条
		processDialog = new ProgressDialog(this);
		// 页面标题
		titleTextView.setText("我的活动");

		// 设置Adapter
		myListView.setAdapter(myAdapter);

		mSwipeLayout.setColorScheme(
				android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// 显示
		super.showProgress(processDialog, true);

		// 请求参数
		reqParams = new ActivityMyListReqDto();
		// The token goes out as a POST field; defaultRequest logs only the field names.
		reqParams.setToken(JupiterApplication.getToken());

		// The first load asks for page 1 with no lastTime; passing true clears the list when the
		// answer arrives.
		reqParams.setPageIndex("1");
		reqParams.setPageMax(this.defaultPageMax);
		reqParams.setType("my");
		reqParams.setLastTime(null);

		// 组装请求
		StringRequest cacheNullRequest = this.defaultRequest(
				Constant.ACTIVITYLIST, DtoUtil.getPostParams(reqParams), true);

		// 将请求加入队列中
		this.requestQueue.add(cacheNullRequest);
		this.requestQueue.start();

	}

	@Override
	protected void initListeners() {
		// 进度条监听
		processDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// Cancelling the loading dialog, for example with back, closes the whole screen.
				finish();
			}
		});

		// 下拉刷新事件
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 重置Adapter
				requestQueue.cancelAll(MyActionActivity.this.REFRESH_TAG);
				myAdapter.setClickMore(false);
				myAdapter.notifyDataSetChanged();

				// The search box text filters refreshes too; an empty box sends an empty title.
				reqParams.setTitle(searchEditText.getText().toString().trim());
				// Resets to page 1 and clears lastTime, so the refresh replaces the list instead
				// of appending to it.
				reqParams.setPageIndex("1");
				reqParams.setLastTime(null);

				// 组装请求
				StringRequest request = defaultRequest(Constant.ACTIVITYLIST,
						DtoUtil.getPostParams(reqParams), true);

				// 将请求加入队列中
				requestQueue.add(request);
				requestQueue.start();

			}
		});

		// 输入框监听事件只监听回车
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of enter starts a search; every other key event returns false
				// so normal typing still works.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					// 点击输入法中的回车
					View view = getWindow().peekDecorView();
					// Without a decor view nothing is sent, yet the key is still consumed.
					if (view != null) {
						// 隐藏输入法
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(
								view.getWindowToken(), 0);
						// 显示
						showProgress(processDialog, true);

						// 重置
						requestQueue.cancelAll(MyActionActivity.this.REFRESH_TAG);
						myAdapter.setClickMore(false);
						myAdapter.notifyDataSetChanged();

						reqParams.setTitle(searchEditText.getText().toString()
								.trim());
						reqParams.setPageIndex("1");
						reqParams.setLastTime(null);

						// 组装请求
						StringRequest request = defaultRequest(
								Constant.ACTIVITYLIST,
								DtoUtil.getPostParams(reqParams), true);

						// 将请求加入队列中
						requestQueue.add(request);
						requestQueue.start();

					}
					// Consumes the enter key so it does not add a new line or run a default
					// action.
					return true;
				}
				return false;

			}
		});

		// 返回按钮事件
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		myListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Load-more and opening an item both cancel any running refresh, so the
						// refresh spinner is hidden here. A pending load-more (isClickMore) is
						// left to finish, since only its answer clears isClickMore.
						if (!myAdapter.isClickMore()) {
							requestQueue
									.cancelAll(MyActionActivity.this.REFRESH_TAG);
						}
						mSwipeLayout.setRefreshing(false);
						// Type 1 is the "more" row and type 0 a normal activity, as this listener
						// uses them.
						int type = myListView.getAdapter().getItemViewType(
								position);
						if (!myAdapter.isClickMore() && type == 1) {
							// 点击更多按钮
							view.findViewById(R.id.listitem_public_lastitem_pb)
									.setVisibility(android.view.View.VISIBLE);
							((TextView) view
									.findViewById(R.id.listitem_public_lastitem_tv))
									.setText("正在加载中...");
							myAdapter.setClickMore(true);

							// For example, with currentIndex 2 this asks for page "3". lastTime is
							// "0" if no successful answer has set it yet.
							reqParams.setPageIndex(""
									+ (currentIndex.intValue() + 1));
							reqParams.setLastTime(lastTime.toString());

							// 组装请求
							StringRequest request = defaultRequest(
									Constant.ACTIVITYLIST,
									DtoUtil.getPostParams(reqParams), false);
							requestQueue.add(request);
							requestQueue.start();

						} else if (type == 0) {
							// 跳转到详情页面
							String actionid = arraySource.get(position)
									.getId();
							Bundle bundle = new Bundle();
							bundle.putString(Constant.ACTIONID, actionid);
							// 意图跳转
							startActivity(MessageActivity.class, bundle);
						}

					}

				});

	}

	/**
	 * 默认设置 StringRequest以POST传参
	 * 
	 * @param url
	 *            地址
	 * @param reqParams
	 *            参数
	 * @param isCleanOldSource
	 *            是否清空旧数据 下拉刷新 回车 这些操作都会清空旧数据 点击更多不会清空数据
	 * @return
	 */
	private StringRequest defaultRequest(String url,
			final Map<String, String> reqParams, final Boolean isCleanOldSource) {
		// 只记录参数名，避免令牌写入日志
		Log.d(TAG, "我的活动请求参数 :" + JSON.toJSONString(reqParams.keySet()));
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						// 隐藏进度条
						showProgress(processDialog, false);
						// Resets before parsing so that a bad answer still leaves the "more" row
						// tappable and the spinner stopped.
						myAdapter.setClickMore(false);
						mSwipeLayout.setRefreshing(false);

						// 结果转VO
						try {
							// The anonymous TypeReference keeps the generic
							// ListResponseDto<ActivityListResDto> type for fastjson.
							ListResponseDto<ActivityListResDto> res = JSON
									.parseObject(
											response,
											new TypeReference<ListResponseDto<ActivityListResDto>>() {
											});
							// 有数据
							if (res != null) {

								// 成功
								if (res.getCode().compareTo(
										Constant.RESPONSE_CODE_SUCCESS) == 0) {
									List<ActivityListResDto> resDtoList = res
											.getResult();
									List<MyActionListVo> asource = activityResDto2Vo(resDtoList);
									// 最后更新时间
									lastTime = res.getLastTime();

									// 如果是下拉刷新 或者搜索
									if (isCleanOldSource) {
										arraySource.clear();
									}

									// 清除更多的按钮
									if (arraySource.size() > 0
											&& arraySource.get(
													arraySource.size() - 1)
													.isShowMore()) {
										arraySource.remove(arraySource.size() - 1);
									}

									// 载入
									arraySource.addAll(asource);
									Number total = res.getTotal();

									// Example: total 25, pageIndex 2, pageMax 10 gives 25 > 20, so
									// a "more" row is added; at pageIndex 3, 25 <= 30 and no row
									// is added.
									if (total.intValue() <= res
											.getPageIndex().intValue()
											* res.getPageMax()) {
										// 如果条目都显示完毕了，取消显示
										myAdapter.setShowClickMore(false);
									} else {
										// 还有更多条目，显示更多按钮
										MyActionListVo listVo = new MyActionListVo();
										listVo.setShowMore(true);
										arraySource.add(listVo);
										// 是否显示点击更多
										myAdapter.setShowClickMore(true);
									}

									// 当前页面
									currentIndex = res.getPageIndex();
									// 更新Adapter
									myAdapter.notifyDataSetChanged();

								} else if (ResultCodeHandler.isToken(res
										.getCode())) {
									// TOKEN失效
									ShowToastMsg(getResources().getString(
											R.string.token_error_tips));
									// An invalid token logs the user out instead of showing the
									// list.
									JupiterApplication.logout(MyActionActivity.this);
								} else {
									ShowToastMsg(res.getReason());
								}

							} else {
								// 空数据提示
								ShowToastMsg(R.string.index_center_tips_fail);
								Log.e(MyActionActivity.TAG,
										"返回结果解析出来为null！");
							}

						} catch (Exception e) {
							// Any exception during parsing or list building, such as a missing
							// code or total, ends here with the failure toast.
							e.printStackTrace();
							ShowToastMsg(R.string.index_center_tips_fail);
							Log.e(MyActionActivity.TAG,
									"刷新数据返回JSON格式有问题！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showProgress(processDialog, false);
						// A failed page lets the load-more row be tapped again.
						myAdapter.setClickMore(false);
						myAdapter.notifyDataSetChanged();
						mSwipeLayout.setRefreshing(false);
						ShowToastMsg(R.string.index_center_tips_fail);
					}
				}) {
			// Volley builds the POST body from the map passed to defaultRequest when it was
			// called.
			protected Map<String, String> getParams() {
				return reqParams;
			};
		};
		// 刷新标记，取消刷新事件。
		request.setTag(REFRESH_TAG);

		return request;
	}

	/**
	 * 将 ActivityListResDto 转为  List<MyActionListVo>
	 * @param resDtoList
	 * @return
	 */
	private List<MyActionListVo> activityResDto2Vo(
			List<ActivityListResDto> resDtoList) {
		List<MyActionListVo> data = new ArrayList<MyActionListVo>();
		// A null result list gives an empty list, so the page adds no rows but still updates
		// paging.
		if (resDtoList != null) {

			for (ActivityListResDto resDto : resDtoList) {
				MyActionListVo action = new MyActionListVo();
				action.setId(resDto.getId());
				action.setTitle(resDto.getActTitle());
				action.setAddress(resDto.getActAddress());

				action.setBeginDate(resDto.getBeginDate());
				action.setEndDate(resDto.getEndDate());

				action.setBeginTime(resDto.getBeginTime());
				action.setEndTime(resDto.getEndTime());

				// isMine arrives as a number and is stored in the view object as its decimal
				// string.
				action.setIsMine(Integer.toString(resDto.getIsMine()));

				data.add(action);
			}

		}
		return data;
	}

}
