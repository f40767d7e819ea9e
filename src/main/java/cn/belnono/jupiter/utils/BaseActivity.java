/*
 * Base activity that runs three abstract setup hooks in a fixed order and supplies helpers for
 * animated navigation, toasts and spinner dialogs. findViews runs right after the platform
 * onCreate, so the layout must be set by then. initListeners runs last, so it can rely on the
 * views and data prepared before it.
 */
package cn.belnono.jupiter.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import cn.belnono.jupiter.R;

/**
 * 自定义一个basecativity
 */
public abstract class BaseActivity extends Activity{
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        initData();
        initListeners();
	}
	
	/**
	 * 初始化布局控件
	 */
	protected abstract void findViews();
	
	/**
	 * 初始化数据
	 */
	protected abstract void initData();
	
	/**
	 * 初始化点击、触摸事件
	 */
	protected abstract void initListeners();
	
	/**
	 * 启动activity实现动画
	 * @param cls
	 * @param bundle
	 */
	protected void startActivity(Class<?>  cls, Bundle bundle){ 
        Intent intent = new Intent(this, cls); 
        intent.putExtras(bundle); 
        // CLEAR_TOP finishes every activity above an existing instance of the target, so the back
        // stack does not pile up duplicates.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent); 
        // Called after startActivity so the custom enter and exit animations replace the default
        // transition.
        overridePendingTransition(R.anim.pop_show, R.anim.pop_exit); 
}
	/**
	 * 界面跳转
	 */
	protected void SwitchActivity(Class<?>  cls){ 
        Intent i = new Intent(); 
        i.setClass(this, cls); 
        // The result returns to onActivityResult with request code 11, which the caller has to
        // check for there.
        startActivityForResult(i, 11);
        // overridePendingTransition exists from API 5 (ECLAIR), so the SDK string is parsed and
        // compared before it is called.
        if(Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.ECLAIR){    
          overridePendingTransition(R.anim.pop_show, R.anim.pop_exit); 
         }
    }
	
	/**
	 * Toast短显示
	 * 
	 * @param msg
	 */
	protected void ShowToastMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 弹出信息
	 * 
	 * @param msg
	 */
	protected void ShowToastMsg(int msg){
		try {
			// A bad resource id makes getString throw; the error is printed and no toast appears.
			ShowToastMsg(this.getString(msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
     * 显示或隐藏进度框
     * @param processDialog
     * @param isShow
     */
    protected void showProgress(ProgressDialog processDialog, Boolean isShow){
        if(processDialog!=null)
        	if(isShow){
	            processDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            processDialog.setMessage("加载中...");
	            processDialog.setIndeterminate(false);
	            processDialog.setCancelable(true);
	            processDialog.show();
        	}else{
        		processDialog.dismiss();// 关闭ProgressDialog
        	}
    }
    
    /**
     * 显示进度框，指定显示信息
     * @param processDialog
     * @param msg
     */
    protected void showProgress(ProgressDialog processDialog, String msg){
        if(processDialog!=null){
            processDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            processDialog.setMessage(msg);
            processDialog.setIndeterminate(false);
            processDialog.setCancelable(true);
            processDialog.show();
        }
    }
}
