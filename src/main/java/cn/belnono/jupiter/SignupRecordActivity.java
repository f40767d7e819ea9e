/*
 * Shows the people signed up for one activity, whose id comes from the launching intent, and lets
 * the user grant or revoke each person's temporary punch-in role. The list is fetched by a POST at
 * startup and on every swipe-to-refresh, then converted into row objects that back the adapter.
 * The adapter reports grant and revoke clicks through the handler, which posts a second kind of
 * request for that volunteer id. Both request kinds carry the same Volley tag, so starting either
 * one cancels whichever is still pending. A failed or cancelled change finds the row again by
 * volunteer id and flips its role name through ControlFail.
 */
package cn.belnono.jupiter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.belnono.jupiter.adapter.SignupRecordAdapter;
import cn.belnono.jupiter.adapter.vo.SignupRecordItemVo;
import cn.belnono.jupiter.dto.ListResponseDto;
import cn.belnono.jupiter.dto.PunchReqDto;
import cn.belnono.jupiter.dto.SignupListReqDto;
import cn.belnono.jupiter.dto.SignupListResDto;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SignupRecordActivity extends BaseActivity {
    private static final String TAG = SignupRecordActivity.class.getName();

    private ImageButton backButton; // 页面头部返回按钮
    private TextView titleTextView; // 页面头部标题文本

    private TextView personTextView; // 打卡列标题

    private SwipeRefreshLayout mSwipeLayout;
    private RequestQueue requestQueue;
    private ProgressDialog processDialog = null;

    /**
     * Shared by the list and grant requests, so every cancelAll with this tag clears both kinds of
     * pending request.
     */
    private String REFRESH_TAG = "REFRESH_TAG";

    private ListView myListView;
    private SignupRecordAdapter myAdapter = null;
    /**
     * Mutated in place and never reassigned after initData, because the adapter was built around
     * this same list instance.
     */
    private List<SignupRecordItemVo> arraySource = null;

    /**
     * Activity id read from the intent; it is copied into both request DTOs once in initData.
     */
    private String actionid;
    private Boolean isAdmin = false;
    // check框是否选中map
    private Map<String, Boolean> isCheckMap;
    // 报名列表请求参数
    private SignupListReqDto reqParams;
    // 授权，取消授权参数
    private PunchReqDto punParams;
    // 当前操作对象
    private String ControlVolId;

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_signrecord);
        titleTextView = (TextView) findViewById(R.id.tv_public_title_center);
        backButton = (ImageButton) findViewById(R.id.ib_public_title_back);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.signrecord_swipe_ly);
        myListView = (ListView) findViewById(R.id.signrecord_record_ListView);
        personTextView = (TextView) findViewById(R.id.signrecord_person_TextView);

        // Stopped when the dialog is cancelled and in onDestroy; each request method calls start()
        // again after adding, which restarts it after a cancel.
        requestQueue = Volley.newRequestQueue(this);
        processDialog = new ProgressDialog(this);
        // Keyed by row position as a string ("0", "1", …), rebuilt after each non-empty list load.
        isCheckMap = new HashMap<String, Boolean>();
    }

    @Override
    protected void initData() {
        titleTextView.setText("已报名");
        mSwipeLayout.setColorScheme(android.R.color.holo_green_dark,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        Intent intent = this.getIntent();
        actionid = intent.getStringExtra(Constant.ACTIONID);
        // Defaults to false when the extra is absent; it picks the column title and is handed to
        // the adapter.
        isAdmin = intent.getBooleanExtra(Constant.ISADMIN, false);
        Log.d("TAG", "actionid:" + actionid);
        if (isAdmin)
            personTextView.setText("打卡授权");
        else
            personTextView.setText("打卡员");

        arraySource = new ArrayList<SignupRecordItemVo>();
        // The handler is passed in so row clicks can come back to this activity as messages.
        myAdapter = new SignupRecordAdapter(this, handler, arraySource, isAdmin);
        myListView.setAdapter(myAdapter);

        reqParams = new SignupListReqDto();
        reqParams.setId(actionid);

        punParams = new PunchReqDto();
        // Only the activity id is fixed here; token, volunteer id and grant flag are overwritten
        // on each click in controlPunchEndue.
        punParams.setActId(actionid);

        // 刷新数据
        showProgress(processDialog, true);
        // Both listeners of the list request close this dialog, so it does not stay up after the
        // first load ends.
        refreshSignupList();
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        processDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // 修改UI，显示失败
                requestQueue.stop();
                // Dropping the tagged requests stops their listeners from running, so the dialog
                // and spinner are reset here instead.
                requestQueue.cancelAll(REFRESH_TAG);
                mSwipeLayout.setRefreshing(false);
                // ControlVolId is the last clicked volunteer; if nothing was clicked yet it is
                // null, getVoNum returns the list size, and ControlFail ignores that out-of-range
                // index.
                ControlFail(getVoNum(ControlVolId));
            }
        });

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshSignupList();
            }

        });
    }

    /**
     * 刷新报名列表
     */
    private void refreshSignupList() {
        // Cancelling first means a pending grant request or an older refresh is dropped, so only
        // this newest list request answers.
        requestQueue.cancelAll(REFRESH_TAG);
        StringRequest cacheNullRequest = signupListRequest(Constant.SIGNUPLIST,
                DtoUtil.getPostParams(reqParams));
        requestQueue.add(cacheNullRequest);
        // start() is needed because a dialog cancel may have stopped the queue.
        requestQueue.start();
    }

    /**
     * 报名列表请求
     */
    private StringRequest signupListRequest(String url, final Map<String, String> reqParams) {
        Log.d(TAG, "报名列表参数:" + JSON.toJSONString(reqParams));
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "报名列表返回:" + response);
                        showProgress(processDialog, false);
                        mSwipeLayout.setRefreshing(false);
                        try {
                            // 解析为ListResponseDto
                            ListResponseDto<SignupListResDto> res = JSON.parseObject(
                                    response, new TypeReference<ListResponseDto<SignupListResDto>>() {
                                    });

                            if (res != null) {
                                // compareTo returning 0 means the server code equals the success
                                // code; any other code shows the server's reason.
                                if (res.getCode().compareTo(
                                        Constant.RESPONSE_CODE_SUCCESS) == 0) {
                                    // 解析数据，渲染到界面
                                    List<SignupListResDto> resDtoList = res.getResult();
                                    List<SignupRecordItemVo> asource = (signupListResDto2Vo(resDtoList));
                                    // An empty result leaves the rows already on screen, so the
                                    // list is never cleared by a refresh that returns nothing.
                                    if (asource.size() > 0) {
                                        arraySource.clear();
                                        arraySource.addAll(asource);

                                        isCheckMap.clear();
                                        int i = 0;
                                        // Positions are counted in list order, so key "2" belongs
                                        // to the third row.
                                        for (SignupRecordItemVo item : arraySource)
                                            isCheckMap.put("" + (i++), item.getIsTemporary());
                                        myAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    ShowToastMsg(res.getReason());
                                }
                            } else {
                                ShowToastMsg(R.string.index_center_tips_fail);
                                Log.e(TAG, "返回结果解析出来为null！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ShowToastMsg(R.string.index_center_tips_fail);
                            Log.e(TAG, "刷新数据返回JSON格式有问题！");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgress(processDialog, false);
                        mSwipeLayout.setRefreshing(false);
                        ShowToastMsg(R.string.index_center_tips_fail);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return reqParams;
            }
        };
        request.setTag(REFRESH_TAG);
        return request;
    }

    /**
     * 响应结果转vo
     */
    private List<SignupRecordItemVo> signupListResDto2Vo(final List<SignupListResDto> resDtoList) {
        List<SignupRecordItemVo> data = new ArrayList<SignupRecordItemVo>();

        // A null result list yields an empty list, which the caller then treats as "keep the old
        // rows".
        if (resDtoList != null) {
            SignupRecordItemVo record = null;
            for (SignupListResDto resDto : resDtoList) {
                record = new SignupRecordItemVo();

                record.setId(resDto.getVolId());
                record.setName(resDto.getVolName());
                record.setRoleName(resDto.getRoleName());
                // Only the exact string "0" marks a man; any other value, including an empty
                // string, marks not a man.
                if (resDto.getSexy().equals("0"))
                    record.setIsMan(true);
                else
                    record.setIsMan(false);

                record.setData(resDto.getRegisterTime());

                data.add(record);
            }

            return data;
        } else {
            return data;
        }
    }

    // 授权、取消授权
    private void controlPunchEndue(String volId, Boolean endue) {
        showProgress(processDialog, true);
        // The login token travels in the DTO's tag field, refreshed on every click.
        punParams.setTag(JupiterApplication.getToken());
        punParams.setVolId(volId);
        // The server flag is "1" to grant and "0" to revoke.
        if (endue)
            punParams.setEndue("1");
        else
            punParams.setEndue("0");

        // Cancels a pending list refresh so it cannot overwrite rows while this change is in
        // flight.
        requestQueue.cancelAll(REFRESH_TAG);
        StringRequest cacheNullRequest = punchRequest(endue, Constant.PUNCH,
                DtoUtil.getPostParams(punParams));
        requestQueue.add(cacheNullRequest);
        requestQueue.start();
    }

    private StringRequest punchRequest(final Boolean endue, String url, final Map<String, String> reqParams) {
        Log.d(TAG, "授权、取消授权参数:" + JSON.toJSONString(reqParams));
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "授权、取消授权返回:" + response);
                        showProgress(processDialog, false);
                        // A refresh cancelled by this request never answers, so its spinner
                        // stops here.
                        mSwipeLayout.setRefreshing(false);
                        // Defaults used if parsing fails: with no JSON at all, code stays 0 and
                        // the reason is the generic failure text; if only "reason" is missing, the
                        // parsed code is kept.
                        int code = 0;
                        String reason = "操作失败";
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            code = jsonObj.getInt("code");
                            reason = jsonObj.getString("reason");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Looks the row up by the volId entry of the posted parameters, not
                        // ControlVolId, so a later click cannot redirect this answer to another
                        // row.
                        int num = getVoNum(reqParams.get("volId"));
                        // A token error is checked before success or failure: the user is logged
                        // out and the screen closes without touching any row.
                        if (ResultCodeHandler.isToken(code)) {
                            ShowToastMsg(R.string.token_error_tips);
                            JupiterApplication.logout(SignupRecordActivity.this);
                            finish();
                            return;
                        }

                        if (code != Constant.RESPONSE_CODE_SUCCESS) {
                            ShowToastMsg(reason);
                            ControlFail(num);
                        } else {
                            // After a successful call the role name is set directly from the
                            // request's endue flag, without reloading the list.
                            SignupRecordItemVo signvo = arraySource.get(num);
                            if (endue) {
                                signvo.setRoleName("活动临时打卡人");
                                ShowToastMsg("授权成功");
                            } else {
                                signvo.setRoleName("");
                                ShowToastMsg("取消授权成功");
                            }
                            arraySource.set(num, signvo);
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgress(processDialog, false);
                        mSwipeLayout.setRefreshing(false);
                        ShowToastMsg("操作失败");
                        // Network errors flip the clicked row the same way as a non-success code.
                        int num = getVoNum(reqParams.get("volId"));
                        ControlFail(num);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return reqParams;
            }
        };
        request.setTag(REFRESH_TAG);
        return request;
    }

    /**
     * 点击更改失败时更改 button状态
     */
    private void ControlFail(int num) {
        // 未找到对应数据时不做处理
        if (num < 0 || num >= arraySource.size())
            return;
        SignupRecordItemVo signvo = arraySource.get(num);
        // Toggles rather than sets: a non-empty role name is cleared and an empty one becomes the
        // temporary punch-in role. For a row holding "活动临时打卡人", a failure leaves it empty.
        if (signvo.getRoleName().length() > 0) {
            signvo.setRoleName("");
        } else {
            signvo.setRoleName("活动临时打卡人");
        }
        arraySource.set(num, signvo);
        myAdapter.notifyDataSetChanged();
    }

    // 获取当前数据id的position值
    private int getVoNum(String volId) {
        // Linear search by id; returns the first matching index, or the list size when nothing
        // matches or volId is null. With ids [a, b, c], "b" gives 1 and "z" gives 3.
        int num = 0;
        for (SignupRecordItemVo signvo : arraySource) {
            if (signvo.getId() != null && volId != null && signvo.getId().equals(volId))
                break;
            else
                num = num + 1;
        }
        return num;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue and cancelling by tag keeps listeners from touching views after the
        // activity is gone.
        requestQueue.stop();
        requestQueue.cancelAll(REFRESH_TAG);
    }

    /**
     * handler 回调接口，根据点击事件，判断授权或者取消授权
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The adapter puts the volunteer id under the key "msg" in the message's data bundle.
            String volId = msg.getData().getString("msg");
            Boolean endue = false;
            // what 1 grants; 0 and any other value revoke.
            switch (msg.what) {
                case 0: endue = false;break;
                case 1: endue = true; break;
            }
            // 记录当前点击数据对象
            ControlVolId = volId;
            // ControlVolId is recorded first so a dialog cancel during this request can still find
            // the clicked row.
            controlPunchEndue(volId, endue);
            super.handleMessage(msg);
        }
    };
}
