/*
 * Shows a paged list of showcase entries in three tabs, each with its own list URL. Every load
 * goes through switchMode: it records the tab, restyles the three buttons, fills the request DTO
 * with page index and size, and posts it through the activity's Volley queue after cancelling
 * anything pending. The response listener converts the result DTOs to list items and clears the
 * shared list when asked to. It then replaces the trailing load-more row with the new page, adding
 * the row back while more pages remain. Pull-to-refresh reloads page one of the current tab,
 * tapping the load-more row fetches the next page, and tapping an entry opens a detail screen with
 * its fields in a Bundle.
 */
package cn.belnono.jupiter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.belnono.jupiter.adapter.ExcellentListAdapter;
import cn.belnono.jupiter.adapter.vo.ExcellentListVo;
import cn.belnono.jupiter.dto.ExcellentReqDto;
import cn.belnono.jupiter.dto.ExcellentResDto;
import cn.belnono.jupiter.dto.ListResponseDto;
import cn.belnono.jupiter.enums.ExcellentStatusEnum;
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

public class ExcellentActivity extends BaseActivity {

    private static final String TAG = ExcellentActivity.class.getName();
    // 上下文
    JupiterApplication app = (JupiterApplication) getApplication();

    private TextView titleTextView;
    private ImageButton backButton;
    private Button volButton;
    private Button orgButton;
    private Button actButton;
    private ListView myListView;
    private SwipeRefreshLayout mSwipeLayout;

    //请求处理所需变量
    private ProgressDialog processDialog = null;//提示进度条，在请求返回之前显示
    private RequestQueue requestQueue;//网络请求队列

    /**
     * Holds the tab last passed to switchMode. Refresh, load-more and the detail Bundle all read
     * it, so it must match the visible tab.
     */
    private int NOW_MODE = ExcellentStatusEnum.VOL.getValue();//当前显示的模式,默认是青协
    private String REFRESH_TAG = "REFRESH_TAG";//取消网络请求的标识，这里在Activity销毁时取消对应请求网络


    //请求所需对象
    private ExcellentReqDto reqParams;

    //列表所需变量
    private ExcellentListAdapter myAdapter = null;
    private List<ExcellentListVo> arraySource = null;
    private String reqUrl;//请求的url
    /**
     * Overwritten with the page index the server reports, not the one requested. Load-more asks
     * for this value plus one, so after page 2 it requests "3".
     */
    private Integer currentIndex = 1;//请求的当前页，默认是1
    /**
     * Kept as a String because the request DTO's page setters take strings.
     */
    private String defaultPageMax = "10";//默认一页加载10条


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue and cancelling by tag keeps late answers from touching the list,
        // adapter or dialog after the activity is destroyed.
        requestQueue.stop();
        requestQueue.cancelAll(REFRESH_TAG);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void findViews() {
        // 添加布局文件
        setContentView(R.layout.activity_excellent);
        titleTextView = (TextView) findViewById(R.id.tv_public_title_center);
        backButton = (ImageButton) findViewById(R.id.ib_public_title_back);
        volButton = (Button) findViewById(R.id.excellent_vol_Button);
        orgButton = (Button) findViewById(R.id.excellent_org_Button);
        actButton = (Button) findViewById(R.id.excellent_act_Button);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.excellent_swipe_ly);
        myListView = (ListView) findViewById(R.id.excellent_ListView);
        // The adapter gets this same list instance, so every add, remove or clear on it, followed
        // by notifyDataSetChanged, is what the ListView shows. Replacing the reference would
        // detach the list from the adapter.
        arraySource = new ArrayList<ExcellentListVo>();
        myAdapter = new ExcellentListAdapter(ExcellentActivity.this, arraySource);

