/*
 * Shows the sign-in and sign-off records for one action, grouped under date headers, and lets an
 * admin add extra charity time to a single record. onCreate binds views, installs an empty
 * adapter, creates the Volley queue and reads the action id and admin flag from the launching
 * intent, then posts the first list request behind a progress dialog; swipe-to-refresh posts the
 * same request without a dialog. Each list response replaces the adapter's rows with the date map
 * flattened into header rows and record rows. A long press on a record opens a seek-bar dialog
 * whose value is kept in the static extraTime, posted to the revise endpoint, and written into
 * that row once the server reports success.
 */
package cn.belnono.jupiter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnono.jupiter.adapter.SignInSignOffRecordAdapter;
import cn.belnono.jupiter.adapter.vo.SignInSignOffItemVo;
import cn.belnono.jupiter.dto.BaseResponseDto;
import cn.belnono.jupiter.dto.MapResponseDto;
import cn.belnono.jupiter.dto.ResultNullResDto;
import cn.belnono.jupiter.dto.ReviseCharityTimeReqDto;
import cn.belnono.jupiter.dto.SignInSignOffResDto;
import cn.belnono.jupiter.utils.Constant;
import cn.belnono.jupiter.utils.DtoUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 打卡记录界面
 */
public class SignInSignOffRecordActivity extends Activity{