        requestQueue = Volley.newRequestQueue(this);//新建网络请求队列
        
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // 初始化当前界面的显示数据
        processDialog = new ProgressDialog(this);
        // 设置标题
        titleTextView.setText("优秀展示");
        myListView.setAdapter(myAdapter);
        // Sets the four colours the refresh spinner cycles through.
        mSwipeLayout.setColorScheme(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        //初始化请求参数
        reqParams = new ExcellentReqDto();
        //请求数据
        switchMode(ExcellentStatusEnum.VOL.getValue());
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListeners() {
        // The listener does nothing, so cancelling the dialog leaves the request running and its
        // answer still fills the list.
        processDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        //刷新监听
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancelling first and clearing the load-more flag lets the reload start cleanly
                // even if a load-more was in flight. switchMode then fetches page one of the
                // current tab and clears the list.
                requestQueue.cancelAll(REFRESH_TAG);//取消队列中所有请求
                myAdapter.setClickMore(false);
                myAdapter.notifyDataSetChanged();
                switchMode(NOW_MODE);
            }
        });


        // 点击事件
        // 标题栏的返回按钮的监听
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //界面列表点击监听
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                // Any tap cancels pending loads and stops the refresh animation, including a tap
                // that opens a detail screen. A pending load-more (isClickMore) is left to finish,
                // since its answer clears isClickMore.
                if (!myAdapter.isClickMore()) {
                    requestQueue.cancelAll(REFRESH_TAG);//取消队列中所有请求
                }
                mSwipeLayout.setRefreshing(false);//取消正在刷新动画
                // The adapter reports type 1 for the trailing load-more row and a different type
                // for entries.
                int type = myListView.getAdapter().getItemViewType(position);
                // isClickMore blocks repeated load-more taps. It is set here and cleared by its
                // answer, its failure or a refresh.
                if (!myAdapter.isClickMore() && type == 1) {//条目类型为最后一项，即加载更多条目，点击时才处理
                    //显示进度条
                    view.findViewById(R.id.listitem_public_lastitem_pb).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.listitem_public_lastitem_tv)).setText("正在加载中...");
                    myAdapter.setClickMore(true);
                    //请求数据
                    switchMode(NOW_MODE, (currentIndex + 1) + "", false);
                } else if (type != 1) {//条目类型为内容项，点击进入详情界面
                    //跳转详情界面
                    // The position indexes arraySource directly, which works because the adapter
                    // is backed by this same list. Type 1 rows never reach here.
                    String title = arraySource.get(position).getTitle();
                    // The name passed to the detail screen joins the getVolName, getOrgName and
                    // getActTitle values in that order.
                    String name = arraySource.get(position).getVolName() + arraySource.get(position).getOrgName() + arraySource.get(position).getActTitle();
                    String content = arraySource.get(position).getContent();
                    String url= arraySource.get(position).getPicUrl();
                    Log.d(TAG, "excellent:" + title+name +content+url );
                    Bundle bundle = new Bundle();
                    bundle.putInt(Constant.EXMODE, NOW_MODE);
                    bundle.putString(Constant.EXNAME, name);
                    bundle.putString(Constant.EXTITLE, title);
                    bundle.putString(Constant.EXCONTENT, content);
                    bundle.putString(Constant.EXURL, url);
                    startActivity(ExcellentMessageActivity.class, bundle);
                }
            }
        });

        //切换青协按钮监听
        volButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode(ExcellentStatusEnum.VOL.getValue());
            }
        });
        //切换社团按钮监听
        orgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode(ExcellentStatusEnum.ORG.getValue());
            }
        });
        //切换社会按钮监听
        actButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode(ExcellentStatusEnum.ACT.getValue());
            }
        });
    }

    /**
     * @description 切换到指定栏目并加载第一页
     * @param mode 栏目模式（青协、社团、社会）
     */
    private void switchMode(int mode){
        // Page one with clearing is used for the first load, tab switches and refresh.
        switchMode(mode, "1", true);
    }

    /**
     * @description 切换到指定栏目,并加载指定页index的数据，页大小为默认
     * @param mode 栏目模式（青协、社团、社会）
     * @param index 加载内容的页面
     * @param isCleanOldSource 是否清空现有数据,如果进入界面第一次加载或刷新，则标记为true，点击更多，则为false
     */
    private void switchMode(int mode, String index, Boolean isCleanOldSource){
        // A mode that matches none of the three branches still updates NOW_MODE but keeps the
        // previous reqUrl and button styles.
        NOW_MODE = mode;
        if(mode == ExcellentStatusEnum.VOL.getValue()){//切换到青协
            switchButtonState(volButton, true);
            switchButtonState(orgButton, false);
            switchButtonState(actButton, false);
            reqUrl = Constant.EXCELLVOLLIST;
        }
        else if(mode ==ExcellentStatusEnum.ORG.getValue()){//切换到社团
            switchButtonState(volButton, false);
            switchButtonState(orgButton, true);
            switchButtonState(actButton, false);
            reqUrl = Constant.EXCELLORGLIST;
        }
        else if (mode==ExcellentStatusEnum.ACT.getValue()){//切换到社会
            switchButtonState(volButton, false);
            switchButtonState(orgButton, false);
            switchButtonState(actButton, true);
            reqUrl = Constant.EXCELLACTLIST;
        }
        // The progress dialog shows for every load, including refresh and load-more, and both
        // listeners hide it.
        showProgress(processDialog,true);
        reqParams.setPageIndex(index);
        reqParams.setPageMax(defaultPageMax);
        //请求优秀展示
        StringRequest cacheNullRequest = defaultRequest(reqUrl, DtoUtil.getPostParams(reqParams), isCleanOldSource);
        // This cancel runs after the new request is built but before it is added. It drops any
        // pending answer for an earlier tab or page while the new request survives, so an older
        // response cannot append to the newly chosen tab.
        requestQueue.cancelAll(REFRESH_TAG);//上一个栏目的请求不再写入列表
        requestQueue.add(cacheNullRequest);
        requestQueue.start();
    }

    /**
     * 改变按钮样式
     * @param button
     * @param isFocus
     */
    private void switchButtonState(Button button, Boolean isFocus){
        // The selected tab gets a white background with green text, and the others get the
        // inverse. The colour state lists are loaded again on every call.
        if(isFocus){//改为焦点样式
            button.setBackgroundResource(R.color.white);
            final Resources resource = getBaseContext().getResources();
            final ColorStateList csl = resource.getColorStateList(R.color.button_green_color);
            button.setTextColor(csl);
        }
        else{//改为失去焦点样式
            button.setBackgroundResource(R.color.button_green_color);
            final Resources resource = getBaseContext().getResources();
            final ColorStateList csl = resource.getColorStateList(R.color.white);
            button.setTextColor(csl);
        }
    }

    /**
     * @Description 设置发送请求时的请求处理方法
     * @param url
     * @param reqParams
     * @param isCleanOldSource //是否清空现有数据,如果进入界面第一次加载或刷新，则标记为true，点击更多。则为false
     * @return StringRequest
     */
    private StringRequest defaultRequest(String url, final Map<String,String> reqParams, final Boolean isCleanOldSource){

        Log.d(TAG, "优秀展示请求:"+url+" 参数:"+JSON.toJSONString(reqParams));

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response);//打出返回值
                        showProgress(processDialog,false);//隐藏进度条
                        // The load-more flag and refresh animation are cleared before parsing, so
                        // the user can retry even after a malformed answer.
                        myAdapter.setClickMore(false);//进度条可以取消转动
                        mSwipeLayout.setRefreshing(false);//刷新动作结束，不需要转动
                        try{
                            ListResponseDto<ExcellentResDto> res = JSON.parseObject(response,
                                    new TypeReference <ListResponseDto<ExcellentResDto>>(){}
                            );
                            if (res != null){
                                if(res.getCode().compareTo(Constant.RESPONSE_CODE_SUCCESS)== 0){

                                    List<ExcellentResDto> resDtoList = res.getResult();

                                    // Conversion happens before any clear, so an exception thrown
                                    // here lands in the catch and leaves the current list as it
                                    // was.
                                    List<ExcellentListVo> asource = excellentResDto2Vo(resDtoList);

                                    // isCleanOldSource is captured when the request is built, so a
                                    // refresh answer clears the list and a load-more answer keeps
                                    // what is shown.
                                    if (isCleanOldSource){
                                        arraySource.clear();//如果清空数据，则说明是第一次加载或刷新界面
                                    }

                                    // After a clear the size check skips this step. Otherwise the
                                    // placeholder row from the previous page is dropped so the new
                                    // entries don't end up after it.
                                    if (arraySource.size() > 0 && arraySource.get(arraySource.size() -1).isShowMore()){//列表最后一行是点击加载更多，所以此次获取数据前将其移除
                                        arraySource.remove(arraySource.size() -1);
                                    }

                                    arraySource.addAll(asource);//加入新数据

                                    // Worked example with a total of 25 and a page size of 10. On
                                    // page 2, 2×10 = 20 < 25, so a new load-more row is appended.
                                    // On page 3, 30 ≥ 25, so no row is added.
                                    if(res.getTotal() <= res.getPageIndex()* res.getPageMax()){//已加载全部，不显示点击加载更多
                                        myAdapter.setShowClickMore(false);
                                    }
                                    else {//显示点击加载更多
                                        ExcellentListVo listvo = new ExcellentListVo();
                                        listvo.setShowMore(true);
                                        arraySource.add(listvo);
                                        myAdapter.setShowClickMore(true);
                                    }
                                    currentIndex = res.getPageIndex();
                                    myAdapter.notifyDataSetChanged();

                                }
                                else if(ResultCodeHandler.isToken(res.getCode())){
                                    ShowToastMsg(getResources().getString(R.string.token_error_tips));//token过期
                                    //登出
                                    JupiterApplication.logout(ExcellentActivity.this);
                                } else {
                                    // Other non-success codes show the server's reason and leave
                                    // the list untouched.
                                    ShowToastMsg(res.getReason());
                                }
                            }else{
                                ShowToastMsg(R.string.index_center_tips_fail);//返回数据json解析有问题
                                Log.e(TAG, "返回结果解析出来为null！");
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            ShowToastMsg(R.string.index_center_tips_fail);//返回数据json解析有问题
                            Log.e(TAG, "刷新数据返回JSON格式有问题！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure path resets the dialog, the load-more flag and the refresh spinner
                // just as the success path does.
                showProgress(processDialog,false);//隐藏进度条
                myAdapter.setClickMore(false);//加载更多可以再次点击
                myAdapter.notifyDataSetChanged();
                mSwipeLayout.setRefreshing(false);//刷新动作结束，不需要转动
                ShowToastMsg(R.string.index_center_tips_fail);//网络请求有问题
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                // Volley form-encodes this map, built from the DTO when switchMode ran, as the
                // POST body.
                return reqParams;
            }
        };
        request.setTag(REFRESH_TAG);
        return request;
    }

    /**
     * A null result list yields an empty list, so a success without entries still runs the
     * load-more bookkeeping. Each field is copied one to one.
     */
    private List<ExcellentListVo> excellentResDto2Vo(List<ExcellentResDto> resDtoList){
        List<ExcellentListVo> data  = new ArrayList<ExcellentListVo>();

        if(resDtoList != null){
            for(ExcellentResDto resDto : resDtoList) {
                ExcellentListVo vo = new ExcellentListVo();
                vo.setId(resDto.getId());
                vo.setTitle(resDto.getTitle());
                vo.setContent(resDto.getContent());
                vo.setPicUrl(resDto.getPicUrl());
                vo.setVolId(resDto.getVolId());
                vo.setVolName(resDto.getVolName());
                vo.setActId(resDto.getActId());
                vo.setActTitle(resDto.getActTitle());
                vo.setOrgId(resDto.getOrgId());
                vo.setOrgName(resDto.getOrgName());
                data.add(vo);
            }
            return data;
        }
        else{
            return data;
        }
    }



}