    private static final String TAG = SignInSignOffRecordActivity.class.getSimpleName();
    /**
     * Tag for list requests, used by both the first load and swipe refresh, so one cancelAll drops
     * either kind.
     */
    private static final String SIGNINSIGNOFF_TAG = "SIGNINSIGNOFF_TAG";
    /**
     * Tag for extra-time revise requests, cancelled by their progress dialog and by onDestroy.
     */
    private static final String REVISE_TAG = "REVISE_TAG";
    /**
     * Static, so it is shared across instances; the seek bar writes it, the confirm button sends
     * it, and the success handler copies it into the row.
     */
    private static Integer extraTime;
    /**
     * Created in initData and shared by list and revise requests; onDestroy stops it and cancels
     * both tags.
     */
    private RequestQueue requestQueue;
    private ListView listView;
    private TextView titleTv;
    private ImageButton backBtn;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Sent as the "id" form field of every list request.
     */
    private String actionId;
    /**
     * Read from the Constant.ISADMIN extra, defaulting to false; only when true does a long press
     * open the extra-time editor.
     */
    private boolean isMine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinoff_record);
        // The order matters: initData uses views bound by initView, and firstComingProcess needs
        // the queue and actionId that initData sets.
        initView();
        initData();
        firstComingProcess();
        initListener();
    }

    private void firstComingProcess() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                // Back-press cancels the dialog, which drops the pending list request so its
                // listener never runs.
                requestQueue.cancelAll(SIGNINSIGNOFF_TAG);
            }
        });
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal by any route also cancels by tag; since refreshes share the tag, a
                // refresh in flight is dropped too.
                requestQueue.cancelAll(SIGNINSIGNOFF_TAG);
            }
        });
        progressDialog.show();
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("id", actionId);
        // The dialog is handed to the request so the response and error handlers can close it.
        StringRequest request = signInSignOffRequest(reqParams, progressDialog);
        requestQueue.add(request);
        requestQueue.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清空RequestQueue
        requestQueue.stop();
        // Cancelling both tags stops queued listeners from touching views of the destroyed
        // activity.
        requestQueue.cancelAll(SIGNINSIGNOFF_TAG);
        requestQueue.cancelAll(REVISE_TAG);
    }

    private void initListener() {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                    final int position, long arg3) {
                SignInSignOffItemVo item = (SignInSignOffItemVo) listView.getItemAtPosition(position);
                // Type 1 marks record rows and type 0 date headers, as set when the list is
                // flattened, so headers never open the editor.
                if(isMine && item.getType() == 1) {
                    View dialogView = LayoutInflater.from(SignInSignOffRecordActivity.this).inflate(R.layout.mydialog3, null);
                    final Dialog dialog = new Dialog(SignInSignOffRecordActivity.this, R.style.MyDialogTheme);
                    SeekBar sb = (SeekBar) dialogView.findViewById(R.id.mydialog3_extra_sb);
                    final TextView title = (TextView) dialogView.findViewById(R.id.mydialog3_title_tv);
                    // A record with no extra time starts at 0; for a record with 120 minutes of
                    // charity time and no extra, the title reads 0 minutes and the bar runs 0 to
                    // 120.
                    int currentExtra = item.getExtraCharityTime() == null ? 0 : item.getExtraCharityTime();
                    title.setText("额外公益时间(" + currentExtra + "分钟)");
                    Button ensure = (Button) dialogView.findViewById(R.id.mydialog3_ensure_btn);
                    // The bar's maximum is the record's own charity time, so the extra time chosen
                    // can never exceed it.
                    sb.setMax(item.getCharityTime());
                    sb.setProgress(currentExtra);
                    // start from this item's current value, not one left over from an earlier dialog
                    extraTime = currentExtra;
                    // The listener is attached after setProgress, so the initial position does not
                    // fire it; only later moves update the title and extraTime.
                    sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                boolean fromUser) {
                            Log.d(TAG, "onProgressChanged --- " + progress);
                            title.setText("额外公益时间(" + progress + "分钟)");
                            extraTime = progress;
                        }
                    });
                    ensure.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // The picker closes before the progress dialog appears, so only one
                            // dialog is on screen while the request runs.
                            dialog.dismiss();
                            final ProgressDialog progressDialog = new ProgressDialog(SignInSignOffRecordActivity.this);
                            progressDialog.setMessage("处理中...");
                            progressDialog.setCancelable(true);
                            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    progressDialog.dismiss();
                                    requestQueue.cancelAll(REVISE_TAG);
                                    
                                }
                            });
                            // Android follows a cancel with a dismiss, so on back-press both
                            // listeners run and each cancels the revise request.
                            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    progressDialog.dismiss();
                                    requestQueue.cancelAll(REVISE_TAG);
                                }
                            });
                            progressDialog.show();
                            ReviseCharityTimeReqDto reqDto = new ReviseCharityTimeReqDto();
                            // All form values are strings; a bar left at 30 sends "30", and a null
                            // extraTime sends "0".
                            reqDto.setExtraTime(extraTime == null ? "0" : extraTime.toString());
                            reqDto.setSignId(item.getSignId() + "");
                            reqDto.setType("1");
                            // The request's tag field carries the login token from
                            // JupiterApplication.
                            reqDto.setTag(JupiterApplication.getToken());
                            Map<String, String> reqParams = DtoUtil.getPostParams(reqDto);
                            // The long-pressed position is passed on so the success handler
                            // updates the same row without reloading the list.
                            StringRequest request = reviseExtraTime(reqParams, progressDialog, position);
                            requestQueue.add(request);
                            requestQueue.start();
                        }
                    });
                    dialog.setContentView(dialogView);
                    dialog.show();
                }
                // Returning false leaves the long press unconsumed by the ListView.
                return false;
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                Map<String, String> reqParams = new HashMap<String, String>();
                reqParams.put("id", actionId);
                // No progress dialog here; the swipe spinner is stopped by the response or error
                // handler instead.
                StringRequest request = signInSignOffRequest(reqParams, null);
                requestQueue.add(request);
                requestQueue.start();
            }
        });
    }

    /**
     * 修改额外公益时间
     */
    private StringRequest reviseExtraTime(final Map<String, String> reqParams, final ProgressDialog progressDialog, final int position) {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.REVISE_EXTRA_TIME, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog closes before parsing, so it goes away even if parsing throws.
                progressDialog.dismiss();
                try {
                    // A malformed body or a null parse result throws inside the try and is only
                    // logged, with no toast shown.
                    BaseResponseDto<ResultNullResDto> res = JSON.parseObject(response, new TypeReference<BaseResponseDto<ResultNullResDto>>() {});
                    if(res.getCode() == Constant.RESPONSE_CODE_SUCCESS) {
                        //回调成功则修改本地数据
                        SignInSignOffItemVo item = (SignInSignOffItemVo) listView.getItemAtPosition(position);
                        // The row takes the value held in extraTime when the response arrives, not
                        // a value stored with the request.
                        item.setExtraCharityTime(extraTime);
                        ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
                        Toast.makeText(SignInSignOffRecordActivity.this, "增加额外公益时间成功", Toast.LENGTH_LONG).show();
                    } else {
                        // Non-success codes show the server's reason text and leave the row
                        // unchanged.
                        Toast.makeText(SignInSignOffRecordActivity.this, res.getReason(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Network or HTTP failures show a fixed failure toast; the row keeps its old
                // value.
                Toast.makeText(SignInSignOffRecordActivity.this, "增加额外公益时间失败", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams to build the POST form body, here the map made from the
                // DTO.
                return reqParams;
            }
        };
        // The tag lets the progress dialog's listeners and onDestroy cancel this request.
        request.setTag(REVISE_TAG);
        return request;
    }

    private void initView() {
        titleTv = (TextView) findViewById(R.id.tv_public_title_center);
        listView = (ListView) findViewById(R.id.signinoff_record_ListView);
        backBtn = (ImageButton) findViewById(R.id.ib_public_title_back);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.signinoff_swipe_ly);
    }

    private void initData() {
        List<SignInSignOffItemVo> data = new ArrayList<SignInSignOffItemVo>();
        // The list starts empty; list responses later replace its data through setData.
        SignInSignOffRecordAdapter adapter = new SignInSignOffRecordAdapter(this, data);
        listView.setAdapter(adapter);
        requestQueue = Volley.newRequestQueue(this);
        Intent dataIntent = getIntent();
        actionId = dataIntent.getStringExtra(Constant.ACTIONID);
        // The admin extra is stored as isMine and gates editing in the long-press handler.
        isMine = dataIntent.getBooleanExtra(Constant.ISADMIN, false);
        Log.d(TAG, "actionId : " + actionId + "  isMine:" + isMine);
        titleTv.setText("打卡记录");
        mSwipeLayout.setColorScheme(android.R.color.holo_green_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }
    
    private StringRequest signInSignOffRequest(final Map<String, String> reqParams, final ProgressDialog progressDialog) {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.SIGNIN_SIGNOFF_LIST, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Clearing the spinner covers both a swipe refresh and the first load, where it
                // was never shown.
                mSwipeLayout.setRefreshing(false);
                Log.d(TAG, response);
                // The dialog is null for swipe refreshes and set only for the first load.
                if(progressDialog != null)
                    progressDialog.dismiss();
                MapResponseDto<LinkedHashMap<String, List<SignInSignOffResDto>>> res = null;
                try {
                    // Parse failures are caught so that res stays null and the failure toast below
                    // is shown.
                    res = JSON.parseObject(response, 
                            new TypeReference<MapResponseDto<LinkedHashMap<String, List<SignInSignOffResDto>>>>() {});
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                if(res == null) {
                    Toast.makeText(SignInSignOffRecordActivity.this, "加载失败!", Toast.LENGTH_SHORT).show();
                } else if(res.getCode() == Constant.RESPONSE_CODE_SUCCESS) {
                    LinkedHashMap<String, List<SignInSignOffResDto>> result = res.getResult();
                    // LinkedHashMap keeps keys in parsed order, so headers appear in the order the
                    // server listed them.
                    Set<String> keySet = result.keySet();
                    List<SignInSignOffItemVo> data = new ArrayList<SignInSignOffItemVo>();
                    for (String date : keySet) {
                        SignInSignOffItemVo vo = new SignInSignOffItemVo();
                        vo.setType(0);
                        vo.setDate(date);
                        data.add(vo);
                        // A date with an empty list still gets its header row, with no records
                        // under it.
                        List<SignInSignOffResDto> resDtoList = result.get(date);
                        for (SignInSignOffResDto dto : resDtoList) {
                            SignInSignOffItemVo recordVo = new SignInSignOffItemVo();
                            recordVo.setType(1);
                            recordVo.setSexy(dto.getVolSex());
                            recordVo.setName(dto.getVolName());
                            recordVo.setSignId(dto.getId());
                            recordVo.setSignInTime(dto.getSigninTime());
                            recordVo.setSignOffTime(dto.getSignoutTime());
                            recordVo.setCharityTime(dto.getCharityTime());
                            recordVo.setExtraCharityTime(dto.getExtraCharityTime());
                            data.add(recordVo);
                        }
                    }
                    // The existing adapter gets the new list, so each load replaces every row
                    // rather than appending.
                    SignInSignOffRecordAdapter adapter = (SignInSignOffRecordAdapter) listView
                            .getAdapter();
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                } else {
                    // Non-success codes keep the old rows and show the server's reason.
                    Toast.makeText(SignInSignOffRecordActivity.this, res.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the old rows stay and both the spinner and dialog are cleared
                // before the toast.
                mSwipeLayout.setRefreshing(false);
                if(progressDialog != null)
                    progressDialog.dismiss();
                Toast.makeText(SignInSignOffRecordActivity.this, "加载失败!", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Supplies the action id map built by the caller as the POST form body.
                return reqParams;
            }
        };
        // The tag lets the first load's progress dialog drop this request through
        // cancelAll(SIGNINSIGNOFF_TAG).
        request.setTag(SIGNINSIGNOFF_TAG);
        return request;
    }
}
